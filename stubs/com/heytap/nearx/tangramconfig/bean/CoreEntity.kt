// Stand-in for the cloud config SDK's stored config row (outside SDK, not in the tree): its values by field index.
package com.heytap.nearx.tangramconfig.bean

data class CoreEntity(val values: Map<Int, String?>)
