// Stand-in for the note-sharing (web link) server, which is not part of this program: a small working replacement on
// this machine, over HTTPS on loopback (a free port), written from the app's side of the protocol (NoteH5ShareTask,
// FileUploader, their request and result types, AesUtils, RsaUtils). It makes its own RSA key pair and hands out the
// public half (GET /share/mobile/common/v1/public-key); a request carries its AES key encrypted with that public key,
// the key's IV and the JSON body encrypted with the key, and is answered with a Response whose content is the
// ApiShareResponse encrypted with the same key; a request it cannot read gets HTTP 400 and a plain refusal. It serves
// the calls of the share path: the share link (note/v1/register stores the note and answers its share id and page
// address), the pre-signed part addresses of an attachment (file/v1/copy-check-single-url, file/v1/batch-parts-url;
// each address carries its expiry and an HMAC signature), the parts' uploads (PUT, answered with the part's MD5 as
// ETag), the uploads' check (file/v1/complete-verify, against the stored parts' tags) and the status reports
// (file/v1/report-status). GET <page address> gives the shared note's page: its title, its text and its uploaded
// pictures, each at <page address>/file/<attachment id>.
package com.nearme.note.activity.richedit.h5Share.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.nearme.note.activity.richedit.h5Share.bean.ApiShareResponse
import com.nearme.note.activity.richedit.h5Share.bean.PartNumbersResponse
import com.nearme.note.activity.richedit.h5Share.bean.PartUrl
import com.nearme.note.activity.richedit.h5Share.bean.PreSignatureResponse
import com.nearme.note.activity.richedit.h5Share.bean.Response
import com.nearme.note.activity.richedit.h5Share.bean.ShareRegisterResponse
import com.nearme.note.activity.richedit.h5Share.utils.AesUtils
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.net.ssl.SSLContext
import org.apache.commons.codec.digest.HmacAlgorithms
import org.apache.commons.codec.digest.HmacUtils

class NoteShareServer private constructor(private val https: HttpsServer) {

    private class Share(val id: String, val title: String, val text: String)

    private class StoredFile(val id: String, val shareId: String, val localId: String, val type: Int, val name: String, val parts: Int) {
        val data = ConcurrentHashMap<Int, ByteArray>()
        fun complete() = (1..parts).all { data.containsKey(it) }
        fun tag(part: Int) = data[part]?.let { "\"" + MessageDigest.getInstance("MD5").digest(it).joinToString("") { b -> "%02x".format(b) } + "\"" }
    }

    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
    private val secret = AesUtils.randomKey(AesUtils.AES_KEY_LENGTH)
    private val shares = ConcurrentHashMap<String, Share>()
    private val files = ConcurrentHashMap<String, StoredFile>()
    private val gson = Gson()

    /** The domain the app's requests go to (host and port, as the app keeps it). */
    val domain: String = "${https.address.hostString}:${https.address.port}"

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val host = "https://" + (exchange.requestHeaders.getFirst("Host") ?: domain)
        when {
            path == "/share/mobile/common/v1/public-key" ->
                send(exchange, 200, gson.toJson(mapOf("publicKey" to Base64.getEncoder().encodeToString(keys.public.encoded))))
            path.startsWith("/share/mobile/") -> api(exchange, path, host)
            path.startsWith(UPLOAD) && exchange.requestMethod == "PUT" -> upload(exchange)
            path.startsWith(PAGE) -> page(exchange, path.removePrefix(PAGE).split('/'))
            else -> send(exchange, 404, "")
        }
    }

    /** Reads the request (the AES key under the server's RSA key), answers its call encrypted with the same key. */
    private fun api(exchange: HttpExchange, path: String, host: String) {
        val sealed = runCatching { gson.fromJson(exchange.requestBody.reader(Charsets.UTF_8).readText(), JsonObject::class.java) }.getOrNull()
        val aesKey = runCatching {
            val rsa = Cipher.getInstance("RSA/None/OAEPPadding", "BC").apply { init(Cipher.DECRYPT_MODE, keys.private) }
            String(rsa.doFinal(Base64.getDecoder().decode(sealed!!.get("key").asString)), Charsets.UTF_8)
        }.getOrNull()
        val request = aesKey?.let {
            runCatching { gson.fromJson(AesUtils.decrypt(sealed!!.get("encryptContent").asString, it, sealed.get("iv").asString), JsonObject::class.java) }.getOrNull()
        }
        if (aesKey == null || request == null) {
            send(exchange, 400, gson.toJson(mapOf("code" to 400, "msg" to "the request could not be read")))
            return
        }
        val (code, data) = when (path.removePrefix("/share/mobile/")) {
            "note/v1/register" -> 0 to register(request, host)
            "file/v1/copy-check-single-url" -> preSign(request, host)
            "file/v1/batch-parts-url" -> file(request)?.let { file ->
                0 to PartNumbersResponse(request.getAsJsonArray("partNumbers").map { partUrl(host, file, it.asInt) }, file.id)
            } ?: (NOT_FOUND to null)
            "file/v1/complete-verify" -> verify(request)
            "file/v1/report-status" -> file(request)?.let { file ->
                0 to if (file.complete()) "UPLOADED" else "UPLOADING"
            } ?: (NOT_FOUND to null)
            else -> NOT_FOUND to null
        }
        val iv = AesUtils.randomKey(AesUtils.IV_LENGTH)
        val content = gson.toJson(ApiShareResponse(code, if (code == 0) "" else "not found", data, UUID.randomUUID().toString()))
        send(exchange, 200, gson.toJson(Response(path, iv, AesUtils.encrypt(content, aesKey, iv))))
    }

    /** Stores the shared note (its title and text from the register body's extra) and answers its id and page address. */
    private fun register(request: JsonObject, host: String): ShareRegisterResponse {
        val extra = request.getAsJsonObject("extra")
        val share = Share(UUID.randomUUID().toString(), extra?.get("rawTitle")?.asString.orEmpty(), extra?.get("rawText")?.asString.orEmpty())
        shares[share.id] = share
        return ShareRegisterResponse("APPROVED", share.id, "$host$PAGE${share.id}", UUID.randomUUID().toString())
    }

    /** A new file of a known share: the signed addresses of its first parts (up to five; the app asks the rest in batches). */
    private fun preSign(request: JsonObject, host: String): Pair<Int, PreSignatureResponse?> {
        val shareId = request.get("businessId")?.asString?.takeIf { shares.containsKey(it) } ?: return NOT_FOUND to null
        val file = StoredFile(UUID.randomUUID().toString(), shareId, request.get("fileLocalId").asString, request.get("fileType").asInt,
            request.get("fileName")?.asString.orEmpty(), request.get("partNumber").asInt)
        files[file.id] = file
        val urls = (1..minOf(file.parts, FIRST_PARTS)).map { partUrl(host, file, it) }
        return 0 to PreSignatureResponse(urls, System.currentTimeMillis() + EXPIRY_MS, file.id, "UPLOADING", false)
    }

    private fun partUrl(host: String, file: StoredFile, part: Int): PartUrl {
        val expires = System.currentTimeMillis() + EXPIRY_MS
        return PartUrl("$host$UPLOAD${file.id}/$part?expires=$expires&signature=${sign(file.id, part, expires)}", part)
    }

    private fun sign(fileId: String, part: Int, expires: Long) = HmacUtils(HmacAlgorithms.HMAC_SHA_256, secret).hmacHex("$fileId/$part/$expires")

    /** A part's upload to its signed address: stored when the signature holds and has not expired. */
    private fun upload(exchange: HttpExchange) {
        val (fileId, part) = exchange.requestURI.rawPath.removePrefix(UPLOAD).split('/').let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: 0) }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val expires = query["expires"]?.toLongOrNull() ?: 0L
        val file = files[fileId]
        if (file == null || part !in 1..file.parts || expires < System.currentTimeMillis() || query["signature"] != sign(fileId, part, expires)) {
            send(exchange, 403, "")
            return
        }
        file.data[part] = exchange.requestBody.readBytes()
        exchange.responseHeaders.add("ETag", file.tag(part))
        send(exchange, 200, "")
    }

    private fun file(request: JsonObject) = request.get("fileId")?.asString?.let { files[it] }

    /** Every part of the file is stored, and where the app lists the parts' tags, they are the stored ones. */
    private fun verify(request: JsonObject): Pair<Int, String?> {
        val file = file(request) ?: return NOT_FOUND to null
        val tags = request.getAsJsonArray("partTagList")?.map { it.asJsonObject }
        val complete = file.complete() &&
            tags.orEmpty().all { file.tag(it.get("partNumber").asInt) == it.get("eTag").asString }
        return if (complete) 0 to file.id else INCOMPLETE to null
    }

    /** The shared note's page (its title, its text and its pictures), or one of its uploaded files. */
    private fun page(exchange: HttpExchange, segments: List<String>) {
        val share = shares[segments[0]] ?: return send(exchange, 404, "")
        val uploaded = files.values.filter { it.shareId == share.id && it.complete() }
        if (segments.size == 3 && segments[1] == "file") {
            val file = uploaded.firstOrNull { it.localId == segments[2] } ?: return send(exchange, 404, "")
            exchange.responseHeaders.add("Content-Type", URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
            return send(exchange, 200, (1..file.parts).map { file.data[it]!! }.reduce(ByteArray::plus))
        }
        val pictures = uploaded.filter { it.type == PICTURE }.joinToString("") { "<p><img src=\"${share.id}/file/${it.localId}\"></p>" }
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        send(exchange, 200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${escape(share.title)}</title></head>" +
            "<body>${if (share.title.isBlank()) "" else "<h1>${escape(share.title)}</h1>"}${share.text}$pictures</body></html>")
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun send(exchange: HttpExchange, code: Int, body: String) = send(exchange, code, body.toByteArray())

    private fun send(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        private const val UPLOAD = "/share/upload/"
        private const val PAGE = "/share/note/"
        private const val FIRST_PARTS = 5
        private const val EXPIRY_MS = 60L * 60 * 1000
        private const val NOT_FOUND = 404
        private const val INCOMPLETE = 409
        private const val PICTURE = 0

        /** Starts a server on a free loopback port, with the TLS key of [ssl]. */
        fun start(ssl: SSLContext): NoteShareServer {
            val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            https.httpsConfigurator = HttpsConfigurator(ssl)
            https.executor = Executors.newCachedThreadPool { Thread(it, "note-share-server").apply { isDaemon = true } }
            val server = NoteShareServer(https)
            https.createContext("/share/") { exchange -> try { server.handle(exchange) } finally { exchange.close() } }
            https.start()
            return server
        }
    }
}
