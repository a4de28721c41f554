// Stand-in for the vendor network SDK's response header handler (outside SDK, not in the tree), written from its
// implementer GslbHeaderHandler: it is shown a response's url and a reader of its headers.
package com.heytap.common.iinterface

interface IResponseHeaderHandler {
    fun handleHeaders(url: String, headerGet: (String) -> String?)
}
