// Stand-in for the network SDK's response (com.heytap.nearx.net, not in the tree): the same answer as the config SDK's
// IResponse (the config SDK RequestHandler registered as IRequestHandler answers it), so the name stands for that class.
package com.heytap.nearx.net

typealias NetResponse = com.heytap.nearx.tangramconfig.net.IResponse
