// Stand-in for the cloud config SDK's server addresses (outside SDK, not in the tree). The first commit does not
// hold them: the config server is the host the system property cloudkit.host names, this machine unless it is set.
package com.heytap.nearx.tangramconfig.env

object AreaEnv {
    private fun host(): String = "http://" + System.getProperty("cloudkit.host", "localhost")

    @JvmStatic
    fun configUrl(path: String): String = host() + path

    @JvmStatic
    fun cnUrl(): String = host()
}
