/*
 * Plain value holder for the result of one upload call. OkHttpClientNetworkControl builds it
 * either from a real HTTP response or from a caught exception, and passes the request's configs
 * through unchanged.
 */
package com.oplus.nearx.track.internal.upload.net.model

/**
 * @Description 上传请求返回体
 */
class TrackResponse (
    val statusCode: Int,
    val message: String,
    val header: MutableMap<String, String>,
    val body: ByteArray,
    val contentLength: Long,
    val configs: MutableMap<String, Any>
){
    /**
     * Only exactly 200 counts as success, so 204 or any other 2xx is a failure, as is the 400 made
     * for a local error.
     */
    fun isSuccess() = statusCode == 200

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes, so an instance of a subclass never equals a TrackResponse.
        if (javaClass != other?.javaClass) return false

        other as TrackResponse

        if (statusCode != other.statusCode) return false
        if (message != other.message) return false
        if (header != other.header) return false
        // Bodies are compared by content, which matches contentHashCode in hashCode.
        if (!body.contentEquals(other.body)) return false
        if (contentLength != other.contentLength) return false
        if (configs != other.configs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = statusCode
        result = 31 * result + message.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + body.contentHashCode()
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + configs.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackResponse(code=$statusCode, message=$message, header=$header, body=${body.contentToString()}, contentLength=$contentLength, configs=$configs)"
    }


}
