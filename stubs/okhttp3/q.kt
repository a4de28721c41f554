// Stand-in for the shrunk name under which the app's bundled OkHttp keeps its URL type (okhttp3.HttpUrl):
// it hands on to the real HttpUrl. d is the host, a_5 the scheme, i_3 the whole URL; a_2 is its builder.
package okhttp3

import okhttp3.HttpUrl.Companion.toHttpUrl

class q(@JvmField val url: HttpUrl) {
    @JvmField
    val d: String = url.host

    @JvmField
    val a_5: String = url.scheme

    @JvmField
    val i_3: String = url.toString()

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
