// Stand-in for the cloud config SDK's pending request for a set of config keys (outside SDK, not in the tree):
// the keys and when the request started.
package com.heytap.nearx.tangramconfig.datasource

class ConfigKeys(private val keys: List<String>) {
    val startTime: Long = System.currentTimeMillis()

    /** The same keys, in any order. */
    fun equalList(other: List<String>): Boolean = keys.size == other.size && keys.toSet() == other.toSet()

    override fun toString(): String = "ConfigKeys($keys, startTime=$startTime)"
}
