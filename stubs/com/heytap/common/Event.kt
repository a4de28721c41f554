// Stand-in for the vendor network SDK's call events (com.heytap.common, not in the tree), written from the IP
// switcher, which handles a failed connection.
package com.heytap.common

enum class Event {
    CONNECTION_FAILED
}
