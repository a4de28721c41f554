// Stand-in for the cloud config SDK's match conditions (outside SDK, not in the tree): the device conditions a
// product's configs are matched against. DirConfig names a config folder after the md5 of their text form.
package com.heytap.nearx.tangramconfig.device

data class MatchConditions(val conditions: Map<String, String> = emptyMap())
