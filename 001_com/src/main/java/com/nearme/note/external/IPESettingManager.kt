/*
 * Reads stylus settings from Settings.Global and a touch node, and opens settings pages in the
 * com.oplus.ipemanager package. Most checks run only when the Context is also a LifecycleOwner.
 * They read the setting on Dispatchers.IO inside its lifecycleScope, then pass the result to a
 * callback on the main dispatcher. If the context is null or not a LifecycleOwner, the callback is
 * never called. checkMultiScreenSupported instead reads synchronously and returns its answer, and
 * needShowStylusBubbleTips combines it with the connect state.
 */
package com.nearme.note.external

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.DeviceInfoUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.TouchNodeProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stateless singleton: every member is a constant or a function, so calls may come in any order.
 */
object IPESettingManager {
    /**
     * Values that the double-click and long-press settings take. getModeDescription maps each one
     * to a string, and MODE_TOGGLE_ERASER is the default when a setting is unset.
     */
    const val MODE_TOGGLE_ERASER = 1
    const val MODE_TOGGLE_LAST_PEN = 2
    const val MODE_PICK_COLOR = 3

    /**
     * Global setting keys. The present flag is read as a string and compared with "1"; the connect
     * state is read as an int and compared with 2.
     */
    const val IPE_PENCIL_PRESENT = "ipe_pencil_present"
    const val IPE_PENCIL_CONNECT_STATE = "ipe_pencil_connect_state"
    const val ACTION_DOUBLE_CLICK = "com.oplus.ipemanager.action.PENCIL_DOUBLE_CLICK"
    const val TAG = "IPESettingManager"
    /**
     * Used both to open the stylus settings page and, in isSupportStylus, to test whether the
     * action is supported.
     */
    private const val ACTION_TURN_TO_STYLUS_SETTINGS =
            "com.oplus.ipemanager.action.pencil_setting_from_notes"
    private const val PENCIL_CONTROL_NODE = 32

    /**
     * Reads ipe_pencil_double_click and passes it to block, giving MODE_TOGGLE_ERASER when the
     * setting is unset.
     */
    fun checkDoubleClickMode(context: Context?, block: (Int) -> Unit) {
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                val mode =
                        withContext(Dispatchers.IO) {
                            Settings.Global.getInt(
                                    context.contentResolver,
                                    "ipe_pencil_double_click",
                                    MODE_TOGGLE_ERASER
                            )
                        }
                // Runs on the main dispatcher of lifecycleScope, so block may touch views. If the
                // owner is destroyed before the read finishes, the coroutine is cancelled and
                // block is not called.
                block(mode)
            }
        }
    }

    /**
     * Same flow as checkDoubleClickMode, but for the ipe_pencil_long_click setting, with the same
     * default.
     */
    fun checkLongPressPen(context: Context?, block: (Int) -> Unit) {
        if (context is LifecycleOwner) {
            context.lifecycleScope.launch {
                val mode =
                    withContext(Dispatchers.IO) {
                        Settings.Global.getInt(
                            context.contentResolver,
                            "ipe_pencil_long_click",
                            MODE_TOGGLE_ERASER
                        )
                    }
                block(mode)
            }
        }
    }

    /**
     * Blocking check that runs on the caller's thread. It returns true when the folding-mode
     * setting is missing, and otherwise true only when the chosen touch node reads "1". Example:
     * mode 0 selects node 1; if that node returns " 1\n", trimming makes it match and the result
     * is true.
     */
    fun checkMultiScreenSupported(context: Context):Boolean {
        val mode = Settings.Global.getInt(
            context.contentResolver,
            "oplus_system_folding_mode",
            -1
        )
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "mode:$mode")
        // -1 is the default passed above, so it means the setting is absent. That case counts as
        // supported without reading any node.
        if(mode == -1){
            return true
        }
        // Folding mode 1 reads touch node 0, any other mode reads touch node 1
        val index = if(mode == 1) {
            0
        } else {
            1
        }
        try {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "get stylus status with touch node:$index")
            val status = TouchNodeProxy.readNodeFileByDevice(index)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "status:$status")
            // trim removes surrounding whitespace or a trailing newline from the node content
            // before the comparison.
            if (status.trim() == "1") {
                return true
            }
        } catch (e: NoSuchFieldException) {
            NoteLoggers.untitledLogger.error(TAG,"NoSuchFieldException get OplusTouchNodeManager class or readNodeFileByDevice method failed")
        } catch (e: IllegalAccessException) {
            NoteLoggers.untitledLogger.error(TAG,"IllegalAccessException get OplusTouchNodeManager class or readNodeFileByDevice method failed")
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "current screen not supported")
        return false
    }

    /**
     * Calls block with true only when the connect state is 2 and the present flag is the string
     * "1". A missing present value is null and gives false; a missing connect state defaults to 0.
     */
    fun checkStylusConnectPresentState(context: Context?, block: (Boolean) -> Unit) {
        if (context is LifecycleOwner) {
            try {
                context.lifecycleScope.launch {
                    // The two reads run one after the other on IO, and both finish before block
                    // runs.
                    val statePresent =
                            withContext(Dispatchers.IO) {
                                Settings.Global.getString(context.contentResolver, IPE_PENCIL_PRESENT)
                            }
                    val stateConnect =
                            withContext(Dispatchers.IO) {
                                Settings.Global.getInt(context.contentResolver, IPE_PENCIL_CONNECT_STATE, 0)
                            }
                    block(stateConnect == 2 && statePresent == "1")
                    NoteLoggers.untitledLogger.log(
                            3,
                            TAG,
                            "checkStylusConnectPresentState stateConnect:$stateConnect statePresent:$statePresent"
                    )
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "checkStylusConnectPresentState error")
            }
        }
    }

    /**
     * Like checkStylusConnectPresentState, but ignores the present flag: the result is true only
     * when the connect state is 2.
     */
    fun checkStylusConnectState(context: Context?, block: (Boolean) -> Unit) {
        if (context is LifecycleOwner) {
            try {
                context.lifecycleScope.launch {
                    val stateConnect =
                        withContext(Dispatchers.IO) {
                            Settings.Global.getInt(context.contentResolver, IPE_PENCIL_CONNECT_STATE,0)
                        }
                    block(stateConnect == 2)
                    NoteLoggers.untitledLogger.log(
                        3,
                        TAG,
                        "checkStylusConnectState stateConnect:$stateConnect"
                    )
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "checkStylusConnectPresentState error")
            }
        }
    }

    /**
     * Returns "" for a null context. Any mode outside 1 to 3 maps to the setting_sync_auto_closed
     * string; for example, mode 2 gives the recent-pen description.
     */
    fun getModeDescription(context: Context?, mode: Int): String {
        return context?.let { ct ->
            when(mode) {
                MODE_TOGGLE_ERASER -> ct.getString(R.string.settings_stylus_double_click_description_to_rubber)
                MODE_TOGGLE_LAST_PEN -> ct.getString(R.string.settings_stylus_double_click_description_to_recent)
                MODE_PICK_COLOR -> ct.getString(R.string.settings_stylus_double_click_description_to_color_panel)
                else -> ct.getString(R.string.setting_sync_auto_closed)
            }
        } ?: ""
    }

    /**
     * Returns false for a null context, and otherwise whatever DeviceInfoUtils reports for the
     * stylus settings action.
     */
    fun isSupportStylus(context: Context?): Boolean {
        return context?.let { DeviceInfoUtils.checkActionIsSupport(it, ACTION_TURN_TO_STYLUS_SETTINGS) } ?: false
    }

    /**
     * Calls block with true when Build.MODEL equals "OPD2102", or when the connect state is 2 and
     * checkMultiScreenSupported returns true.
     */
    fun needShowStylusBubbleTips(context: Context?, block: (Boolean) -> Unit) {
        if (context is LifecycleOwner) {
            (context as? LifecycleOwner)?.lifecycleScope?.launch {
                val state =
                    withContext(Dispatchers.IO) {
                        Settings.Global.getInt(context.contentResolver, IPE_PENCIL_CONNECT_STATE, 0)
                    }
                val stylusStatus = state == 2
                val isReevers = Build.MODEL == "OPD2102"
                // Because || short-circuits, a model match alone gives true and skips the
                // touch-node read. The && likewise skips checkMultiScreenSupported when the
                // connect state is not 2.
                val result = isReevers || (
                        stylusStatus && checkMultiScreenSupported(context)
                        )
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "needShowStylusBubbleTips state：${state}this is Reevers:$isReevers"
                )
                block.invoke(result)
            }
        }
    }

    /**
     * Starts the pencil click settings activity, with setPackage limiting resolution to
     * com.oplus.ipemanager. Any failure, such as no matching activity, is logged rather than
     * thrown, and a null context does nothing.
     */
    fun turnToPencilClickSettingPage(context: Context?) {
        try {
            context?.startActivity(Intent("com.oplus.ipemanager.action.pencil_click_from_notes").apply {
                setPackage("com.oplus.ipemanager")
            })
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "turnToPencilClickSettings failed: ${e.message}")
        }
    }

    /**
     * Same as turnToPencilClickSettingPage, but uses ACTION_TURN_TO_STYLUS_SETTINGS, the action
     * that isSupportStylus checks.
     */
    fun turnToQuickPaintSettingPage(context: Context?) {
        try {
            context?.startActivity(Intent(ACTION_TURN_TO_STYLUS_SETTINGS).apply {
                setPackage("com.oplus.ipemanager")
            })
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "turnToQuickPaintSettingPage failed: ${e.message}")
        }
    }
}
