// Stand-in for the cloud config SDK's update item (com.heytap.nearx.tangramconfig.bean, not in the tree): one config
// that the update check answers with, its type and versions and its content, which ContentHandleCloudTask verifies
// and writes out.
package com.heytap.nearx.tangramconfig.bean

import okio.ByteString

class UpdateConfigItem(
    val config_code: String? = null,
    val type: Int? = null,
    val version: Int? = null,
    val config_version: Int? = null,
    val content: ByteString = ByteString.EMPTY
)
