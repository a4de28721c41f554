// Stand-in for the shrunk name under which the app's bundled OkHttp keeps its host name helpers (okhttp3.internal):
// a tells whether a host is an IP address literal, as OkHttp's own check does.
package okhttp3.internal

object c {
    @JvmStatic
    fun a(host: String): Boolean = host.canParseAsIpAddress()
}
