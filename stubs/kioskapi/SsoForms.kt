// Stand-in for the SSO sign-in service, which can't be reached here: plain login and logout pages
// served by the kiosk API stand-in. The login form asks for a member's e-mail (members.json) and
// sends the browser back to its redirect_uri with the member's session token, or with an error;
// the logout page sends it straight back.
package kioskapi

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder

internal object SsoForms {

    fun handle(exchange: HttpExchange, path: String, dataDir: File) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val redirect = query["redirect_uri"] ?: return send(exchange, 400, "no redirect_uri")
        when (path) {
            "sso/login" -> send(exchange, 200, """
                <html><body><form action="/sso/login/submit" method="get">
                <input type="hidden" name="redirect_uri" value="${redirect.replace("\"", "&quot;")}">
                <label>E-mail <input type="email" name="email"></label>
                <button type="submit">Sign in</button>
                </form></body></html>""".trimIndent())
            "sso/login/submit" -> {
                val member = File(dataDir, "members.json").reader().use { JsonParser().parse(it) }.asJsonArray
                    .map { it.asJsonObject }.firstOrNull { it.get("email").asString == query["email"] }
                val answer = if (member != null) "token=" + URLEncoder.encode(member.get("token").asString, "UTF-8")
                else "error=unknown_member"
                sendBack(exchange, "$redirect?$answer")
            }
            "sso/logout" -> sendBack(exchange, redirect)
            else -> send(exchange, 404, "no page $path")
        }
    }

    private fun sendBack(exchange: HttpExchange, location: String) {
        exchange.responseHeaders.add("Location", location)
        exchange.sendResponseHeaders(302, -1)
    }

    private fun send(exchange: HttpExchange, status: Int, html: String) {
        val bytes = html.toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
