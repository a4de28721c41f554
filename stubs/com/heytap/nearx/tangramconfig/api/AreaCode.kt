// Stand-in for the cloud config SDK's default config areas (outside SDK, not in the tree). The first commit does not
// hold their hosts: each is the host the system property cloudkit.host names, this machine unless it is set.
package com.heytap.nearx.tangramconfig.api

enum class AreaCode {
    CN, SEA;

    fun host(): String = "http://" + System.getProperty("cloudkit.host", "localhost")
}
