// Stand-in for the cloud config SDK's constants (outside SDK, not in the tree): the form of a config host URL.
package com.heytap.nearx.tangramconfig.stat

object Const {
    @JvmField
    val URL_REGEX = "(https?://)?[\\w\\-_]+(\\.[\\w\\-_]+)*(:\\d+)?([\\w\\-.,@?^=%&:/~+#]*)?".toRegex()
}
