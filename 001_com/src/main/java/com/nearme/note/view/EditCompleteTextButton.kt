/*
 * Button that fits its label into a fixed width band by adjusting horizontal padding and, for long
 * labels, by shrinking the text during measurement.
 */
package com.nearme.note.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton

class EditCompleteTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Dimensions are converted from dp once, at construction, using the display density.
     */
    private val minButtonHeight = dpToPx(52f)
    private val maxButtonWidth = dpToPx(84f)
    private val maxTextWidth = dpToPx(68f)
    private val defaultTextWidth = dpToPx(60f)
    private val defaultPadding = dpToPx(12f)
    private val minPadding = dpToPx(8f)

    init {
        // 设置初始的高度和内边距
        height = minButtonHeight.toInt()
        setPadding(defaultPadding.toInt(), 0, defaultPadding.toInt(), 0)
    }

    /**
     * Measures the label with a fresh Paint at the current text size and picks the padding by
     * width before the normal measure. Up to and including 60dp, the padding is 12dp.
     */
    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 获取文本宽度
        val textPaint = Paint().apply {
            textSize = this@EditCompleteTextButton.textSize
        }
        val textWidth = textPaint.measureText(text.toString())

        // 处理特定范围内的文本宽度
        when {
            textWidth <= defaultTextWidth -> {
                // 默认按钮宽度为要求的最小宽度
                val padding = defaultPadding.toInt()
                setPadding(padding, 0, padding, 0)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }

            // From 60dp to 68dp, the padding is half of what remains of 84dp, but at least 8dp: a
            // 64dp label gets 10dp on each side.
            textWidth in defaultTextWidth..maxTextWidth -> {
                // 计算内边距，确保不小于最小内边距
                val padding = ((maxButtonWidth - textWidth) / 2).coerceAtLeast(minPadding).toInt()
                setPadding(padding, 0, padding, 0)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }

            else -> {
                // 文字超出最大宽度，缩小字体
                val textScale = (maxButtonWidth - minPadding * 2) / textWidth
                // Text wider than 68dp is scaled to fit 84dp minus two 8dp paddings, so an 85dp
                // label is scaled by 68/85 = 0.8. Because the text size changes here, later
                // measure passes see the smaller text.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * textScale)
                val minPadding = minPadding.toInt()
                setPadding(minPadding, 0, minPadding, 0)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    companion object {
        private const val TAG = "EditCompleteTextButton"
    }
}
