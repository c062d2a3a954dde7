// Stand-in for the house-ads server that BaseApplication.initAds names, which can't be had here:
// answers the library's form POSTs under /api from stubs/data/ads.json, taking the ads in turn,
// and records the tracking and referrer posts it receives; a track of an ad it doesn't know is
// answered without "success".
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

class AdsServer : StubServer() {
    /** The ads served, from the data file. */
    val ads = JsonParser.parseString(dataFile("ads.json").readText()).asJsonObject.getAsJsonArray("ads")
        .map { it.asJsonObject }.toMutableList()
    private var next = 0

    /** Every form POST received: path and fields. */
    val posts = ArrayList<Pair<String, Map<String, String>>>()

    override val url get() = "$baseUrl/api"

    override fun handle(exchange: HttpExchange, path: String) {
        if (path == "/api/policies/en/privacy") {
            respond(exchange, 200, "text/html", "<html><body><h1>Ads privacy policy</h1></body></html>".toByteArray())
            return
        }
        if (exchange.requestMethod != "POST" || path !in ANSWERS) {
            respond(exchange, 404, "text/plain", "Not found".toByteArray())
            return
        }
        val form = exchange.requestBody.readBytes().decodeToString().split("&").filter { it.isNotEmpty() }
            .associate { field -> field.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it.getOrElse(1) { "" } } }
        val answer = synchronized(this) {
            posts.add(path to form)
            when (path) {
                "/api/ads/native" -> JsonArray().apply {
                    repeat(minOf(form["limit"]?.toIntOrNull() ?: 1, ads.size)) { add(nextAd()) }
                }
                "/api/ads/banner", "/api/ads/interstitial" -> nextAd()
                "/api/ads/track" -> if (ads.any { it["adId"]?.asString == form["ad_id"] }) SUCCESS else UNKNOWN_AD
                else -> SUCCESS
            }
        }
        respond(exchange, 200, "application/json", answer.toString().toByteArray())
    }

    /** The ads in turn, with their image paths made into addresses of this server. */
    private fun nextAd(): JsonObject = ads[next++ % ads.size].deepCopy().apply {
        listOf("imageUrl", "previewUrl", "ctaImageUrl").forEach { key -> get(key)?.let { addProperty(key, address(it.asString)) } }
    }

    companion object {
        private val SUCCESS = JsonObject().apply { addProperty("success", true) }
        private val UNKNOWN_AD = JsonObject().apply { addProperty("error", "unknown ad") }
        private val ANSWERS = setOf("/api/ads/banner", "/api/ads/native", "/api/ads/interstitial", "/api/ads/track", "/api/referrer/register")
    }
}
