package app.installation

import app.fragment.InstallationFieldsFragment
import d.b.a.h.h_2
import d.b.a.h.j_2
import d.b.a.h.l
import d.b.a.h.o
import d.b.a.h.q
import d.b.a.h.s.f_2
import d.b.a.h.s.k
import d.b.a.h.s.m
import d.b.a.h.s.n
import h.i_2

/**
 * Every argument except installationId is wrapped in h_2, so callers can leave it out entirely
 * rather than send a value.
 */
data class SaveInstallationMutation(
    val id: h_2<@JvmSuppressWildcards kotlin.String>,
    val installationId: String,
    val appName: h_2<@JvmSuppressWildcards kotlin.String>,
    val appIdentifier: h_2<@JvmSuppressWildcards kotlin.String>,
    val appVersion: h_2<@JvmSuppressWildcards kotlin.String>,
    val deviceId: h_2<@JvmSuppressWildcards kotlin.String>,
    val deviceToken: h_2<@JvmSuppressWildcards kotlin.String>,
    val deviceType: h_2<@JvmSuppressWildcards kotlin.String>,
    val localeIdentifier: h_2<@JvmSuppressWildcards kotlin.String>,
    val pushType: h_2<@JvmSuppressWildcards kotlin.String>,
    val timeZone: h_2<@JvmSuppressWildcards kotlin.String>
) : j_2<SaveInstallationMutation.Data, SaveInstallationMutation.Data, d.b.a.h.k.b> {
    override fun a(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: q
    ): i_2 = d.b.a.h.s.h_2.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * This hash identifies the operation document when queries are sent persisted; editing
     * OPERATION_DOCUMENT without also changing this value leaves the two out of step.
     */
    override fun b(): String = "9359b9161b53f6f3cee20f4b79d36d44497310e3f324195562aa40c619ab78d7"

    override fun c(): m<Data> = DataResponseMapper()

    override fun d() = OPERATION_DOCUMENT

    /**
     * processData returns its input unchanged, so the wrapped and raw Data types here are the same
     * object.
     */
    override fun e(dataOperationData: Data): Data = processData(dataOperationData)

    override fun f(): d.b.a.h.k.b = variables

    override fun name() = OPERATION_NAME

    /**
     * This is the identity hook used by e(); it returns data as is.
     */
    fun processData(data: Data): Data = data

    data class SaveInstallation(
        val __typename: String,
        val fragments: Fragments
    ) {
        val marshaller: n
            get() = n { writer ->
                writer.f(RESPONSE_FIELDS[0], __typename)
                // The fragment marshaller writes into the same writer right after __typename, so
                // the fragment's fields sit inline in this object rather than nested under a key.
                fragments.marshaller.a(writer)
            }

        companion object {
            fun map(reader: d.b.a.h.s.o): SaveInstallation = SaveInstallation(
                reader.i(RESPONSE_FIELDS[0])!!,
                Fragments.map(reader)
            )

            /**
             * The two entries are identical, but only RESPONSE_FIELDS[0] is read or written here;
             * the second is never indexed in this class.
             */
            private val RESPONSE_FIELDS: Array<o> = arrayOf(
                o.g("__typename", "__typename", null, false, null),
                o.g("__typename", "__typename", null, false, null)
            )
        }

        data class Fragments(
            val installationFieldsFragment: InstallationFieldsFragment
        ) {
            val marshaller: n
                get() = n { writer ->
                    writer.g(installationFieldsFragment.marshaller)
                }

            companion object {
                fun map(reader: d.b.a.h.s.o): Fragments =
                    Fragments(
                        reader.b(RESPONSE_FIELDS[0]) { InstallationFieldsFragment.map(it) }!!
                    )

                /**
                 * This single entry is the condition for reading InstallationFieldsFragment, which
                 * the document spreads onto saveInstallation; it is keyed by __typename instead of
                 * being a named field.
                 */
                private val RESPONSE_FIELDS: Array<o> = arrayOf(
                    o.c("__typename", "__typename", null)
                )
            }
        }
    }

    data class Data(
        val saveInstallation: SaveInstallation
    ) : d.b.a.h.k.a {
        override fun a(): n =
            n { writer ->
                writer.c(RESPONSE_FIELDS[0], saveInstallation.marshaller)
            }

        companion object {
            fun map(reader: d.b.a.h.s.o): Data = Data(
                reader.d(RESPONSE_FIELDS[0]) { SaveInstallation.map(it) }!!
            )

            /**
             * Each argument maps to {"kind": "Variable", "variableName": ...}, so the field's
             * arguments are filled from the operation variables by name; an optional variable left
             * out of the variables map is also absent here.
             */
            private val RESPONSE_FIELDS: Array<o> = arrayOf(
                o.f(
                    "saveInstallation",
                    "saveInstallation",
                    mapOf(
                        Pair("id", mapOf(
                            "kind" to "Variable",
                            "variableName" to "id"
                        )),
                        Pair("installationId", mapOf(
                            "kind" to "Variable",
                            "variableName" to "installationId"
                        )),
                        Pair("appName", mapOf(
                            "kind" to "Variable",
                            "variableName" to "appName"
                        )),
                        Pair("appIdentifier", mapOf(
                            "kind" to "Variable",
                            "variableName" to "appIdentifier"
                        )),
                        Pair("appVersion", mapOf(
                            "kind" to "Variable",
                            "variableName" to "appVersion"
                        )),
                        Pair("deviceId", mapOf(
                            "kind" to "Variable",
                            "variableName" to "deviceId"
                        )),
                        Pair("deviceToken", mapOf(
                            "kind" to "Variable",
                            "variableName" to "deviceToken"
                        )),
                        Pair("deviceType", mapOf(
                            "kind" to "Variable",
                            "variableName" to "deviceType"
                        )),
                        Pair("localeIdentifier", mapOf(
                            "kind" to "Variable",
                            "variableName" to "localeIdentifier"
                        )),
                        Pair("pushType", mapOf(
                            "kind" to "Variable",
                            "variableName" to "pushType"
                        )),
                        Pair("timeZone", mapOf(
                            "kind" to "Variable",
                            "variableName" to "timeZone"
                        ))
                    ),
                    false,
                    null
                )
            )
        }
    }

    class DataResponseMapper : m<Data> {
        override fun a(responseReader: d.b.a.h.s.o): Data = Data.map(responseReader)
    }

    // Optional inputs are only sent when they were explicitly set.
    @Transient
    private val variables: d.b.a.h.k.b =
        object : d.b.a.h.k.b {
            override fun c(): Map<String, Any?> {
                val valueMap = mutableMapOf<String, Any?>()
                // Optional inputs are added only when their wrapper's b flag is set, so an unset
                // input is left out of the map rather than sent as null; the server can then tell
                // an omitted field apart from an explicit null.
                if (id.b) {
                    valueMap.put("id", id.a)
                }
                // installationId is the one non-optional input (String! in the operation
                // document), so it is always included and never checked.
                valueMap.put("installationId", installationId)
                if (appName.b) {
                    valueMap.put("appName", appName.a)
                }
                if (appIdentifier.b) {
                    valueMap.put("appIdentifier", appIdentifier.a)
                }
                if (appVersion.b) {
                    valueMap.put("appVersion", appVersion.a)
                }
                if (deviceId.b) {
                    valueMap.put("deviceId", deviceId.a)
                }
                if (deviceToken.b) {
                    valueMap.put("deviceToken", deviceToken.a)
                }
                if (deviceType.b) {
                    valueMap.put("deviceType", deviceType.a)
                }
                if (localeIdentifier.b) {
                    valueMap.put("localeIdentifier", localeIdentifier.a)
                }
                if (pushType.b) {
                    valueMap.put("pushType", pushType.a)
                }
                if (timeZone.b) {
                    valueMap.put("timeZone", timeZone.a)
                }
                return valueMap
            }

            override fun b(): f_2 {
                return f_2 { writer ->
                    if (id.b) {
                        writer.b("id", id.a)
                    }
                    writer.b("installationId", installationId)
                    if (appName.b) {
                        writer.b("appName", appName.a)
                    }
                    if (appIdentifier.b) {
                        writer.b("appIdentifier", appIdentifier.a)
                    }
                    if (appVersion.b) {
                        writer.b("appVersion", appVersion.a)
                    }
                    if (deviceId.b) {
                        writer.b("deviceId", deviceId.a)
                    }
                    if (deviceToken.b) {
                        writer.b("deviceToken", deviceToken.a)
                    }
                    if (deviceType.b) {
                        writer.b("deviceType", deviceType.a)
                    }
                    if (localeIdentifier.b) {
                        writer.b("localeIdentifier", localeIdentifier.a)
                    }
                    if (pushType.b) {
                        writer.b("pushType", pushType.a)
                    }
                    if (timeZone.b) {
                        writer.b("timeZone", timeZone.a)
                    }
                }
            }
        }

    companion object {
        /**
         * The margin-prefixed text is trimmed with trimMargin and then passed through k.a before
         * use; the "${'$'}" escapes put literal dollar signs into the GraphQL variable names.
         */
        private val OPERATION_DOCUMENT: String = k.a(
            """
      |mutation SaveInstallation(${'$'}id: String, ${'$'}installationId: String!, ${'$'}appName: String, ${'$'}appIdentifier: String, ${'$'}appVersion: String, ${'$'}deviceId: String, ${'$'}deviceToken: String, ${'$'}deviceType: String, ${'$'}localeIdentifier: String, ${'$'}pushType: String, ${'$'}timeZone: String) {
      |  saveInstallation(id: ${'$'}id, installationId: ${'$'}installationId, appName: ${'$'}appName, appIdentifier: ${'$'}appIdentifier, appVersion: ${'$'}appVersion, deviceId: ${'$'}deviceId, deviceToken: ${'$'}deviceToken, deviceType: ${'$'}deviceType, localeIdentifier: ${'$'}localeIdentifier, pushType: ${'$'}pushType, timeZone: ${'$'}timeZone) {
      |    __typename
      |    ...InstallationFieldsFragment
      |  }
      |}
      |fragment InstallationFieldsFragment on Installation {
      |  __typename
      |  id
      |  installationId
      |  appName
      |  appIdentifier
      |  appVersion
      |  deviceId
      |  deviceToken
      |  deviceType
      |  localeIdentifier
      |  pushType
      |  timeZone
      |  createdAt
      |  updatedAt
      |}
      """.trimMargin()
        )

        /**
         * The name must match the operation named in OPERATION_DOCUMENT ("SaveInstallation").
         */
        private val OPERATION_NAME: l = object : l {
            override fun name() = "SaveInstallation"
        }
    }
}
