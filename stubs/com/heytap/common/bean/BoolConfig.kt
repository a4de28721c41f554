// Stand-in for the vendor network SDK's per-request switch value (outside SDK, not in the tree): a request
// attachment's IP version and TLS settings, NONE when the request sets none.
package com.heytap.common.bean

enum class BoolConfig {
    NONE
}
