/*
 * Reads stylus settings and capabilities from Settings.Global, the pencil SDK and the touch node
 * manager, and exposes them as simple checks. The three async checks share one pattern: they
 * unwrap one ContextWrapper layer, then read on Dispatchers.IO and hand the result back on the
 * main thread. Two shared flags cache pencil feature support: refreshPencilFeatures sets one, and
 * checkDeviceSupportGlobalPencilSound sets the other. StylusConnectionContentObserver forwards
 * setting changes to a weakly held listener.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.database.ContentObserver
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.oplus.ipemanager.sdk.PencilManager
import com.oplus.touchnode.OplusTouchNodeManager
import com.valberen.vfxsdk.logger.AppLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object IPESettingManager {
    val TAG = "Toolkit"

    /**
     * Passed as the node argument to readNodeFileByDevice in checkMultiScreenSupported.
     */
    const val PENCIL_CONTROL_NODE = 32

    const val PENCIL_CONNECT_STATE = "ipe_pencil_connect_state"
    const val PENCIL_DOUBLE_CLICK = "ipe_pencil_double_click"
    const val PENCIL_SINGLE_CLICK = "ipe_pencil_single_click"
    const val PENCIL_BT_DEVICE_NAME = "ipe_pencil_bt_device_name"
    const val PENCIL_WRITE_SOUND = "ipe_pencil_write_sound"

    const val MODE_TOGGLE_ERASER = 1
    const val MODE_TOGGLE_LAST_PEN = 2
    const val MODE_PICK_COLOR = 3

    /**
     * checkWriteSoundMode compares the stored value with WRITE_SOUND_OPEN, so any value other than
     * 1 counts as sound off.
     */
    const val WRITE_SOUND_OPEN = 1
    const val WRITE_SOUND_CLOSE = 0

    private const val DEVICE_OPPO_PEN_TWO = "OPPO Pen2"
    private const val DEVICE_OPPO_PEN_TWO_WITH_SPACE = "OPPO Pen 2"
    private const val DEVICE_OPPO_AI_PEN = "OPPO AI Pen"

    const val ACTION_SINGLE_CLICK = "com.oplus.ipemanager.action.PENCIL_SINGLE_CLICK"
    const val ACTION_DOUBLE_CLICK = "com.oplus.ipemanager.action.PENCIL_DOUBLE_CLICK"

    const val STYLUS_ACTION = "action"

    // Action of the stylus settings page opened from notes
    private const val ACTION_TURN_TO_STYLUS_SETTINGS =
        "com.oplus.ipemanager.action.pencil_setting_from_notes"

    /**
     * Stays false until refreshPencilFeatures runs, and is false again whenever the pencil SDK
     * call throws.
     */
    var isSupportStylusPlaysWritingSound = false
        private set
    /**
     * Overwritten on every call to checkDeviceSupportGlobalPencilSound.
     */
    var isSupportGlobalWritingSoundSwitch = false
        private set


    /**
     * Only a stored value of 2 counts as connected; a missing key defaults to 0, which gives
     * false.
     */
    internal fun checkStylusConnectState(context: Context): Boolean {
        AppLogger.PAINT.i(TAG, "get stylus status with $PENCIL_CONNECT_STATE")
        val statue = Settings.Global.getInt(context.contentResolver, PENCIL_CONNECT_STATE, 0)
        return statue == 2
    }

    /**
     * Only one wrapper layer is removed, and the LifecycleOwner test runs on that unwrapped
     * context. The callback gets the raw setting value, or 1 when the key is unset.
     */
    fun checkDoubleClickMode(context: Context?, block: (mode: Int) -> Unit) {
        var realContext = context
        if (realContext is ContextWrapper) {
            realContext = realContext.baseContext
        }
        if (realContext is LifecycleOwner) {
            // The coroutine is cancelled with the owner's lifecycle, so block may never run after
            // destruction; block runs on lifecycleScope's main dispatcher.
            realContext.lifecycleScope.launch {
                val mode = withContext(Dispatchers.IO) {
                    Settings.Global.getInt(realContext.contentResolver, PENCIL_DOUBLE_CLICK, 1)
                }
                block(mode)
            }
        } else if (realContext != null) {
            // This scope is not tied to any lifecycle, so the read and the callback run even if
            // the caller is gone; block is switched to Main.
            CoroutineScope(Dispatchers.IO).launch {
                val mode =
                    Settings.Global.getInt(realContext?.contentResolver, PENCIL_DOUBLE_CLICK, 1)
                withContext(Dispatchers.Main) { block(mode) }
            }
        } else {
            AppLogger.PAINT.e(TAG, "checkDoubleClickMode error context: $context")
        }
    }

    /**
     * Same flow as checkDoubleClickMode but reads the single-click key, also defaulting to 1 when
     * unset.
     */
    fun checkSingleClickMode(context: Context?, block: (mode: Int) -> Unit) {
        var realContext = context
        if (realContext is ContextWrapper) {
            realContext = realContext.baseContext
        }
        if (realContext is LifecycleOwner) {
            realContext.lifecycleScope.launch {
                val mode = withContext(Dispatchers.IO) {
                    Settings.Global.getInt(realContext.contentResolver, PENCIL_SINGLE_CLICK, 1)
                }
                block(mode)
            }
        } else if (realContext != null) {
            CoroutineScope(Dispatchers.IO).launch {
                val mode =
                    Settings.Global.getInt(realContext?.contentResolver, PENCIL_SINGLE_CLICK, 1)
                withContext(Dispatchers.Main) { block(mode) }
            }
        } else {
            Log.e(TAG, "checkSingleClickMode error context: $context")
        }
    }

    /**
     * A missing folding-mode key (-1) returns true without probing. Mode 1 maps to touch node
     * device 0 and any other mode to 1; for example, mode 0 reads device 1. The result is true
     * only when the node reads "1".
     */
    fun checkMultiScreenSupported(context: Context): Boolean {
        val mode = Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", -1)
        AppLogger.PAINT.d(TAG, "mode: $mode")
        if (mode == -1) {
            return true
        }
        val touchNodeMode: Int = if (mode == 1) {
            0
        } else {
            1
        }
        try {
            AppLogger.PAINT.i(TAG, "get stylus status with touch node: $touchNodeMode")
            // Class.forName throws when the class is absent; the catch below turns that into a
            // false result.
            val clazz = Class.forName("com.oplus.touchnode.OplusTouchNodeManager")
            val instance = OplusTouchNodeManager.getInstance()
            val fun3 =
                clazz.getDeclaredMethod(
                    "readNodeFileByDevice",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
            // The cast throws if the method returns null or a non-String, which also ends in the
            // catch and returns false.
            val status: String =
                fun3.invoke(instance, touchNodeMode, PENCIL_CONTROL_NODE) as String
            AppLogger.PAINT.d(TAG, "status: $status")
            if (status.trim() == "1") {
                return true
            }
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "get OplusTouchNodeManager class or readNodeFileByDevice method failed")
        }
        AppLogger.PAINT.d(TAG, "current screen not supported")
        return false
    }


    /**
     * True only when some activity resolves the action; a null context, an empty action or any
     * exception gives false.
     */
    private fun checkActionIsSupport(context: Context?, action: String?): Boolean {
        if (context == null || TextUtils.isEmpty(action)) {
            AppLogger.PAINT.e(TAG, "checkActionIsSupport input param error!")
            return false
        }

        var isSupported = false
        try {
            val packageManager = context.applicationContext.packageManager
            if (Intent(action).resolveActivity(packageManager) != null) {
                isSupported = true
            }
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "checkActionIsSupport failed: ${e.message}")
        }
        return isSupported
    }


    /**
     * Returns true when the Bluetooth device name exactly matches one of the three constants, or
     * when the SDK reports the global sound switch feature. A null name matches none of them. The
     * log shows isSupportStylusPlaysWritingSound as last set by refreshPencilFeatures.
     */
    fun checkDeviceSupportGlobalPencilSound(context: Context): Boolean {
        val deviceName = Settings.Global.getString(context.contentResolver, PENCIL_BT_DEVICE_NAME)
        val isOppenPenTwo = deviceName == DEVICE_OPPO_PEN_TWO
        val isOppenPenTwoWithSpace = deviceName == DEVICE_OPPO_PEN_TWO_WITH_SPACE
        val isOpponentAIPen = deviceName == DEVICE_OPPO_AI_PEN
        isSupportGlobalWritingSoundSwitch = try {
            PencilManager.getInstance()
                .isNewFeatureSupported("global_writing_sound_switch")
        } catch (e: Exception) {
            Log.e(TAG, "get GLOBAL_WRITING_SOUND_SWITCH failed: ${e.message}")
            false
        }
        Log.i(
            TAG,
            "get device name $deviceName, isOppenPenTwo=$isOppenPenTwo, " +
                    "isOppenPenTwoWithSpace=$isOppenPenTwoWithSpace, " +
                    "isSupportGlobalWritingSoundSwitch=$isSupportGlobalWritingSoundSwitch, " +
                    "isSupportStylusPlaysWritingSound=$isSupportStylusPlaysWritingSound " +
                    "isOpponentAIPen:$isOpponentAIPen"
        )
        return isOppenPenTwo || isOppenPenTwoWithSpace || isSupportGlobalWritingSoundSwitch || isOpponentAIPen
    }

    /**
     * An unset key defaults to 0, so block receives true only when the stored value is exactly 1.
     */
    fun checkWriteSoundMode(context: Context?, block: (enable: Boolean) -> Unit) {
        var realContext = context
        if (realContext is ContextWrapper) {
            realContext = realContext.baseContext
        }
        if (realContext is LifecycleOwner) {
            realContext.lifecycleScope.launch {
                val mode = withContext(Dispatchers.IO) {
                    Settings.Global.getInt(realContext.contentResolver, PENCIL_WRITE_SOUND, 0)
                }
                Log.d(TAG, "checkWriteSoundMode: $mode")
                block(mode == WRITE_SOUND_OPEN)
            }
        } else if (realContext != null) {
            CoroutineScope(Dispatchers.IO).launch {
                val mode =
                    Settings.Global.getInt(realContext?.contentResolver, PENCIL_WRITE_SOUND, 0)
                Log.d(TAG, "checkWriteSoundMode: $mode")
                withContext(Dispatchers.Main) { block(mode == WRITE_SOUND_OPEN) }
            }
        } else {
            Log.e(TAG, "checkWriteSoundMode error context: $context")
        }
    }

    /**
     * Support is judged by whether any activity handles the stylus settings action.
     */
    fun isSupportStylus(context: Context?): Boolean {
        return if (context != null) checkActionIsSupport(
            context,
            ACTION_TURN_TO_STYLUS_SETTINGS
        ) else false
    }

    /**
     * The intent is restricted to one package. A null context does nothing, and any Throwable from
     * startActivity is logged and swallowed.
     */
    fun turnToStylusSettingPage(context: Context?) {
        try {
            val settingIntent = Intent(ACTION_TURN_TO_STYLUS_SETTINGS)
            settingIntent.setPackage("com.oplus.ipemanager")
            context?.startActivity(settingIntent)
        } catch (t: Throwable) {
            AppLogger.PAINT.e(TAG, "turnToQuickPaintSettingPage failed: ${t.message}")
        }
    }

    /**
     * A stored 0 maps to 1; anything else, including a missing key (-1), maps to 0. For 0 and 1
     * this matches the touch node mapping in checkMultiScreenSupported.
     */
    fun getCurrentFoldingMode(context: Context): Int {
        val mode =
            if (Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", -1) == 0) 1 else 0
        AppLogger.PAINT.d(TAG, "CurrentFoldingMode: $mode")
        return mode
    }


    /**
     * Call this before reading isSupportStylusPlaysWritingSound; any SDK exception leaves the flag
     * false.
     */
    fun refreshPencilFeatures() {
        isSupportStylusPlaysWritingSound = try {
            PencilManager.getInstance()
                .isNewFeatureSupported("stylus_plays_writing_sound")
        } catch (e: Exception) {
            Log.e(TAG, "get STYLUS_PLAYS_WRITING_SOUND failed: ${e.message}")
            false
        }
        Log.i(TAG, "refreshPencilFeatures: isSupportStylusPlaysWritingSound=$isSupportStylusPlaysWritingSound")
    }

    interface OnStylusConnectionChangeListener {
        fun onStylusConnectionChange()
    }

    /**
     * With a null Handler, onChange is delivered on whichever thread the platform uses, so the
     * listener must not assume the main thread.
     */
    class StylusConnectionContentObserver(listener: OnStylusConnectionChangeListener) :
        ContentObserver(null) {

        /**
         * Held weakly so the observer does not keep the listener alive; once the listener is
         * collected, changes are ignored.
         */
        private val weakReference: WeakReference<OnStylusConnectionChangeListener> =
            WeakReference(listener)

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            weakReference.get()?.onStylusConnectionChange()
        }
    }
}
