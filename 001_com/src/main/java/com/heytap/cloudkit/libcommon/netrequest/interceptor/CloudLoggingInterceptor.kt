/*
 * Logs each HTTP exchange that passes through this OkHttp interceptor to a LogListener. The detail
 * depends on level, and levelBody decides which side's body is printed. intercept reads the level
 * once, logs the request line, headers and optionally the body, then proceeds down the chain and
 * times the call. It then logs the status line, the headers and optionally the response body.
 * Bodies are printed only when they carry no Content-Encoding other than identity and isPlainText
 * judges their first bytes to be text. The response body is buffered rather than consumed, so the
 * caller can still read it.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor

import java.io.EOFException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer

class CloudLoggingInterceptor(logger: LogListener) : Interceptor {

    companion object {
        @JvmField
        val UTF8_CHARSET: Charset = Charset.forName("UTF-8")

        @JvmStatic
        fun isPlainText(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                val byteCount = if (buffer.size < 64L) buffer.size else 64L
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (e: EOFException) {
                return false
            }
        }
    }

    @JvmField
    val logger: LogListener = logger

    @Volatile
    var level = Level.NONE

    @Volatile
    @JvmField
    var levelBody = LevelBody.ALL

    enum class Level {
        NONE,
        BASIC,
        HEADERS,
        BODY,
    }

    enum class LevelBody {
        ALL,
        REQUEST,
        RESPONSE,
    }

    interface LogListener {
        fun logMessage(message: String)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Copied into a local so that one exchange is logged at a single level even if the field
        // changes mid-call.
        val level = this.level
        val request = chain.request()

        if (level == Level.NONE) {
            return chain.proceed(request)
        }

        val logBody = level == Level.BODY
        // BODY implies headers, so the header branches below also run at BODY level.
        val logHeaders = logBody || level == Level.HEADERS

        val requestBody = request.body
        val hasRequestBody = requestBody != null

        val connection = chain.connection()
        var requestStartMessage =
            ("--> " + request.method + ' ' + request.url +
                if (connection != null) (" " + connection.protocol()) else "")
        // When headers are not logged, the size goes into the start line instead. An unknown
        // length shows as -1.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody!!.contentLength() + "-byte body)"
        }
        logger.logMessage(requestStartMessage)

        if (logHeaders) {
            if (hasRequestBody) {
                // Content-Type and Content-Length are taken from the body object, because they may
                // be absent from request.headers. The loop below skips those names so they are not
                // printed twice.
                if (requestBody!!.contentType() != null) {
                    logger.logMessage("Content-Type: " + requestBody.contentType())
                }
                if (requestBody.contentLength() != -1L) {
                    logger.logMessage("Content-Length: " + requestBody.contentLength())
                }
            }

            val headers = request.headers
            for (i in 0 until headers.size) {
                val name = headers.name(i)
                if ("Content-Type".equals(name, ignoreCase = true) ||
                    "Content-Length".equals(name, ignoreCase = true)
                ) {
                    continue
                }
                logger.logMessage(name + ": " + headers.value(i))
            }

            if (!logBody || !hasRequestBody || levelBody == LevelBody.RESPONSE) {
                logger.logMessage("--> END " + request.method)
            } else if (request.headers["Content-Encoding"] != null &&
                !request.headers["Content-Encoding"]!!.equals("identity", ignoreCase = true)
            ) {
                logger.logMessage(
                    "--> END " + request.method + " (encoded body omitted)"
                )
            } else {
                // The body is written into a local buffer only to inspect and print it.
                val buffer = Buffer()
                requestBody!!.writeTo(buffer)
                val contentType = requestBody.contentType()
                val charset = contentType?.charset(UTF8_CHARSET) ?: UTF8_CHARSET
                logger.logMessage("")
                if (isPlainText(buffer)) {
                    logger.logMessage(buffer.readString(charset))
                    logger.logMessage(
                        "--> END ${request.method} (${requestBody.contentLength()}-byte body)"
                    )
                } else {
                    logger.logMessage(
                        "--> END " + request.method
                            + " (binary " + requestBody.contentLength() + "-byte body omitted)"
                    )
                }
            }
        }

        val startNs = System.nanoTime()
        val response: Response

        // The failure is logged and the same exception is rethrown, so callers see no change in
        // behaviour.
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            logger.logMessage("<-- HTTP FAILED: $e")
            throw e
        }

        // Measures everything later in the chain, including the network round trip.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.body!!
        val contentLength = responseBody.contentLength()
        // OkHttp reports -1 when the length is unknown, for example for a chunked body.
        val bodySize =
            (if (contentLength != -1L) "$contentLength-byte" else "unknown-length")

        logger.logMessage(
            ("<-- ${response.code}"
                + (if (response.message.isEmpty()) "" else (" ${response.message}"))
                + ' ' + response.request.url + " (${tookMs}ms"
                + (if (!logHeaders) (", $bodySize body") else "")
                + ')')
        )

        if (logHeaders) {
            val headers = response.headers
            for (i in 0 until headers.size) {
                logger.logMessage(headers.name(i) + ": " + headers.value(i))
            }

            // promisesBody is false for HEAD requests and for codes such as 204 and 304.
            if (!logBody || !response.promisesBody() ||
                levelBody == LevelBody.REQUEST
            ) {
                logger.logMessage("<-- END HTTP")
            } else if (response.headers["Content-Encoding"] != null &&
                !response.headers["Content-Encoding"]!!.equals("identity", ignoreCase = true)
            ) {
                logger.logMessage("<-- END HTTP (encoded body omitted)")
            } else {
                val source = responseBody.source()
                // Pulls the whole body into the source's own buffer without consuming it. The
                // caller still reads every byte, and clone() below reads a copy for the same
                // reason.
                source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer

                val contentType = responseBody.contentType()
                val charset = contentType?.charset(UTF8_CHARSET) ?: UTF8_CHARSET

                // For a binary body only its buffered size is logged, and the response is returned
                // early.
                if (!isPlainText(buffer)) {
                    logger.logMessage("")
                    logger.logMessage("<-- END HTTP (binary ${buffer.size}-byte body omitted)")
                    return response
                }

                // Uses the declared length, so a body declared empty prints no text and only the
                // END line follows.
                if (contentLength != 0L) {
                    logger.logMessage("")
                    logger.logMessage(buffer.clone().readString(charset))
                }

                logger.logMessage("<-- END HTTP (${buffer.size}-byte body)")
            }
        }

        return response
    }
}
