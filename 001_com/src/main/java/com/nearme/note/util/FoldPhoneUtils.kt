/*
 * Tells whether a foldable device is in its folded, small-screen state by reading a global system
 * setting, and lets one listener follow changes to that setting. register stores the listener and
 * a ContentObserver; on each change to the setting, the observer rereads it and passes the result
 * to the listener. unregister removes the observer through the given context's content resolver
 * and clears both fields, so later changes reach no one.
 */
package com.nearme.note.util

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings

/**
 * 折叠屏手机工具类
 */
class FoldPhoneUtils {

    companion object {
        const val SYSTEM_FOLDING_MODE_KEYS = "oplus_system_folding_mode"
        const val SYSTEM_FOLDING_MODE_CLOSE = 0
        private const val SYSTEM_FOLDING_MODE_OPEN = 1
        const val FLAMINGO = "oplus.software.fold_remap_display_disabled"
    }

    private var mListener: ScreenListener? = null
    private var mObserver: ContentObserver? = null

    fun isSmallScreen(context: Context): Boolean {
        // If the setting is absent, the default is the open mode, so the device counts as a large
        // screen.
        val systemFoldingMode = Settings.Global.getInt(
            context.contentResolver,
            SYSTEM_FOLDING_MODE_KEYS,
            SYSTEM_FOLDING_MODE_OPEN
        )
        return systemFoldingMode == SYSTEM_FOLDING_MODE_CLOSE
    }

    fun register(context: Context, listener: ScreenListener?) {
        mListener = listener
        val uriFor: Uri = Settings.Global.getUriFor(SYSTEM_FOLDING_MODE_KEYS)
        val observer = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                mListener?.onScreenChange(isSmallScreen(context))
            }
        }
        mObserver = observer

        context.contentResolver.registerContentObserver(uriFor, false, observer)
    }

    fun unregister(context: Context) {
        mObserver?.let {
            context.contentResolver.unregisterContentObserver(it)
        }
        mListener = null
        mObserver = null
    }

    interface ScreenListener {
        fun onScreenChange(isSmallScreen: Boolean)
    }

}
