// Stand-in for the network SDK's response (com.heytap.nearx.net, not in the tree), written from the HTTP DNS server
// client: the status code and message, the headers and the body text of one answer.
package com.heytap.nearx.net

class NetResponse(
    val code: Int,
    val message: String,
    val headers: Map<String, String>,
    val body: String?
)
