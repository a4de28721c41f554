/*
 * Configured with a url and token, then returns a Player for a layer id, or null.
 */
package com.oplus.vfxsdk.common.api

interface PlayerProvider {
    fun configure(url: String, token: String)
    fun getPlayer(layerId: Int): Player?
}
