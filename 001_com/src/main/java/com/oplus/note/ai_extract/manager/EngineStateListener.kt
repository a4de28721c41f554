/*
 * Implements EngineListener only to log the engine's init, release and start under the tag
 * AIEnhancePicCoreViewManager; the size, load and render callbacks do nothing.
 */
package com.oplus.note.ai_extract.manager

import android.util.Log

import com.oplus.vfxsdk.naive.coe.api.EngineListener

class EngineStateListener : EngineListener {
    override fun onSizeChanged() {}

    override fun onInit() {
        Log.d("AIEnhancePicCoreViewManager", "engine onInit")
    }

    override fun release() {
        Log.d("AIEnhancePicCoreViewManager", "engine onDestroyed")
    }

    override fun onStart() {
        Log.d("AIEnhancePicCoreViewManager", "engine onStart")
    }

    override fun onLoaded() {}

    override fun onRenderStart() {}

    override fun onRenderQuit() {}
}
