package com.oplus.note.osdk.proxy

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect

object OsdkProxyHelper {
    @JvmStatic
    @SuppressLint("WrongConstant")
    fun vibrateLinearMotor(effectType: Int, context: Context?): Boolean {
        // A null context, or a service that is not a LinearmotorVibrator, leads to false.
        val systemService = context?.getSystemService("linearmotor")
        val vibrator: LinearmotorVibrator? = systemService as? LinearmotorVibrator
        var suc = false
        if (vibrator == null) {
            Log.d("VibrateProxy", "not support linearmotor vibrator")
        } else {
            Log.d("VibrateProxy", "support linearmotor vibrator. Vibrate with it.")
            // True means a vibrator was found. An exception from vibrate is not caught here.
            suc = true
            vibrator.vibrate(
                WaveformEffect.Builder().setEffectType(effectType)
                    .setStrengthSettingEnabled(true)
                    .build()
            )
        }
        return suc
    }

    /**
     * Whether the OS's feature control vetoes the feature of [type] (1: vibration) for this app; the
     * control service is not on this device, so nothing is vetoed.
     */
    @JvmStatic
    fun isRestricted(type: Int, context: Context?): Boolean = false
}
