/*
 * Implements IPaintPlugin with no engine state of its own: init and release only log, the version
 * is a fixed string, and each channel request builds a new OplusStylusImplProvider and forwards to
 * it.
 */
package com.valberen.vfxsdk.doodleengine.plugin

import android.content.Context
import android.util.Log
import com.valberen.vfxsdk.doodleengine.factory.OplusStylusImplProvider

/**
 * 内置的 Oplus 绘制引擎插件实现。
 * 控制指令通道接口实例由 [OplusStylusImplProvider] 创建。
 */
class OplusPaintPlugin : IPaintPlugin {

    companion object {
        private const val TAG = "OplusPaintPlugin"
    }

    override fun getVersion(): String {
        // 返回一个可识别的版本号
        return "7.0.0-builtin"
    }

    /**
     * Reports success because nothing is set up here.
     */
    override fun initPaint(context: Context): Boolean {
        Log.d(TAG, "Built-in OplusPaintPlugin initialized.")
        return true
    }

    override fun release() {
        Log.d(TAG, "Built-in OplusPaintPlugin released.")
    }

    override fun getStylusInterface(context: Context): Any? {
        Log.d(TAG, "Providing StylusInterface for built-in OplusPaintPlugin using PaintView's context.")
        // Provider failures are logged and turned into null, which fits the interface's
        // null-when-unavailable contract; getTrackEngineCallback and isThereMore below do not
        // catch, so their exceptions reach the caller.
        return runCatching {
            OplusStylusImplProvider().getStylusInterface(context)
        }.getOrElse {
            Log.e(TAG, "Failed to get StylusInterface from OplusStylusImplProvider", it)
            null
        }
    }

    override fun getTrackEngineCallback(version: String): Any? {
        return OplusStylusImplProvider().getTrackEngineCallback(version)
    }

    override fun isThereMore(width: Int, height: Int, dataPath: String): Int {
        return OplusStylusImplProvider().isThereMore(width, height, dataPath)
    }
}
