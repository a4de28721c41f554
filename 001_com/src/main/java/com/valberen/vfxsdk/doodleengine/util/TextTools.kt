package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import androidx.annotation.RequiresApi
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.math.ceil
import kotlin.math.min

object TextTools {

    /**
     * ## Calculates the default size for a text-based span.
     *
     * This function measures the text to be displayed and adds padding to create a container size.
     * It returns an array containing the total width and height.
     *
     * @param context The Android context, used to access resources like dimensions and strings.
     * @return An `IntArray` of size 2, where `[0]` is the width and `[1]` is the height.
     */
    @JvmStatic
    fun defaultTextSize(context: Context?): IntArray {
        // 1. Without a context there is nothing to measure.
        if (context == null) return intArrayOf(0, 0)

        val paint = Paint()
        val resources = context.resources

        // 2. Resources may be null, so lookups use safe calls.
        paint.textSize = resources?.getDimension(R.dimen.input_text_size) ?: 0F
        val hintCanvasText: String? = resources?.getString(R.string.canvas_input_text_hint)

        val rect = Rect()
        paint.getTextBounds(hintCanvasText, 0, hintCanvasText?.length ?: 0, rect)
        val targetSize = IntArray(2)

        // 3. Take the smaller of the bounds width and the measured advance.
        var overSize = min(rect.width().toFloat(), paint.measureText(hintCanvasText))
        // Height is bottom minus top of the font metrics, the full extent of the font, independent
        // of the hint text.
        val textHeight = paint.fontMetricsInt.bottom - paint.fontMetricsInt.top
        val spanPadding = getDefaultSpanPadding(context)

        AppLogger.PAINT.d("TextTools", "defaultTextSize: $hintCanvasText $overSize $textHeight")

        // 4. Add the padding on both sides and round up.
        val totalWidthWithPadding = overSize + (2 * spanPadding.first)
        targetSize[0] = ceil(totalWidthWithPadding).toInt()

        val totalHeightWithPadding = textHeight + (2 * spanPadding.second)
        targetSize[1] = ceil(totalHeightWithPadding).toInt()

        return targetSize
    }

    /**
     * ## Calculates the default size for a text-based span without padding.
     *
     * Returns an array with the total width and height.
     *
     * @param context The Android context, used to get the text size and default text.
     * @return An `IntArray` of size 2, where `[0]` is the width and `[1]` is the height.
     */
    @JvmStatic
    fun defaultTextSizeNoPadding(context: Context?): IntArray {
        if (context == null) {
            return intArrayOf(0, 0)
        }

        val paint = Paint()
        val resources = context.resources

        // Resources may be null, so lookups use safe calls.
        paint.textSize = resources?.getDimension(R.dimen.input_text_size) ?: 0F
        val hintCanvasText: String? = resources?.getString(R.string.canvas_input_text_hint)

        val targetSize = IntArray(2)

        // Unlike defaultTextSize, this uses the advance width only and adds no padding.
        val overSize = paint.measureText(hintCanvasText)
        val textHeight = paint.fontMetricsInt.bottom - paint.fontMetricsInt.top

        targetSize[0] = ceil(overSize).toInt()
        targetSize[1] = textHeight

        return targetSize
    }

    /**
     * ## Retrieves the default horizontal and vertical padding for a span.
     *
     * @param context The Android context used to access dimension resources.
     * @return A `Pair<Float, Float>` where `first` is horizontal padding and `second` is vertical padding.
     */
    @Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate")
    @JvmStatic
    fun getDefaultSpanPadding(context: Context): Pair<Float, Float> {
        // `getDimension()` returns the value in pixels as a float.
        val horizontalPadding = context.resources.getDimension(R.dimen.span_horizontal_padding)
        val verticalPadding = context.resources.getDimension(R.dimen.span_vertical_padding)
        return Pair(horizontalPadding, verticalPadding)
    }

    /**
     * ## 获取单个字符的宽度
     *
     * 该函数以一个表情字符为基准，计算单个文字在给定字号下的宽度。
     *
     * @param context Android 上下文。
     * @param textSize 文本的字号大小（像素）。该大小用于设置 TextPaint 的 TextSize 属性。
     * @return 返回计算出的文本宽度，单位为像素。
     */
    @JvmStatic
    fun getSingleWordWidth(context: Context, textSize: Float): Float {
        // 1. 初始化文本画笔
        val textPaint = TextPaint()
        textPaint.textSize = textSize

        // 2. 测量文本宽度
        // 使用 measureText 方法计算文本的理论宽度，它返回的是浮点数
        // 再将浮点数向上取整，得到一个整数宽度
        val textWidth = ceil(textPaint.measureText("🙂")).toInt()

        // 3. 将整数宽度转换为浮点数并向上取整
        return ceil(textWidth.toFloat())
    }

    /**
     * ## 获取单个文本元素的最大宽度
     *
     * 该函数计算并返回一个文本元素的最大可能宽度。它考虑了文本的字号和文本元素的水平内边距。
     *
     * @param context 上下文对象，用于访问资源。
     * @param textSize 文本的字号大小（像素）。这个值用于设置 TextPaint 的 TextSize 属性。
     *
     * @return 返回计算出的文本元素的最大宽度（像素），包括文本左、右的内边距。
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @JvmStatic
    fun getSingleWordWidthWithPadding(context: Context, textSize: Float): Float {
        // 1. 初始化文本画笔
        val textPaint = TextPaint()
        textPaint.textSize = textSize

        // 2. 测量文本宽度
        // 使用 measureText 方法计算单个字符的理论宽度，它返回的是浮点数
        // 再将浮点数向上取整，得到一个整数宽度，作为单个字符的最大尺寸，防止因精度问题导致显示不完整
        val textWidth = ceil(textPaint.measureText("🙂")).toInt()

        // 3. 获取内边距并计算总宽度
        // `getDefaultSpanPadding` 返回一个 Pair，其中 first 是左右内边距值
        // 乘以 2 是为了计算总的水平内边距（左 + 右）
        val paddingHorizontal = getDefaultSpanPadding(context).first * 2

        // 4. 将整数宽度转换为浮点数并向上取整，再加上内边距
        return paddingHorizontal + ceil(textWidth.toFloat())
    }

    @RequiresApi(31)
    fun Context.isElegantTextHeightEnabled(): Boolean {
        val attrs = intArrayOf(android.R.attr.elegantTextHeight)
        // use recycles the TypedArray; false is returned when the theme does not set the
        // attribute.
        val value = obtainStyledAttributes(attrs).use { typedArray ->
            // `getBoolean` 尝试获取属性值。
            // 因为属性值是布尔类型，所以使用 getBoolean(0, default) 方法。
            typedArray.getBoolean(0, false)
        }
        AppLogger.BASIC.e("TextTools","isElegantTextHeightEnabled:${value}")
        return value
    }
}
