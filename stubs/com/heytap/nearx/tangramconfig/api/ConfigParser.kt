// Stand-in for the cloud config SDK's config naming (outside SDK, not in the tree): the config code and version
// that a config source interface reads.
package com.heytap.nearx.tangramconfig.api

interface ConfigParser {
    fun configInfo(service: Class<*>): Pair<String, Int>
}
