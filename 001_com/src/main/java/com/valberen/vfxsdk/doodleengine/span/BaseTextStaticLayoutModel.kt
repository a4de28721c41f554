/*
 * Serves as a base for models that turn data of type T into a StaticLayout.Builder for a given
 * width. A subclass implements obtainBuilder and can reuse the shared TextPaint, which is created
 * on first use, along with the fixed line spacing multiplier and a text direction chosen from the
 * default locale.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.content.Context
import android.graphics.Paint
import android.os.LocaleList
import android.text.StaticLayout
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import java.util.Locale

/**
 * @param T 特定模型的数据类型
 */
abstract class BaseTextStaticLayoutModel<T> {
    var textPaint: TextPaint? = null

    /**
     * 行距倍数，默认为1.55
     */
    val spacingMult = 1.55f

    // 首次调用时创建并配置画笔
    open fun getTextPaintWrapper(): TextPaint {
        // If a paint was already assigned to textPaint from outside, it is returned unchanged and
        // skips this setup.
        if (textPaint == null) {
            textPaint = TextPaint()
            textPaint?.let {
                it.strokeJoin = Paint.Join.ROUND
                it.strokeCap = Paint.Cap.ROUND
                it.textAlign = Paint.Align.LEFT
                it.isAntiAlias = true
                it.isSubpixelText = true
                it.hinting = Paint.HINTING_ON
                it.textLocales = LocaleList.getDefault()
            }
        }
        return textPaint!!
    }

    fun getTextDirectionHeuristic(): TextDirectionHeuristic {
        val locale = Locale.getDefault()
        // A right-to-left default locale such as Arabic gives RTL, and every other locale gives
        // LTR.
        return if (TextUtils.getLayoutDirectionFromLocale(locale) ==
                    View.LAYOUT_DIRECTION_RTL) TextDirectionHeuristics.RTL
        else
            TextDirectionHeuristics.LTR
    }

    abstract fun obtainBuilder(
            context: Context,
            textData: T,
            availableWidth: Float
    ): StaticLayout.Builder

}
