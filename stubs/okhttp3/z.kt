// Stand-in for the shrunk name under which the app's bundled OkHttp keeps its response type (okhttp3.Response):
// it hands on to the real Response. b reads a header with a default, j gives a builder over a copy, whose f edits
// the copy's headers (e drops a name, f sets one value) and whose a() builds the new response.
package okhttp3

class z(@JvmField val response: Response) {

    /** The header's last value, or defaultValue when the response has none. */
    fun b(name: String, defaultValue: String?): String? = response.header(name, defaultValue)

    fun j(): a = a(response.newBuilder())

    class a(private val builder: Response.Builder) {
        @JvmField
        val f: HeaderEdits = HeaderEdits(builder)

        fun a(): z = z(builder.build())
    }

    class HeaderEdits(private val builder: Response.Builder) {
        fun e(name: String): HeaderEdits = apply { builder.removeHeader(name) }

        fun f(name: String, value: String): HeaderEdits = apply { builder.header(name, value) }
    }
}
