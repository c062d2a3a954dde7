package app.fragment

import app.type.CustomType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import org.joda.time.DateTime

/**
 * InstallationFieldsFragment
 * @property __typename The name of the GraphQL type.
 * @property id The id of this object.
 * @property installationId The installation ID.
 * @property appName The app name.
 * @property appIdentifier The app identifier.
 * @property appVersion The app version.
 * @property deviceId The device ID.
 * @property deviceToken The device token.
 * @property deviceType The device type.
 * @property localeIdentifier The current device locale.
 * @property pushType Push type
 * @property timeZone The current device timezone.
 * @property createdAt The date at which this object was created.
 * @property updatedAt The date at which this object was last updated.
 */
data class InstallationFieldsFragment(
    /** The name of the GraphQL type. */
    val __typename: String,
    /** The id of this object. */
    val id: String,
    /** The installation ID. */
    val installationId: String,
    /** The app name. */
    val appName: String,
    /** The app identifier. */
    val appIdentifier: String,
    /** The app version. */
    val appVersion: String,
    /** The device ID. */
    val deviceId: String?,
    /** The device token. */
    val deviceToken: String?,
    /** The device type. */
    val deviceType: String?,
    /** The current device locale. */
    val localeIdentifier: String,
    /** Push type */
    val pushType: String,
    /** The current device timezone. */
    val timeZone: String?,
    /** The date at which this object was created. */
    val createdAt: DateTime,
    /** The date at which this object was last updated. */
    val updatedAt: DateTime
) {
    fun marshaller() = object : ResponseFieldMarshaller {
        override fun marshal(writer : ResponseWriter) {
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], id)
            writer.writeString(RESPONSE_FIELDS[2], installationId)
            writer.writeString(RESPONSE_FIELDS[3], appName)
            writer.writeString(RESPONSE_FIELDS[4], appIdentifier)
            writer.writeString(RESPONSE_FIELDS[5], appVersion)
            // Nullable strings are written as they stand, so a missing deviceId, deviceToken,
            // deviceType or timeZone is written as null rather than left out.
            writer.writeString(RESPONSE_FIELDS[6], deviceId)
            writer.writeString(RESPONSE_FIELDS[7], deviceToken)
            writer.writeString(RESPONSE_FIELDS[8], deviceType)
            writer.writeString(RESPONSE_FIELDS[9], localeIdentifier)
            writer.writeString(RESPONSE_FIELDS[10], pushType)
            writer.writeString(RESPONSE_FIELDS[11], timeZone)
            // The cast matches the forCustomType entries at 12 and 13; the value goes through the
            // registered DATETIME adapter.
            writer.writeCustom(RESPONSE_FIELDS[12] as ResponseField.CustomTypeField, createdAt)
            writer.writeCustom(RESPONSE_FIELDS[13] as ResponseField.CustomTypeField, updatedAt)
            }
    }

    companion object Mapper {
        /**
         * These 14 entries are accessed by index 0 to 13 in marshaller and map. Inserting a field
         * in the middle shifts every later index, so both lists must change together. Entries 6,
         * 7, 8 and 11 are the only ones marked optional.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("id", "id", null, false, null),
            ResponseField.forString("installationId", "installationId", null, false, null),
            ResponseField.forString("appName", "appName", null, false, null),
            ResponseField.forString("appIdentifier", "appIdentifier", null, false, null),
            ResponseField.forString("appVersion", "appVersion", null, false, null),
            ResponseField.forString("deviceId", "deviceId", null, true, null),
            ResponseField.forString("deviceToken", "deviceToken", null, true, null),
            ResponseField.forString("deviceType", "deviceType", null, true, null),
            ResponseField.forString("localeIdentifier", "localeIdentifier", null, false, null),
            ResponseField.forString("pushType", "pushType", null, false, null),
            ResponseField.forString("timeZone", "timeZone", null, true, null),
            ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.DATETIME, null),
            ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.DATETIME, null)
        )

        fun map(reader : ResponseReader) : InstallationFieldsFragment {
            val t___typename = reader.readString(RESPONSE_FIELDS[0])!!
            val t_id = reader.readString(RESPONSE_FIELDS[1])!!
            val t_installationId = reader.readString(RESPONSE_FIELDS[2])!!
            val t_appName = reader.readString(RESPONSE_FIELDS[3])!!
            val t_appIdentifier = reader.readString(RESPONSE_FIELDS[4])!!
            val t_appVersion = reader.readString(RESPONSE_FIELDS[5])!!
            // deviceId, deviceToken, deviceType and timeZone are declared optional, so they are
            // read without !! and may be null; every other field throws when it is missing.
            val t_deviceId = reader.readString(RESPONSE_FIELDS[6])
            val t_deviceToken = reader.readString(RESPONSE_FIELDS[7])
            val t_deviceType = reader.readString(RESPONSE_FIELDS[8])
            val t_localeIdentifier = reader.readString(RESPONSE_FIELDS[9])!!
            val t_pushType = reader.readString(RESPONSE_FIELDS[10])!!
            val t_timeZone = reader.readString(RESPONSE_FIELDS[11])
            // Both timestamps are required. A null from the custom type adapter throws a
            // NullPointerException, so the whole fragment fails to map.
            val t_createdAt = reader.readCustomType<DateTime>(RESPONSE_FIELDS[12] as ResponseField.CustomTypeField)!!
            val t_updatedAt = reader.readCustomType<DateTime>(RESPONSE_FIELDS[13] as ResponseField.CustomTypeField)!!
            return InstallationFieldsFragment(__typename =
            t___typename, id = t_id, installationId = t_installationId, appName = t_appName, appIdentifier
            = t_appIdentifier, appVersion = t_appVersion, deviceId = t_deviceId, deviceToken =
            t_deviceToken, deviceType = t_deviceType, localeIdentifier = t_localeIdentifier,
            pushType = t_pushType, timeZone = t_timeZone, createdAt = t_createdAt, updatedAt =
            t_updatedAt
        )
        }
    }
}
