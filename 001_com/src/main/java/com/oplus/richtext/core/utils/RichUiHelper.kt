/*
 * Singleton holding process-wide UI state and helpers for the rich-text code. initStatics must run
 * before the dp conversions or checkbox icons are useful: it stores the context they read, plus
 * the density and a right-to-left flag taken from the default locale. Before that call, the dp
 * helpers return their input unconverted and the checkbox getters throw. initFontScale is separate
 * and leaves fontScale at 1.0 when the system setting is missing.
 */
package com.oplus.richtext.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.R
import java.util.Locale

@SuppressLint("StaticFieldLeak")
object RichUiHelper {

    /**
     * 判断是否为RTL 渲染
     */
    var isRtl: Boolean = false

    /**
     * density setting of resource
     */
    var densityDpi: Int = 0

    var fontScaleInitialized: Boolean = false

    val largeFontScaleThreshold: Float? = 1.3f


    var appContext: Context? = null

    /**
     * Scales by the display density and truncates toward zero, e.g. 10dp at density 2.75 is 27.5
     * and returns 27.
     */
    fun dpToPx(dp: Float): Int {
        // Without an initialized context the value is returned unconverted
        val context = appContext ?: return dp.toInt()
        val resources: Resources? = context.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp, resources?.displayMetrics
        ).toInt()
    }

    fun dpToPxInt(dp: Int): Int {
        val context = appContext ?: return dp
        val resources: Resources? = context.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(), resources?.displayMetrics
        ).toInt()
    }


    /**
     * Same conversion without truncation, so 10dp at density 2.75 returns 27.5.
     */
    fun dpToPxFloat(dp: Float): Float {
        val context = appContext ?: return dp
        val resources: Resources? = context.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp, resources?.displayMetrics
        )
    }

    var cachedInteger: Int? = null

    /**
     * font scale
     */
    var fontScale: Float = 1.0f

    /**
     * Initializes font scale.
     *
     * @param context the android context
     */
    fun initFontScale(context: Context) {
        try {
            // A missing setting throws SettingNotFoundException; it is logged and fontScale keeps
            // its previous value.
            fontScale = Settings.System.getFloat(context.contentResolver, "font_scale")
        } catch (e: Settings.SettingNotFoundException) {
            NoteLoggers.untitledLogger.error("RichUiHelper", e.message)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichUiHelper", "initFontScale fontScale=$fontScale")
    }

    fun initStatics(context: Context) {
        appContext = context
        densityDpi = context.getResources().getConfiguration().densityDpi
        val locale = Locale.getDefault()
        // Direction is read only here, so a later locale change needs another initStatics call to
        // update isRtl.
        val direction = TextUtils.getLayoutDirectionFromLocale(locale)
        isRtl = direction == View.LAYOUT_DIRECTION_RTL
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichUiHelper","initStatics, density = $densityDpi, isRTL=$isRtl")
    }

    fun showToast(context: Context?, @StringRes textRes: Int) {
        // A null context is logged and the toast is skipped rather than failing.
        if (null == context) {
            NoteLoggers.notesLogger.log(Log.DEBUG, "RichUiHelper", "[G]statics: showToast ctx == null")
            return
        }
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * The to-do checkbox icons, drawn from the application context set by initStatics.
     */
    val checkboxChecked: Drawable
        get() = requireNotNull(appContext?.getDrawable(R.drawable.checkbox_on))

    /**
     * Like checkboxChecked, each read calls getDrawable again and throws IllegalArgumentException
     * if initStatics has not yet stored a context.
     */
    val checkboxUnchecked: Drawable
        get() = requireNotNull(appContext?.getDrawable(R.drawable.checkbox_off))
}
