package com.valberen.vfxsdk.doodleengine.toolkit

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.graphics.Color
import android.os.PowerManager
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.oplus.compat.widget.ToastCompat
import com.valberen.vfxsdk.logger.AppLogger

/**
 * Keeps this color's red, green and blue and replaces its alpha; 0xFF112233.argb(0x80) gives
 * 0x80112233.
 */
fun Int.argb(alpha: Int): Int = Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))

/**
 * Drops the alpha and returns the color fully opaque.
 */
fun Int.rgb(): Int = Color.rgb(Color.red(this), Color.green(this), Color.blue(this))

var toastBlock: ((Int) -> Unit)? = null

private const val TAG = "Toolkit"

@SuppressLint("DiscouragedApi")
internal fun toast(ctx: Context, sRes: Int) {
    // invoke yields Unit, which is non-null, so any registered handler always ends the call here.
    toastBlock?.invoke(sRes)?.let { return } // a custom handler replaces the default toast

    run { // plain toast only when the screen is on and unlocked
        try {
            val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isScreenOn = pm.isInteractive
            val keyguardManager: KeyguardManager =
                ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val isDark = keyguardManager.isKeyguardLocked
            AppLogger.PAINT.d(TAG, "openNewNoteWhenOnStart: isScreenOn{${isScreenOn}} isDark{${isDark}}")
            if (!isScreenOn || isDark) {
                return@run
            }
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "Get KeyguardManager failed")
            return@run
        }
        Toast.makeText(ctx, sRes, Toast.LENGTH_SHORT).show()
        return
    }
    // Reached only when the screen is off, the keyguard is locked, or the check threw; the plain
    // toast path returns before this.
    val toast = Toast(ctx.applicationContext)
    try {
        val resId = ctx.resources.getIdentifier("transient_notification", "layout", "android")
        val msgId = ctx.resources.getIdentifier("message", "id", "android")
        // getIdentifier returns 0 when a name is not found, so the platform layout is used only if
        // both lookups succeed; otherwise the toast keeps no custom view.
        if (resId > 0 && msgId > 0) {
            val view = LayoutInflater.from(ctx).inflate(resId, null)
            view.findViewById<TextView>(msgId).text = ctx.getString(sRes)
            toast.view = view
        }
        // Extra vendor window flags for the custom toast
        val wlp = ToastCompat.getWindowParams(toast)
        wlp.flags = wlp.flags or 0x280000

    } catch (ignore: Exception) {
    }
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}
