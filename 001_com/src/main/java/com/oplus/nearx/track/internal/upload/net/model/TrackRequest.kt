/*
 * Plain value holder for one upload request: the base url, headers, query params, configs that are
 * copied onto the resulting TrackResponse, an optional body, the method and the sign.
 */
package com.oplus.nearx.track.internal.upload.net.model

/**
 * @Description 上传请求体
 */
class TrackRequest(
    val url: String,
    val header: MutableMap<String, String>,
    val params: MutableMap<String, String>,
    val configs: MutableMap<String, Any>,
    val body: ByteArray?,
    val requestMethod: String,
    val sign: String?
) {
    /**
     * Compares every field in declaration order and returns false at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackRequest) return false
        if (url != other.url) return false
        if (header != other.header) return false
        if (params != other.params) return false
        if (configs != other.configs) return false
        if (body != other.body) return false
        if (requestMethod != other.requestMethod) return false
        if (sign != other.sign) return false

        return true
    }

    /**
     * Combines the fields with the usual multiplier of 31. The body is hashed by its contents, and
     * a null body or sign adds 0.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + configs.hashCode()
        result = 31 * result + (body?.contentHashCode() ?: 0)
        result = 31 * result + requestMethod.hashCode()
        result = 31 * result + (sign?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the body as a list of byte values and the sign in full.
     */
    override fun toString(): String {
        return "TrackRequest(url=$url, header=$header, params=$params, configs=$configs, body=${body?.contentToString()}, requestMethod=$requestMethod, sign=$sign)"
    }

}
