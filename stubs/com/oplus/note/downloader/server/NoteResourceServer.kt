// Stand-in for the vendor's note resource server (the skin and paragraph-style host, not in the tree and not rebuilt as
// such): a small working replacement on this machine for the two calls the app's downloader makes. POST
// <host>/enum/v1/child takes its SummaryListReq (the resource lists asked for, as aids, each with the screen type of its
// filter) and answers a ResponseObject<SummaryListResp>: per asked aid, the packages published to the server under it,
// for that screen type, with their section, path, size and MD5, and the server's own address (the request's Host) as
// the file host; GET <file host><path> hands out a package's bytes. It listens on loopback only, on a free port.
package com.oplus.note.downloader.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class NoteResourceServer private constructor(private val http: HttpServer) {

    private class Resource(val aid: String, val section: String, val name: String, val bytes: ByteArray, val version: Int) {
        val path = "/files/${URLEncoder.encode(aid, "UTF-8")}/${URLEncoder.encode(section, "UTF-8")}/${URLEncoder.encode(name, "UTF-8")}.zip"
        val md5: String = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }

    private val resources = ConcurrentHashMap<String, Resource>()
    private val gson = Gson()

    /** The address the app's list request goes to (its base URL). */
    val url: String = "http://${http.address.hostString}:${http.address.port}"

    /** Publishes a resource package (a zip) under a resource list [aid] and a [section]; publishing a name again raises its version. */
    fun publish(aid: String, section: String, name: String, bytes: ByteArray) {
        val key = "$aid/$name"
        resources[key] = Resource(aid, section, name, bytes, (resources[key]?.version ?: 0) + 1)
    }

    fun stop() = http.stop(0)

    private fun list(exchange: HttpExchange) {
        val request = gson.fromJson(exchange.requestBody.reader(Charsets.UTF_8).readText(), JsonObject::class.java)
        val host = "http://" + (exchange.requestHeaders.getFirst("Host") ?: url.removePrefix("http://"))
        val lists = request?.getAsJsonArray("aids")?.map { it.asJsonObject }.orEmpty().map { asked ->
            val aid = asked.get("aid").asString
            val screenType = asked.getAsJsonObject("filter")?.get("value")?.asString ?: "common"
            mapOf("aid" to aid, "children" to resources.values.filter { it.aid == aid }.map {
                mapOf(
                    "id" to it.name, "aid" to aid, "versionCode" to it.version, "status" to "online",
                    "resourceName" to it.name, "screenType" to screenType, "section" to it.section,
                    "fileInfo" to mapOf("path" to it.path, "md5" to it.md5, "size" to it.bytes.size)
                )
            })
        }
        val data = mapOf("bizVersion" to resources.values.sumOf { it.version }, "fileHost" to mapOf("auto" to host, "manual" to host), "list" to lists)
        send(exchange, 200, gson.toJson(mapOf("code" to 200, "msg" to "", "traceId" to UUID.randomUUID().toString(), "data" to data)).toByteArray())
    }

    private fun file(exchange: HttpExchange) {
        val resource = resources.values.firstOrNull { it.path == exchange.requestURI.rawPath }
        if (resource == null) send(exchange, 404, ByteArray(0)) else send(exchange, 200, resource.bytes)
    }

    private fun send(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        /** Starts a server on a free loopback port. */
        fun start(): NoteResourceServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val server = NoteResourceServer(http)
            http.createContext("/enum/v1/child") { exchange -> try { server.list(exchange) } finally { exchange.close() } }
            http.createContext("/files/") { exchange -> try { server.file(exchange) } finally { exchange.close() } }
            http.start()
            return server
        }
    }
}
