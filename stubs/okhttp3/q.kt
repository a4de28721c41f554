// Stand-in for the shrunk name under which the app's bundled OkHttp keeps its URL type (okhttp3.HttpUrl):
// it hands on to the real HttpUrl. d is the host, a_5 the scheme, i_3 the whole URL, b_3 and c_3 the encoded user name
// and password, e the port, f the path segments, g_3 the query's names and values, h_3 the fragment; a_2 is its
// builder and b.e writes a query string.
package okhttp3

import okhttp3.HttpUrl.Companion.toHttpUrl

class q(@JvmField val url: HttpUrl) {
    @JvmField
    val d: String = url.host

    @JvmField
    val a_5: String = url.scheme

    @JvmField
    val i_3: String = url.toString()

    @JvmField
    val b_3: String = url.encodedUsername

    @JvmField
    val c_3: String = url.encodedPassword

    @JvmField
    val e: Int = url.port

    @JvmField
    val f: List<String> = url.pathSegments

    /** The encoded query as names and values in turn (a value is null where a name has no '='), null without one. */
    @JvmField
    val g_3: List<String?>? = url.encodedQuery?.split('&')?.flatMap {
        val equals = it.indexOf('=')
        if (equals < 0) listOf(it, null) else listOf(it.substring(0, equals), it.substring(equals + 1))
    }

    @JvmField
    val h_3: String? = url.encodedFragment

    object b {
        /** Writes names and values in turn (as g_3 holds them) to out as an encoded query string. */
        @JvmStatic
        fun e(out: StringBuilder, namesAndValues: List<String?>) {
            for (i in namesAndValues.indices step 2) {
                if (i > 0) out.append('&')
                out.append(namesAndValues[i])
                namesAndValues.getOrNull(i + 1)?.let { out.append('=').append(it) }
            }
        }
    }

    class a_2 {
        private var builder = HttpUrl.Builder()

        /**
         * Parses input, against base when one is given; throws IllegalArgumentException when it is no URL.
         */
        fun f(base: q?, input: String): a_2 {
            val parsed = if (base == null) input.toHttpUrl() else base.url.resolve(input)
            builder = (parsed ?: throw IllegalArgumentException("not a URL: $input")).newBuilder()
            return this
        }

        fun e(host: String): a_2 = apply { builder.host(host) }

        fun h(scheme: String): a_2 = apply { builder.scheme(scheme) }

        fun b(): q = q(builder.build())
    }
}
