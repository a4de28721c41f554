// Stand-in for the vendor network SDK's request header source (outside SDK, not in the tree): the headers to
// set on a request to a URL; an empty value removes that header.
package com.heytap.common.iinterface

interface IHeaderProvider {
    fun provideHeaders(url: String): Map<String, String>
}
