// Stand-in for the app's GraphQL API (apollo/ApolloConnection), which can't be had here: answers
// the operations the app sends, by operationName and variables, from stubs/data/graphql.json, and
// keeps the installations and feedback it is sent.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID

class GraphqlServer : StubServer() {
    private val data = JsonParser.parseString(dataFile("graphql.json").readText()).asJsonObject

    /** Saved installations, by id, with their fields as sent plus id, createdAt and updatedAt. */
    val installations = LinkedHashMap<String, JsonObject>()

    /** Saved feedback messages with their installationId and localeIdentifier. */
    val feedback = ArrayList<JsonObject>()

    /** The operations received, in order: name and variables. */
    val requests = ArrayList<Pair<String, JsonObject>>()

    override val url get() = "$baseUrl/graphql"

    override fun handle(exchange: HttpExchange, path: String) {
        if (path != "/graphql" || exchange.requestMethod != "POST") {
            respond(exchange, 404, "text/plain", "Not found".toByteArray())
            return
        }
        val request = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
        // A request without operationName gets the unknown-operation error, whereas a GraphQL
        // server runs a document's only operation without one.
        val name = request.get("operationName")?.asString ?: ""
        val variables = request.getAsJsonObject("variables") ?: JsonObject()
        val answer = synchronized(this) {
            requests.add(name to variables)
            try {
                JsonObject().apply { add("data", execute(name, variables)) }
            } catch (e: IllegalArgumentException) {
                JsonObject().apply {
                    add("data", null)
                    add("errors", Gson().toJsonTree(listOf(mapOf("message" to e.message))))
                }
            }
        }
        respond(exchange, 200, "application/json", answer.toString().toByteArray())
    }

    /**
     * The query text is never read: unlike a GraphQL server, which answers only the fields a query
     * selects, the operation is picked by operationName alone and its answer carries every field
     * built below.
     */
    private fun execute(name: String, variables: JsonObject): JsonObject = when (name) {
        "GetAppByAndroidId" -> field("appByAndroidId", app(required(variables, "androidId")))
        "GetCategoriesByLanguage" -> field("categoriesByLanguage", categories(variables))
        "GetPictures" -> field("picturesByCategoryId", pictures(variables))
        "SaveInstallation" -> field("saveInstallation", saveInstallation(variables))
        "SaveFeedback" -> field("saveFeedback", saveFeedback(variables))
        else -> throw IllegalArgumentException("Unknown operation \"$name\"")
    }

    private fun field(name: String, value: Any) = JsonObject().apply { add(name, Gson().toJsonTree(value)) }

    private fun required(variables: JsonObject, name: String): String =
        variables.get(name)?.takeUnless { it.isJsonNull }?.asString
            ?: throw IllegalArgumentException("Variable \"\$$name\" of required type was not provided.")

    private fun optional(variables: JsonObject, name: String) =
        variables.get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun list(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }

    private fun language(code: String) = list("languages").first { it["code"].asString == code }
        .let { mapOf("__typename" to "Language", "code" to it["code"].asString, "name" to it["name"].asString) }

    private fun app(androidId: String): Map<String, Any> {
        val app = list("apps").firstOrNull { it["androidId"].asString == androidId }
            ?: throw IllegalArgumentException("No app with androidId \"$androidId\"")
        return mapOf(
            "__typename" to "App",
            "id" to app["id"].asString,
            "defaultLanguage" to language(app["defaultLanguage"].asString),
            "languages" to app.getAsJsonArray("languages").map { language(it.asString) }
        )
    }

    /** Rows updated after newerThan, when it is given. */
    private fun newer(rows: List<JsonObject>, variables: JsonObject): List<JsonObject> {
        val newerThan = optional(variables, "newerThan")?.let { Instant.parse(it) } ?: return rows
        return rows.filter { Instant.parse(it["updatedAt"].asString).isAfter(newerThan) }
    }

    private fun picture(row: JsonObject): Map<String, Any> = mapOf(
        "__typename" to "Picture",
        "id" to row["id"].asString,
        "originalUrl" to address(row["originalUrl"].asString),
        "originalWidth" to row["originalWidth"].asInt,
        "originalHeight" to row["originalHeight"].asInt,
        "thumbnailUrl" to address(row["thumbnailUrl"].asString),
        "thumbnailWidth" to row["thumbnailWidth"].asInt,
        "thumbnailHeight" to row["thumbnailHeight"].asInt,
        "downloadsCount" to row["downloadsCount"].asInt,
        "createdAt" to row["createdAt"].asString,
        "updatedAt" to row["updatedAt"].asString
    )

    private fun categories(variables: JsonObject): List<Map<String, Any?>> {
        val languageCode = required(variables, "languageCode")
        val appId = required(variables, "appId")
        val rows = list("categories").filter { it["language"].asString == languageCode && it["appId"].asString == appId }
        return newer(rows, variables).map { row ->
            mapOf(
                "__typename" to "Category",
                "id" to row["id"].asString,
                "name" to row["name"].asString,
                "coverPicture" to list("pictures").firstOrNull { it["categoryId"] == row["id"] }?.let { picture(it) },
                "createdAt" to row["createdAt"].asString,
                "updatedAt" to row["updatedAt"].asString
            )
        }
    }

    private fun pictures(variables: JsonObject): List<Map<String, Any>> {
        val categoryId = required(variables, "categoryId")
        return newer(list("pictures").filter { it["categoryId"].asString == categoryId }, variables).map { picture(it) }
    }

    private fun saveInstallation(variables: JsonObject): JsonObject {
        required(variables, "installationId")
        val now = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()
        val id = optional(variables, "id")
        val installation = if (id == null) {
            JsonObject().apply {
                addProperty("id", UUID.randomUUID().toString())
                addProperty("createdAt", now)
            }
        } else {
            installations[id] ?: throw IllegalArgumentException("No installation with id \"$id\"")
        }
        variables.entrySet().forEach { (key, value) -> if (key != "id") installation.add(key, value) }
        installation.addProperty("updatedAt", now)
        installation.addProperty("__typename", "Installation")
        installations[installation["id"].asString] = installation
        return installation
    }

    private fun saveFeedback(variables: JsonObject): Boolean {
        feedback.add(JsonObject().apply {
            addProperty("installationId", required(variables, "installationId"))
            addProperty("localeIdentifier", required(variables, "localeIdentifier"))
            addProperty("message", required(variables, "message"))
        })
        return true
    }
}
