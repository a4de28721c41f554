/*
 * Plays the system delete sound through the shared ColorSoundLoadUtil: loadSound loads a sound
 * file and records its id, and the loader's complete listener marks it prepared. playDeleteSound
 * plays it only once both are set and the secure setting under SUPPORT_KEY is on, so loadSound
 * must run first. Until then, or after a failed load, playing does nothing. Errors are logged,
 * never thrown.
 */
package com.nearme.note.util

import com.oplus.note.logger.NoteLoggers
import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication
import com.oplus.note.osdk.proxy.OsVersionProxy

@Suppress("PrivatePropertyName")
object DeleteSoundUtils {

    private const val TAG = "DeleteSoundUtils"

    @VisibleForTesting
    internal const val SUPPORT_KEY = "global_delete_sound"

    @VisibleForTesting
    internal var prepared = false

    @VisibleForTesting
    internal var deleteSoundId: Int = 0

    @VisibleForTesting
    internal const val DELETE_SOUND_OPEN = 1

    @VisibleForTesting
    internal const val DELETE_PATH = "/system/media/audio/ui/global_delete.ogg"
    @VisibleForTesting
    internal const val DELETE_PATH_EXT = "/system_ext/media/audio/ui/global_delete.ogg"
    @VisibleForTesting
    internal const val DELETE_PATH_OS15 = "/my_stock/media/audio/ui/global_delete.ogg"

    @JvmStatic
    @VisibleForTesting
    internal fun isBuildVersionMoreThanR(): Boolean {
        // Constant true, so loadSound picks DELETE_PATH_EXT on every non-OS15 device.
        return true
    }

    @VisibleForTesting
    /** The lazy body of [soundLoadUtil] (CoverPaintSupplier 5): the shared sound loader. */
    @JvmStatic
    fun getSharedSoundLoadUtil(): ColorSoundLoadUtil = ColorSoundLoadUtil.getInstance()

    internal val soundLoadUtil: ColorSoundLoadUtil by lazy {
        ColorSoundLoadUtil.getInstance()
    }

    /**
     * 判断系统层删除声开关是否打开
     */
    @JvmStatic
    @VisibleForTesting
    internal fun isGlobalDeleteSoundSwitchOpen(context: Context): Boolean {
        // A missing setting or a failed read both fall back to 1, so the switch counts as open
        // unless it holds another value such as 0.
        val result = runCatching { Settings.Secure.getInt(context.contentResolver, SUPPORT_KEY, 1) }

        result.onFailure { exception ->
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "isGlobalDeleteSoundSwitchOpen error: $exception")
        }
        val switchInt = result.getOrDefault(1)
        NoteLoggers.untitledLogger.debug(TAG, "isGlobalDeleteSoundSwitchOpen switchInt: $switchInt")
        return switchInt == DELETE_SOUND_OPEN
    }

    /**
     * 判断删除声是否加载完成
     */
    @VisibleForTesting
    internal val isSoundReady: Boolean
        get() = prepared && deleteSoundId != 0

    @JvmStatic
    fun loadSound() {
        val result = runCatching {
            deleteSoundId = if (OsVersionProxy.isOS15) {
                soundLoadUtil.loadFile(DELETE_PATH_OS15, 1)
            } else if (isBuildVersionMoreThanR()) {
                soundLoadUtil.loadFile(DELETE_PATH_EXT, 1)
            } else {
                soundLoadUtil.loadFile(DELETE_PATH, 1)
            }

            soundLoadUtil.setCompleteListener { _, _, _ ->
                prepared = true
            }
        }
        result.onFailure { e ->
            deleteSoundId = 0
            prepared = false
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "load sound error: $e")
        }
    }

    @JvmStatic
    fun playDeleteSound() {
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "playDeleteSound isSoundReady: $isSoundReady")
        // Both checks are needed: a loaded sound is not played while the user switch is off.
        if (isSoundReady && isGlobalDeleteSoundSwitchOpen(MyApplication.appContext)) {
            val result = runCatching {
                soundLoadUtil.play(deleteSoundId, 1f, 1f, 1, 0, 1f)
            }

            result.onFailure { exception ->
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "playDeleteSound error: $exception")
            }
        }
    }
}
