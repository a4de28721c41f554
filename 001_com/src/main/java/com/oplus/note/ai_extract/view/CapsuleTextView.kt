/*
 * Shows a title in a capsule made of a loading button and a plain text view, and shortens the
 * title in the middle with dots when space runs short. setText and setProgressText measure the
 * width the full title needs. They then post a runnable to the parent, so the work runs later on
 * the UI thread. calculateMaxWidth works out the space left in the parent and reports it to an
 * (Int) -> Unit callback, a shape that ProgressTextCallback fits. updateTitleWidth or the callback
 * compares that space with the needed width, then shows either the full title or one from
 * adjustTitle. showLoading switches the button to its loading state.
 */
package com.oplus.note.ai_extract.view

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import com.garberex.appcompat.button.COUILoadingButton
import com.garberex.appcompat.textview.COUITextView
import com.nearme.note.SwitchFunction
import com.oplus.note.ai_extract.R
import kotlin.math.ceil

/**
 * 文字胶囊控件
 */
class CapsuleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr, 0) {

    companion object {
        const val DEFAULT_VALUE = 0
        private const val TAG = "CapsuleTextView"

        @JvmStatic
        fun updateTitleWidth(
            capSuleTextDynamicMaxWidth: Int,
            minTitleWidth: Int,
            maxTitleWidth: Int,
            paint: TextPaint,
            capSuleTextView: CapsuleTextView,
            titleText: String
        ) {
            // For example, with available 500, max 400 and min 100, surplus is 300 and adjustTitle
            // is limited to 301. The button width becomes 400.
            if (maxTitleWidth < capSuleTextDynamicMaxWidth) {
                // 有限同 否则缩略
                val surplus = if (maxTitleWidth - minTitleWidth > 0) maxTitleWidth - minTitleWidth else null
                surplus?.let {
                    Log.d(TAG, "[setText] maxTitleWidth:$it")
                    // The +1 lets a title that measures exactly surplus pixels pass adjustTitle's
                    // strict < test.
                    val adjustedTitle = capSuleTextView.adjustTitle(titleText, 1, paint, it + 1)
                    capSuleTextView.tvTitleLoading.layoutParams.width = maxTitleWidth
                    capSuleTextView.tvTitleLoading.text = adjustedTitle
                }
            } else {
                // 无限同
                capSuleTextView.tvTitleLoading.layoutParams.width = capSuleTextDynamicMaxWidth
                capSuleTextView.tvTitleLoading.text = titleText
            }
            // Needed because setting layoutParams.width in place does not by itself schedule a new
            // layout.
            capSuleTextView.requestLayout()
        }
    }

    private val maxWidthWhenNoCancelButton: Int by lazy { SwitchFunction(context, 13).invoke() as Int }

    private val leftLoadingViewWidth: Int by lazy { CapsuleMetricsProvider(context, 0).invoke() as Int }

    /**
     * 用于带有已经生成进度效果的UI
     */
    private val tvTitleLoading by lazy { findViewById<COUILoadingButton>(R.id.tv_title_loading) }

    /**
     * 用于没有生成进度效果的UI
     */
    private val tvTitle by lazy { findViewById<COUITextView>(R.id.tv_title) }

    /**
     * The layout is attached to this view here, so the lazy findViewById lookups find their views
     * on first use after construction.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.picture3d_editor_progress_capsule_text_layout, this, true)
    }

    /**
     * 自适应调节标题
     * 以中间三个字为中心，横向浮动
     */
    fun adjustTitle(title: String, offset: Int, paint: TextPaint, maxTitleWidth: Int): String {
        // With a 10-character title and offset 1, the left part is indices 0–3. subRightText is
        // substring(5, 9) and subFullText is substring(6, 9).
        val subLeftPosition: Int = title.length / 2 - offset
        // A negative position, or one past the end on the right side, gives an empty part, so that
        // side contributes nothing.
        val subLeftText = if (subLeftPosition < 0) "" else title.substring(0, subLeftPosition)

        val subRightPosition: Int = title.length / 2 + offset
        val subRightText = if (subRightPosition > title.length - 1) "" else title.substring(subRightPosition - 1, title.length - 1)
        val subFullText = if (subRightPosition > title.length - 1) "" else title.substring(subRightPosition, title.length - 1)
        //间隔一个字的标题文字和省略号的总宽度
        val subLeftTextTitleWidth = paint.measureText(subLeftText + subRightText)
        //间隔一个字的标题文字和省略号的总宽度
        val subRightTextTitleWidth = paint.measureText(subLeftText + subFullText)
        // The measured widths leave out the dots string. The longer right part is tried first,
        // then the one a character shorter.
        return if (subLeftTextTitleWidth < maxTitleWidth) {
            val adjustedTitle =
                subLeftText + resources.getString(R.string.loading_button_dots) + subRightText
            Log.d(TAG, "[adjustTitle] OnlySubLeft adjustedTitle:$adjustedTitle")
            adjustedTitle
        } else if (subRightTextTitleWidth < maxTitleWidth) {
            val adjustedTitle =
                subLeftText + resources.getString(R.string.loading_button_dots) + subFullText
            Log.d(TAG, "[adjustTitle] SubFullText adjustedTitle:$adjustedTitle")
            adjustedTitle
        } else {
            // If neither fits, it recurses with offset + 1, which moves each cut one character
            // further from the middle.
            adjustTitle(title, offset + 1, paint, maxTitleWidth)
        }
    }

    /**
     * 计算最大宽度：父布局宽度减去父布局内边距、所有子控件的水平外边距以及其他可见子控件的宽度
     */
    fun calculateMaxWidth(onWidthCalculated: (Int) -> Unit) {
        // In this case onWidthCalculated is never called.
        if (parent !is ViewGroup) {
            Log.d(TAG, "[calculateMaxWidth] view is not a childView,unable to calculate result")
            return
        }
        var maxWidth = 0
        val parentWidth = (parent as ViewGroup).width
        Log.d(TAG, "[calculateMaxWidth] parentWidth:$parentWidth")
        val parentHorizontalPaddingWidth =
            (parent as ViewGroup).paddingStart
                .plus((parent as ViewGroup).paddingEnd)
        var childrenWidth = 0
        var childHorizontalMargin: Int

        childHorizontalMargin=0
        (parent as ViewGroup).children.forEach {
            val marginStart = if (it.layoutParams is ViewGroup.MarginLayoutParams) {
                (it.layoutParams as ViewGroup.MarginLayoutParams).marginStart
            } else {
                0
            }
            val marginEnd = if (it.layoutParams is ViewGroup.MarginLayoutParams) {
                (it.layoutParams as ViewGroup.MarginLayoutParams).marginEnd
            } else {
                0
            }
            childHorizontalMargin += marginStart + marginEnd
            Log.d(TAG, "[calculateMaxWidth] childHorizontalMargin:$childHorizontalMargin}")
            //不能把未布局的加上容易得到0
            if (it !is CapsuleTextView && it.visibility != View.GONE) {
                childrenWidth += it.measuredWidth
            }
        }

        // 先求取去除取消输入和间距后剩下的宽度
        maxWidth = parentWidth - parentHorizontalPaddingWidth - childHorizontalMargin - childrenWidth
        Log.d(TAG, "[calculateMaxWidth] maxWidth:$maxWidth")

        // The callback runs at once on the calling thread, before this method returns.
        onWidthCalculated(maxWidth)
    }

    /**
     * The loading button is shown and the plain text view is removed from layout (GONE) before the
     * new text and width are applied.
     */
    fun showLoading(width: Int, title: String) {
        tvTitleLoading.visibility = VISIBLE
        tvTitle.visibility = GONE
        // 切换成loading状态
        tvTitleLoading.switchToLoadingState()
        // 设置文字
        tvTitleLoading.setLoadingText(title)
        // 重置宽度
        tvTitleLoading.layoutParams.width = width
        // Requests layout so the width changed in place takes effect.
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On every attach, width is reset to WRAP_CONTENT and height to MATCH_PARENT, overriding
        // whatever the parent's params held.
        layoutParams?.let {
            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * for progress loading
     */
    fun setProgressText(title: String) {
        // 把loading标题完全展示出来，所需要的最小宽度
        // 获取到所需要使用按钮方式实现loading的最小宽度
        val loadingTitleWidth = tvTitleLoading.paint.measureText(title)
        // The dots width is truncated to Int, while the title width stays a float until the ceil
        // below.
        val dotWidth = tvTitleLoading.paint.measureText(resources.getString(R.string.loading_button_dots)).toInt()
        val paddingHorizontal = tvTitleLoading.paddingStart + tvTitleLoading.paddingEnd
        // For example, a title of 120.4, dots of 18 and padding of 24 give ceil(163.4) = 164.
        val minWidthUsingButtonLoading: Int = ceil(loadingTitleWidth + dotWidth + paddingHorizontal + 1).toInt()
        // 计算渐显loading的最小宽度，及标题完全展示时的宽度
        Log.d(
            TAG, "[setProgressText] minWidthUsingButtonLoading:$minWidthUsingButtonLoading" +
                    ",dotWidth:$dotWidth" +
                    ",paddingHorizontal:${paddingHorizontal}" +
                    ",loadingTitleWidth:${loadingTitleWidth}"
        )
        (parent as ViewGroup).post(
            CapsuleDeferredRunnable(
                minWidthUsingButtonLoading,
                paddingHorizontal,
                dotWidth,
                tvTitleLoading.paint,
                this@CapsuleTextView,
                title
            )
        )
    }

    fun setText(title: String?) {
        // A null title is handled as empty text, so only padding + 1 is measured.
        val text = title ?: ""
        if (tvTitleLoading.visibility != VISIBLE)
            tvTitleLoading.visibility = VISIBLE
        // Unlike setProgressText, this minimum leaves out the dots width. A 100.2-pixel text with
        // 24 padding gives ceil(125.2) = 126.
        val minWidthUsingBuiltIn = ceil(tvTitleLoading.paint.measureText(text) + (tvTitleLoading.paddingStart + tvTitleLoading.paddingEnd) + 1).toInt()
        (parent as ViewGroup).post(
            CapsuleEntryRunnable(
                minWidthUsingBuiltIn,
                tvTitleLoading.paddingStart + tvTitleLoading.paddingEnd,
                tvTitleLoading.paint,
                this@CapsuleTextView,
                text
            )
        )
    }
}
