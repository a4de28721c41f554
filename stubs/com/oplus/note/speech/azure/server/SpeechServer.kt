// Stand-in for the speech server that the device's speech agent (AzureWebSocketClient) reaches at
// wss://<com.oplus.note.speech_url_domain>/microsoft/ast, which is not in the tree and can't be had: a small working
// replacement on this machine, written from the client's side of the protocol. A connection's start command
// ({"command":"start","language":"en-US"}) starts Debian's pocketsphinx_continuous with that language's model and is
// answered "text"; the binary frames (16 kHz mono 16-bit PCM) go to the recogniser as they come, each utterance it hears
// goes back as a "result" reply (its words as asr, eof 1), and the empty frame ends the audio: when the recogniser has
// heard it all, "final" ends the session, which the client closes. A language with no installed model is answered with
// code 400, on which the client closes. It stores nothing, listens on loopback only, on a free port, over the TLS it is given.
package com.oplus.note.speech.azure.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLContext
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.DefaultSSLWebSocketServerFactory
import org.java_websocket.server.WebSocketServer

class SpeechServer private constructor(tls: SSLContext) : WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {

    /** One connection's recognition: the ids its replies carry and the recogniser's process. */
    private class Session(val requestId: String, val connectNum: String) {
        var recogniser: Process? = null
    }

    private val started = CountDownLatch(1)
    private val connections = AtomicInteger()
    private val gson = Gson()

    /** The host and port that the app's speech feature names. */
    val host: String get() = "${InetAddress.getLoopbackAddress().hostAddress}:$port"

    init {
        setWebSocketFactory(DefaultSSLWebSocketServerFactory(tls))
        isDaemon = true
    }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        conn.setAttachment(Session(UUID.randomUUID().toString(), connections.incrementAndGet().toString()))
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val session = conn.getAttachment<Session>()
        val command = gson.fromJson(message, JsonObject::class.java)
        if (command?.get("command")?.asString != "start" || session.recogniser != null) return
        val language = command.get("language")?.takeUnless { it.isJsonNull }?.asString.orEmpty().lowercase()
        val model = File(MODELS, language)
        if (language.isEmpty() || !File(model, language).isDirectory) {
            reply(conn, session, "text", "", 0, "400", "no recogniser for $language")
            return
        }
        val recogniser = ProcessBuilder(
            "pocketsphinx_continuous", "-infile", "/dev/stdin", "-logfn", "/dev/null", "-hmm", File(model, language).path,
            "-lm", File(model, "$language.lm.bin").path, "-dict", File(model, "cmudict-$language.dict").path,
        ).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        session.recogniser = recogniser
        reply(conn, session, "text", "", 0)
        // It prints each utterance's words on a line when the utterance ends, and ends at the end of the audio.
        Thread {
            recogniser.inputStream.bufferedReader().forEachLine { if (it.isNotBlank()) reply(conn, session, "result", it.trim(), 1) }
            reply(conn, session, "final", "", 1)
        }.apply { isDaemon = true }.start()
    }

    override fun onMessage(conn: WebSocket, message: ByteBuffer) {
        val audio = conn.getAttachment<Session>().recogniser?.outputStream ?: return
        if (message.hasRemaining()) audio.write(ByteArray(message.remaining()).also { message.get(it) }) else audio.close()
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        conn.getAttachment<Session>()?.recogniser?.destroy()
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        conn?.getAttachment<Session>()?.recogniser?.destroy()
    }

    private fun reply(conn: WebSocket, session: Session, action: String, asr: String, eof: Int, code: String = "200", msg: String = "success") {
        val base = mapOf("asr" to asr, "connectNum" to session.connectNum, "eof" to eof)
        val body = mapOf("action" to action, "code" to code, "msg" to msg, "requestId" to session.requestId, "data" to mapOf("asr" to mapOf("base" to base)))
        if (conn.isOpen) conn.send(gson.toJson(body))
    }

    companion object {
        /** Where Debian's pocketsphinx models stand: <language>/<language> (acoustic), <language>.lm.bin, cmudict-<language>.dict. */
        private const val MODELS = "/usr/share/pocketsphinx/model"

        /** Starts a server on a free loopback port, with [tls] as its TLS. */
        fun start(tls: SSLContext): SpeechServer = SpeechServer(tls).apply {
            start()
            started.await()
        }
    }
}
