/*
 * Declares a fifth index proxy that inherits all of its behavior from IndexProxyV4 unchanged.
 */
package com.oplus.dmp.sdk.index

class IndexProxyV5(resource: String) : IndexProxyV4(resource)
