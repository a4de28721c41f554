// Stand-in for the network SDK's URL builder (relocated to urlbuild, not in the tree), written from the HTTP DNS server
// client: a base URL and the query parameters to add, built into one URL with the names and values URL-encoded, after
// any query the base already has.
package urlbuild

import java.net.URLEncoder

class UrlBuilder(private val url: String) {
    val params: MutableList<android.util.Pair<String, String>> = mutableListOf()

    fun build(): String {
        if (params.isEmpty()) return url
        val out = StringBuilder(url).append(if (url.contains('?')) '&' else '?')
        params.forEachIndexed { i, p ->
            if (i > 0) out.append('&')
            out.append(URLEncoder.encode(p.first, "UTF-8")).append('=').append(URLEncoder.encode(p.second ?: "", "UTF-8"))
        }
        return out.toString()
    }
}
