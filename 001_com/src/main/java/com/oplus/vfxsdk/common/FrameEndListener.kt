/*
 * Callback interface with a single onEnd hook for implementers.
 */
package com.oplus.vfxsdk.common

interface FrameEndListener {
    fun onEnd()
}
