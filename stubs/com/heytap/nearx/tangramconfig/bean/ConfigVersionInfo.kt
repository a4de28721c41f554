// Stand-in for the cloud config SDK's update outcome (com.heytap.nearx.tangramconfig.bean, not in the tree): the product
// whose config update it tells of and what happened (CallbackManager reports a failed kit registration with it).
package com.heytap.nearx.tangramconfig.bean

data class ConfigVersionInfo(val productId: String, val message: String)
