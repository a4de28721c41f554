// Stand-in for the network SDK's trace detail levels (outside SDK, not in the tree): how much of a request a
// trace segment records.
package com.heytap.trace

enum class TraceLevel {
    DEFAULT,
    NONE,
    HOST,
    URI,
    FULL
}
