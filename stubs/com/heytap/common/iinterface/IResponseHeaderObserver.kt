// Stand-in for the vendor network SDK's response header observer (outside SDK, not in the tree): it is shown each
// response's url and a reader of its headers.
package com.heytap.common.iinterface

interface IResponseHeaderObserver {
    fun onResponseHeader(url: String, headerGet: (headerName: String) -> String?)
}
