package com.oplus.note.ai_extract.manager

import android.util.Log

import com.oplus.vfxsdk.naive.coe.api.a_2

class EngineStateListener : a_2 {
    /**
     * Callbacks not needed here are left empty; only init, start and destroy are logged.
     */
    override fun b() {}

    override fun c() {
        Log.d("AIEnhancePicCoreViewManager", "engine onInit")
    }

    override fun a() {
        Log.d("AIEnhancePicCoreViewManager", "engine onDestroyed")
    }

    override fun onStart() {
        Log.d("AIEnhancePicCoreViewManager", "engine onStart")
    }

    override fun onLoaded() {}

    override fun onRenderStart() {}

    override fun onRenderQuit() {}
}
