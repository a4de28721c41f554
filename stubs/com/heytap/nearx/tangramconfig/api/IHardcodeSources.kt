// Stand-in for the cloud config SDK's built-in config source (outside SDK, not in the tree): the bytes of a config
// that ships with the app.
package com.heytap.nearx.tangramconfig.api

interface IHardcodeSources {
    fun sourceBytes(): ByteArray?
}
