/*
 * A no-argument function object of type () -> FileService, built from a ProxyManager that it does
 * not keep.
 */
package com.oplus.nearx.cloudconfig.proxy

import com.oplus.nearx.cloudconfig.impl.FileService

internal class ProxyManagerFileService(proxyManager: ProxyManager) :
    () -> FileService {
    override fun invoke(): FileService = throw NullPointerException()
}
