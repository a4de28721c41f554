/*
 * A checkable image view shows one pen-thickness icon, picked by level from a resource list, and
 * adjusts that icon's drawable alpha to the enabled state. updateArray stores the list and paint,
 * then calls updateLevel, which sets the image through the overridden setImageResource. Setting
 * the image, the view alpha or the enabled state all recompute the drawable alpha, with the eraser
 * swapping in its own disabled icons. The checked state can only be true while the view is
 * enabled.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.data.getThicknessDisabledResList
import com.valberen.vfxsdk.logger.AppLogger

class DeToolkitPenThicknessView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle), Checkable {

    companion object {
        private const val TAG: String = "DeToolkitPenThicknessView"
    }

    private var mChecked: Boolean = false
    private val sizeArray: ArrayList<Int> = ArrayList()
    private var selectLevel: Int = 0
    private var drawableAlpha: Float = 1.0f
    private var mPaint: Paint? = null

    /**
     * The eraser's disabled icon is drawn at full strength; any other disabled icon uses 0.26.
     * Both are multiplied by the view alpha, so a disabled pen at view alpha 0.5 gets 0.13, which
     * is drawable alpha 33.
     */
    private fun updateDrawableAlpha() {
        var resList = mPaint?.mType

        var alphaForDrawable = 1.0f
        if(resList == Paint.Type.ERASER && !isEnabled) {
            //橡皮的 disabled icon 特殊处理
            val res = getThicknessDisabledResList(context,
                COUIDarkModeUtil.isNightMode(context),
                resList)
            // super 调用，避免重入本类的 setImageResource
            super.setImageResource(res?.get(selectLevel) ?: sizeArray[selectLevel])
            //擦除的icon有单独的disabled 图标，需要显示的完全
            drawableAlpha = 1.0f * this.alpha
        } else {
            //其他的，主要考虑enabled状态的 Checked 和 disabled
            //checked和normal的图标透明度保持不变
            if (resList == Paint.Type.ERASER && sizeArray.isNotEmpty()) {
                super.setImageResource(sizeArray[selectLevel])
            }
            alphaForDrawable = if (isEnabled) {
                1.0f
            } else {
                0.26f
            }
            drawableAlpha = alphaForDrawable * this.alpha
        }
        drawable?.alpha = (drawableAlpha * 255).toInt()
        invalidate()
    }

    override fun isChecked(): Boolean {
        return mChecked
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        updateDrawableAlpha()
    }

    override fun setChecked(checked: Boolean) {
        // A disabled view stays unchecked even when asked to check. isSelected mirrors the result
        // so selected-state resources follow it.
        mChecked = checked && isEnabled
        isSelected = mChecked
    }

    override fun setEnabled(enabled: Boolean) {
        // The enabled flag must be set before updateDrawableAlpha reads isEnabled.
        super.setEnabled(enabled)
        updateDrawableAlpha()
        if (!enabled) {
            setChecked(false)
        }
        invalidate()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateDrawableAlpha()
    }

    override fun toggle() {
        setChecked(!mChecked)
    }

    fun updateArray(array: List<Int>, background: Int, paint: Paint) {
        sizeArray.clear()
        sizeArray.addAll(array)
        mPaint = paint
        // The current level is re-applied to the new list.
        updateLevel(selectLevel)
        this.setBackgroundResource(background)
    }

    fun updateLevel(level: Int) {
        // The level is stored even when the list is empty, so a later updateArray still applies
        // it.
        selectLevel = level
        if (sizeArray.isEmpty()) {
            return
        }
        // For example, level 5 with a 3-entry list is logged and falls back to 0.
        if (selectLevel < 0 || selectLevel >= sizeArray.size) {
            AppLogger.PAINT.e(TAG, "updateLevel $level error in ${sizeArray.size} array")
            selectLevel = 0
        }
        this.setImageResource(sizeArray[selectLevel])
    }
}
