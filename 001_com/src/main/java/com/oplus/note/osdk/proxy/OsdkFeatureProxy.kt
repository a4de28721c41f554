package com.oplus.note.osdk.proxy

/**
 * Whether this OS offers the vendor SDK's feature calls; read once, on first access, and kept for
 * the process. Start-up touches it off the main thread so later readers find it ready.
 */
object OsdkFeatureProxy {
    val isFeatureSupported: Boolean by lazy { OplusBuildProxy.isOplusVersionSupported() }
}
