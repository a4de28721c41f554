/*
 * Plays a haptic effect and reports whether a vibration started. It first checks the OS version
 * and feature flag. Then, on IO, it reads the system haptic-feedback setting and tries the linear
 * motor with the given effect. If allowed, it falls back to a 50 ms one-shot on the standard
 * Vibrator.
 */
@file:JvmName("VibrateHelperKt")
@file:JvmMultifileClass

package com.oplus.note.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.OsdkProxyHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns false without touching context when getValbeRenVersion() is null or below 30, since null
 * counts as 0.
 */
suspend fun startVibrate(
    context: Context?, effectType: Int, isUseNormalVibrate: Boolean = true
): Boolean {
    // Skip vibration on older OS versions or when the feature is not supported
    if ((OplusBuildProxy.getValbeRenVersion() ?: 0) < 30 || !OplusFeatureConfigManagerProxy.isVibrateSupported) {
        return false
    }
    return withContext(Dispatchers.IO) {
        var isVibrate = false
        try {
            if (context == null) {
                NoteLoggers.untitledLogger.debug("VibrateHelper", "isTouchSwitchOpen context is null")
                return@withContext false
            }
            // A missing setting defaults to 1, meaning on; any stored value other than 1 counts as
            // off and skips both vibration paths.
            val isOpen = Settings.System.getInt(
                context.contentResolver, "haptic_feedback_enabled", 1
            )
            NoteLoggers.untitledLogger.debug("VibrateHelper", "isTouchSwitchOpen status:$isOpen")
            val isHapticFeedBackSwitchOpen = isOpen == 1
            if (isHapticFeedBackSwitchOpen) {
                isVibrate = OsdkProxyHelper.vibrateLinearMotor(effectType, context)
            }
            // The fallback runs only when the setting is on, the motor call returned false, and
            // isUseNormalVibrate is true.
            if (isHapticFeedBackSwitchOpen && !isVibrate && isUseNormalVibrate) {
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                isVibrate = when {
                    vibrator == null -> {
                        Log.d("VibrateProxy", "fail to get vibrator service")
                        false
                    }
                    vibrator.hasVibrator() -> {
                        Log.d("VibrateProxy", "vibrate.")
                        vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
                        true
                    }
                    else -> {
                        Log.d("VibrateProxy", "no vibrator.")
                        false
                    }
                }
            }
        } catch (e: Throwable) {
            // Any exception is logged and swallowed; the function then returns whatever isVibrate
            // held, which is false unless a vibration had already started.
            NoteLoggers.untitledLogger.debug("VibrateHelper", "startVibrate e:$e")
        }

        isVibrate
    }
}
