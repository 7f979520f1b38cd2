// Stand-in for the kiosk API server (V4), which can't be reached here: a small HTTP server on
// loopback that answers the endpoints of APIV4Service from the data files of its data folder
// (server.json, titles.json, members.json, rights.json, carousels/*.json, with their images in
// carousels/images/) and records push registrations; it also serves the SSO forms (SsoForms.kt).
// Start: main(port, data folder).
package kioskapi

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class KioskApiServer(private val dataDir: File, port: Int = 0) {

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The push registrations received, the newest last (one per app and device). */
    val pushRegistrations = CopyOnWriteArrayList<JsonObject>()

    /** Each request as "METHOD /path", in the order received. */
    val requests = CopyOnWriteArrayList<String>()

    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): KioskApiServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun data(name: String): JsonElement = File(dataDir, name).reader().use { JsonParser().parse(it) }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        requests.add("${exchange.requestMethod} /$path")
        if (exchange.requestMethod == "GET" && path.startsWith("carousel/images/")) {
            val file = File(dataDir, "carousels/images/${path.removePrefix("carousel/images/")}")
            return if (file.isFile) send(exchange, 200, file.readBytes(), "image/png") else send(exchange, 404, "{}")
        }
        if (exchange.requestMethod == "GET" && path.startsWith("carousel/")) {
            val file = File(dataDir, "carousels/${path.removePrefix("carousel/")}.json")
            if (file.isFile) send(exchange, 200, gson.toJson(onThisServer(JsonParser().parse(file.readText())))) else send(exchange, 404, "{}")
            return
        }
        if (exchange.requestMethod == "GET" && path.startsWith("sso/")) return SsoForms.handle(exchange, path, dataDir)
        if (exchange.requestMethod != "POST") return send(exchange, 405, "{}")
        val request = try {
            JsonParser().parse(exchange.requestBody.reader()).asJsonObject
        } catch (e: Exception) {
            return send(exchange, 400, "{}")
        }
        val method = request.get("method")?.asString
        val params = request.getAsJsonObject("params") ?: JsonObject()
        val answer = JsonObject()
        answer.add("id", request.get("id"))
        try {
            checkAuth(params)
            val value: JsonElement = when (path to method) {
                "catalog" to "get" -> catalog(params)
                "push" to "register" -> register(params)
                "member" to "authenticate" -> member(params)
                "right" to "get" -> rights(params)
                "right" to "compiled" -> compiledRights(params)
                else -> throw ApiError(404, "no method $method on $path")
            }
            answer.add("result", JsonObject().apply { add("value", value) })
        } catch (e: ApiError) {
            answer.add("error", JsonObject().apply {
                addProperty("code", e.code)
                addProperty("message", e.message)
            })
        }
        send(exchange, 200, gson.toJson(answer))
    }

    /** The relative "..._url" values of a carousel, made absolute on this server. */
    private fun onThisServer(element: JsonElement): JsonElement = element.apply {
        if (isJsonArray) asJsonArray.forEach { onThisServer(it) }
        if (isJsonObject) asJsonObject.entrySet().forEach { entry ->
            val value = entry.value
            if (entry.key.endsWith("_url") && value.isJsonPrimitive && !value.asString.contains("://")) {
                entry.setValue(JsonPrimitive(url + value.asString))
            } else {
                onThisServer(value)
            }
        }
    }

    private fun send(exchange: HttpExchange, status: Int, body: String) = send(exchange, status, body.toByteArray(), "application/json")

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun checkAuth(params: JsonObject) {
        val server = data("server.json").asJsonObject
        val business = params.getAsJsonObject("auth")?.get("business")?.takeUnless { it.isJsonNull }?.asString
        if (business != server.get("business").asString) throw ApiError(401, "unknown business $business")
        val pointOfSale = params.get("point_of_sale")?.asString
        if (pointOfSale != null && pointOfSale != server.get("point_of_sale").asString) {
            throw ApiError(403, "unknown point of sale $pointOfSale")
        }
    }

    /**
     * Titles with their versions (or the one version asked for); with the depth "issue", each
     * version's newest issues too.
     */
    private fun catalog(params: JsonObject): JsonArray {
        val withIssues = when (val depth = params.get("depth")?.asString) {
            "version" -> false
            "issue" -> true
            else -> throw ApiError(400, "unknown depth $depth")
        }
        val perVersion = params.get("issues_by_version")?.asInt ?: Int.MAX_VALUE
        val startDate = params.get("start_date")?.takeUnless { it.isJsonNull }?.asString?.take(10)
        val formats = params.getAsJsonArray("accept_formats")?.map { it.asString }
        val withDescription = params.getAsJsonArray("with_description")?.any { it.asString == "title" } == true
        val onlyVersion = params.get("version")?.takeUnless { it.isJsonNull }?.asString
        val titles = JsonArray()
        for (title in data("titles.json").asJsonArray.map { it.asJsonObject }) {
            if (!withDescription) title.remove("description")
            val versions = title.getAsJsonArray("versions")
            versions.removeAll { onlyVersion != null && it.asJsonObject.get("mid").asString != onlyVersion }
            if (versions.size() > 0) titles.add(title)
            for (version in title.getAsJsonArray("versions").map { it.asJsonObject }) {
                val issues = version.remove("issues").asJsonArray
                if (!withIssues) continue
                val kept = issues.map { it.asJsonObject }
                    .filter { startDate == null || it.get("date").asString >= startDate }
                    .sortedByDescending { it.get("date").asString }
                    .take(perVersion)
                kept.forEach { issue ->
                    for ((key, flag) in listOf("releases" to null, "previews" to "with_previews", "add_ins" to "with_add_ins")) {
                        if (flag != null && params.get(flag)?.asBoolean != true) {
                            issue.remove(key)
                            continue
                        }
                        val releases = issue.getAsJsonArray(key) ?: continue
                        issue.add(key, JsonArray().apply {
                            releases.map { it.asJsonObject }
                                .filter { formats == null || it.get("format").asString in formats }
                                .forEach { add(release(it, params.get("with_size")?.asBoolean == true)) }
                        })
                    }
                }
                version.add("issues", JsonArray().apply { kept.forEach { add(it) } })
            }
        }
        return titles
    }

    /** A release's "content" folder, relative to the data folder, becomes its absolute content_path. */
    private fun release(release: JsonObject, withSize: Boolean): JsonObject {
        val folder = File(dataDir, release.remove("content").asString).canonicalFile
        release.addProperty("content_path", folder.path)
        if (withSize) {
            release.addProperty("size", folder.walk().filter { it.isFile }.sumOf { it.length() })
        }
        return release
    }

    private fun register(params: JsonObject): JsonElement {
        val push = params.getAsJsonObject("params") ?: throw ApiError(400, "no push params")
        val token = push.get("token")?.asString
        val appId = push.get("app_id")?.asString
        if (token.isNullOrEmpty() || appId.isNullOrEmpty()) throw ApiError(400, "token and app_id are needed")
        if (params.get("push_provider")?.asString != "google_play") throw ApiError(400, "unknown push provider")
        val deviceId = params.get("device_id")?.asString ?: ""
        pushRegistrations.removeIf { it.get("app_id").asString == appId && it.get("device_id").asString == deviceId }
        pushRegistrations.add(JsonObject().apply {
            addProperty("registration", UUID.randomUUID().toString())
            addProperty("device_id", deviceId)
            addProperty("app_id", appId)
            addProperty("token", token)
            addProperty("sandbox", push.get("sandbox")?.asBoolean ?: true)
        })
        return pushRegistrations.last().get("registration")
    }

    private fun member(params: JsonObject): JsonElement {
        val token = params.get("member_token")?.asString
        val member = data("members.json").asJsonArray.map { it.asJsonObject }
            .firstOrNull { it.get("token").asString == token } ?: throw ApiError(401, "unknown member token")
        return member.deepCopy().apply { remove("token") }
    }

    private fun memberRights(params: JsonObject): List<JsonObject> {
        val account = params.get("account")?.asString ?: throw ApiError(400, "no account")
        return data("rights.json").asJsonArray.map { it.asJsonObject }.filter { it.get("account").asString == account }
    }

    private fun rights(params: JsonObject): JsonArray =
        JsonArray().apply { memberRights(params).forEach { add(it.deepCopy().apply { remove("account") }) } }

    /** The catalog cut down to the issues that the member's rights open. */
    private fun compiledRights(params: JsonObject): JsonArray {
        val rights = memberRights(params)
        fun opens(right: JsonObject, key: String, mid: String) =
            right.get(key)?.takeUnless { it is JsonNull }?.asString.let { it == null || it == mid }
        val catalog = catalog(JsonObject().apply { addProperty("depth", "issue") })
        val titles = JsonArray()
        for (title in catalog.map { it.asJsonObject }) {
            val titleMid = title.get("mid").asString
            val versions = JsonArray()
            for (version in title.getAsJsonArray("versions").map { it.asJsonObject }) {
                val issues = JsonArray()
                version.getAsJsonArray("issues").map { it.asJsonObject }.filter { issue ->
                    rights.any {
                        opens(it, "title_mid", titleMid) && opens(it, "version_mid", version.get("mid").asString) &&
                            opens(it, "issue_mid", issue.get("mid").asString)
                    }
                }.forEach { issues.add(it) }
                if (issues.size() > 0) versions.add(version.apply { add("issues", issues) })
            }
            if (versions.size() > 0) titles.add(title.apply { add("versions", versions) })
        }
        return titles
    }

    private class ApiError(val code: Int, message: String) : Exception(message)
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8480
    val dataDir = File(args.getOrNull(1) ?: "stubs/kioskapi/data")
    val server = KioskApiServer(dataDir, port).start()
    println("Kiosk API stand-in on ${server.url} with the data of ${dataDir.absolutePath}")
}
