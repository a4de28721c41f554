/*
 * Places a text string into the current ink selection as a text element. onButtonClick reads the
 * selection rectangle and the canvas scale and offsets from the implement's InkFunc, then waits
 * briefly. It centres a box of the measured text size on the selection and lets SpanRectUtils
 * shift that box into the render rectangle. It converts pixels to engine units by removing the
 * offset and dividing by visibleWidth/1000 and by the scale. The resulting SimpleTextData replaces
 * the selected data, and the selector is then closed.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.span.data.SpanRectUtils
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.data.SimpleTextData
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 文本替换器 - GalnoliaStylusImpl 的内部委托类
 *
 * 负责将文本内容替换到墨迹选中区域，包括：
 * - 计算文本渲染尺寸
 * - 位置校正（确保文本在渲染区域内）
 * - 坐标系转换（像素 ↔ SDK 坐标）
 * - 文本数据封装与提交
 *
 * @param implement GalnoliaStylusImplement实例，提供墨迹功能和编辑功能的访问
 * @param content 要替换进选中区域的文本内容
 */
internal class GalnoliaStylusTextReplacer(
    private val implement: GalnoliaStylusImplement,
    private val content: String,
) {

    companion object {
        /**
         * Log lines from this class are written under the implement's tag, not a tag of their own.
         */
        private const val TAG = "GalnoliaStylusImplement"
    }

    /**
     * 处理按钮点击事件，执行完整的文本替换流程
     *
     * 执行步骤：
     * 1. 获取选中区域和缩放信息
     * 2. 在IO调度器上延迟100ms
     * 3. 计算文本渲染尺寸
     * 4. 校正文本位置
     * 5. 坐标系转换：像素 → SDK坐标（应用缩放和偏移）
     * 6. 创建文本数据对象
     * 7. 提交文本替换操作
     * 8. 结束选择
     */
    suspend fun onButtonClick() {
        val mInkFunc: InkFunc? = implement.inkFunc
        val selectRect: RectF? = mInkFunc?.selectEditFunc?.selectRect
        val mScaleInfo: ScaleInfo? = mInkFunc?.scaleInfo

        // With no scale info the transform falls back to identity: scale 1 and offsets 0.
        val scale = mScaleInfo?.scale ?: 1f
        val offsetY = mScaleInfo?.offsetY ?: 0f
        val offsetX = mScaleInfo?.offsetX ?: 0f



        AppLogger.PAINT.d(
            TAG,
            "onButtonClick: " + selectRect + " " + scale + " " + offsetX + " " + offsetY
        )
        // 替换前延迟100ms
        withContext(Dispatchers.IO) {
            // The 100 ms wait suspends on the IO dispatcher, and execution then resumes on the
            // caller's context.
            delay(100)
        }
        // With no selection rectangle, the method ends after the wait and changes nothing.
        selectRect?.let {
            // 可视区域宽度除以1000.0得到缩放因子
            val writing = implement.visibleWidth / 1000.0f

            // 计算文本的初始宽高
            val context: Context = InkSDK.application.applicationContext
            // Element 0 is used as the text box width and element 1 as its height, both in pixels.
            val defaultRectF: IntArray =
                SpanRectUtils.calculateInitRectNoPadding(context, content)

            // 以选中区域中心为中心构建文本矩形
            var location: RectF = RectF(
                it.centerX() - defaultRectF[0] / 2f,
                it.centerY() - defaultRectF[1] / 2f,
                it.centerX() + defaultRectF[0] / 2f,
                it.centerY() + defaultRectF[1] / 2f
            )

            // 校正文本位置，使其位于渲染区域内
            val correctedLocation = SpanRectUtils.fixTextLocationInRendRect(
                implement.context,
                location,
                implement.mRendRect
            )
            AppLogger.PAINT.d(TAG, "onButtonClick: correctedLocation$correctedLocation")

            // 坐标系转换：像素 → SDK坐标
            var rect = RectF().apply {
                // Example: visibleWidth 2000 gives writing 2; with scale 1.5 and offsetX 30, a
                // pixel left of 330 becomes (330 - 30) / 2 / 1.5 = 100.
                left = (correctedLocation.left - offsetX) / writing / scale
                top = (correctedLocation.top - offsetY) / writing / scale
                right = (correctedLocation.right - offsetX) / writing / scale
                bottom = (correctedLocation.bottom - offsetY) / writing / scale
            }
            // 构建文本数据
            val mark = SimpleTextData()
            // The dimension is converted by the same two divisors so that the text keeps its
            // on-screen size; if the context or resources are null, the size becomes 0.
            mark.textSize =
                (InkSDK.application.applicationContext?.resources?.getDimension(R.dimen.input_text_size)
                    ?: 0f) / writing / scale
            mark.textColor = Color.parseColor("#1A1A1A")
            mark.text = content
            mark.contentRectF = rect
            // The content and draw rectangles are the same RectF instance.
            mark.drawRectF = rect

            val marklist = ListData()
            marklist.textData = listOf(mark)
            implement.inkFunc?.selectEditFunc?.replaceData(marklist, null, true)
            // The selector is closed only after the replacement has been submitted.
            implement.inkFunc?.finishSelector()

            AppLogger.PAINT.d(
                TAG,
                "onButtonClick: replace $writing ${mark.drawRectF}"
            )
        }
    }
}
