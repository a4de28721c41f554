/*
 * Renders a to-do checkbox in front of a paragraph of rich text and toggles it on tap. The icon
 * comes from the editor's skin when it has checkbox resources, otherwise from built-in drawables.
 * chooseHeight grows the first line to fit the icon, and drawLeadingMargin paints it and stores
 * its bounds in mBounds. isTouchOn hit-tests those bounds, so a tap can only hit after a draw.
 * onClick flips the element and hands the span range and new state to the OperateNotify, while
 * updateDrawState dims checked text.
 */
package com.nearme.note.editor.span

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan
import android.util.Pair
import android.view.View
import android.widget.EditText

import com.nearme.note.MyApplication
import com.nearme.note.editor.OplusRichEditText
import com.nearme.note.editor.element.CheckBoxElement
import com.nearme.note.editor.observer.ClickListener
import com.nearme.note.editor.observer.OperateNotify
import com.nearme.note.skin.renderer.EditPageSkinRenderer
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.repo.skin.bean.Skin

/**
 * The element must be non-null before layout, drawing or clicks, since those paths dereference it
 * with !!; the Boolean constructor always supplies one.
 */
class CheckableSpan(editText: EditText, element: CheckBoxElement?) : BaseSpan(), LeadingMarginSpan, LineHeightSpan,
    ClickListener {
    companion object {
        private const val TYPE_SPAN_CHECKABLE = "checkable"
        private const val OFFSET_MULTIPLE_DEFAULT = 3
        const val ALPHA_TEXT_STATE_CHECKED = 77
        const val ALPHA_TEXT_STATE_NORMAL = 255
    }

    private var mCheckboxDrawable: Drawable? = null
    private var mUnCheckboxDrawable: Drawable? = null
    private var mPressed = false
    private val mEditText: EditText
    /**
     * Holds the last drawn icon bounds in layout coordinates and is shared by drawing and touch
     * tests. It stays empty until the first draw, so isTouchOn returns false before then.
     */
    private var mBounds = Rect()

    private val mElement: CheckBoxElement?
    private var mDefaultLeadingMargin = 0
    private var mOpNotify: OperateNotify? = null

    constructor(editText: EditText, check: Boolean) : this(editText, CheckBoxElement("checkable", check))

    init {
        mEditText = editText
        mElement = element
        init()
    }

    /**
     * Loads each state's drawable once and then reuses it, so a later skin change does not reach a
     * span that already exists.
     */
    private fun getCheckboxDrawable(isCheck: Boolean): Drawable {
        return if (isCheck) {
            mCheckboxDrawable
                ?: loadRes(true).also { mCheckboxDrawable = it }
        } else {
            mUnCheckboxDrawable
                ?: loadRes(false).also { mUnCheckboxDrawable = it }
        }
    }

    private fun getDefaultCheckboxDrawable(isCheck: Boolean): Drawable {
        return if (isCheck) {
            mEditText.context.getDrawable(R.drawable.note_detail_todo_checked_on)
        } else {
            mEditText.context.getDrawable(R.drawable.note_detail_todo_checked_off)
        }!!
    }

    private fun init() {
        val context = mEditText.context
        // The field's text direction follows the window's layout direction only for an Activity
        // context; any other context forces left-to-right.
        if (context is Activity) {
            val contentView = context.window.decorView
            val direction = contentView.layoutDirection
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                mEditText.textDirection = View.TEXT_DIRECTION_RTL
            } else {
                mEditText.textDirection = View.TEXT_DIRECTION_LTR
            }
        } else {
            mEditText.textDirection = View.TEXT_DIRECTION_LTR
        }

        mDefaultLeadingMargin = UiHelper.dp2px(24f)
    }

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        istartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt
    ) {
        // Only the line where the span starts is grown; later lines of a wrapped item keep their
        // height.
        val spanStart = (text as Spanned).getSpanStart(this)
        if (start != spanStart) {
            return
        }
        // Grow the first line of the span so the checkbox fits
        val imgSize = getCheckboxDrawable(mElement!!.isChecked).intrinsicHeight
        // Worked case with v equal to istartv: an ascent of -40 and a descent of 10 give 50. A 60
        // px icon leaves 10, so the ascent becomes -45 and the descent 15. An odd gap loses a
        // pixel to integer halving.
        val textLineHeight = fm.descent + v - fm.ascent - istartv
        val selfLineTotalSpaceHeight = imgSize - textLineHeight
        if (selfLineTotalSpaceHeight > 0) {
            fm.ascent -= selfLineTotalSpaceHeight / 2
            fm.descent += selfLineTotalSpaceHeight / 2
        }
        // Then the top-to-bottom height is checked as well, and any shortfall goes entirely below
        // the line by raising bottom.
        val lineHeight = v + fm.bottom - fm.top - istartv
        val layoutLineTotalSpaceHeight = imgSize - lineHeight
        if (layoutLineTotalSpaceHeight > 0) {
            fm.bottom += layoutLineTotalSpaceHeight
        }
    }

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        // Draws once per paragraph, on its first line, measuring from the top of the span start's
        // line rather than the given top.
        if (!first) {
            return
        }
        val line = layout.getLineForOffset((text as Spanned).getSpanStart(this))
        val lineTop = layout.getLineTop(line)
        val drawable = getCheckboxDrawable(mElement!!.isChecked)
        // Centres the icon within the paint's ascent-to-descent height; an icon taller than the
        // text is pinned to the line top instead of rising above it.
        val offsetY = ((p.fontMetrics.descent - p.fontMetrics.ascent - drawable.intrinsicHeight) / 2).toInt()
        val offsetDrawableY = if (offsetY < 0) 0 else offsetY
        mBounds.top = lineTop + offsetDrawableY
        mBounds.bottom = mBounds.top + drawable.intrinsicHeight
        // A negative dir means right-to-left, where the margin extends leftward from x, so the
        // icon ends at x.
        if (dir < 0) {
            mBounds.right = x
            mBounds.left = x - drawable.intrinsicWidth
        } else {
            mBounds.left = x
            mBounds.right = x + drawable.intrinsicWidth
        }
        drawable.bounds = mBounds
        drawable.draw(c)
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return mDefaultLeadingMargin
    }

    override fun isTouchOn(eventX: Int, eventY: Int): Boolean {
        // Converts view coordinates to layout coordinates by removing the left and top compound
        // padding and adding back the vertical scroll.
        return mBounds.contains(
            eventX - mEditText.compoundPaddingLeft,
            eventY + mEditText.scrollY - mEditText.compoundPaddingTop
        )
    }

    fun isUserChecked(): Boolean {
        return mElement?.isChecked ?: false
    }

    override fun onClick() {
        StatisticsUtils.setEventNoteTodoStatus(MyApplication.appContext, if (mElement!!.isChecked) 1 else 0)
        // The range is read before toggling and passed with the new state so the listener can
        // refresh that part of the text.
        val start: Int = mEditText.text.getSpanStart(this)
        val end: Int = mEditText.text.getSpanEnd(this)
        val newState = !mElement.isChecked
        mElement.setCheck(!mElement.isChecked)
        StatisticsUtils.setEventNoteTodoStatus(MyApplication.appContext, if (!mElement.isChecked) 1 else 0)
        mOpNotify?.refreshView(start, end, newState)
    }

    private fun loadRes(isCheck: Boolean): Drawable {
        if (mEditText is OplusRichEditText) {
            val checkboxRes: Pair<String, Skin.EditPage.Checkbox>? = mEditText.checkboxRes
            if (checkboxRes != null) {
                val drawable = if (isCheck) EditPageSkinRenderer.getCheckDrawable(
                    mEditText.context,
                    checkboxRes.first as String,
                    checkboxRes.second as Skin.EditPage.Checkbox,
                    null
                ) else EditPageSkinRenderer.getUnCheckDrawable(
                    mEditText.context,
                    checkboxRes.first as String,
                    checkboxRes.second as Skin.EditPage.Checkbox,
                    null
                )
                // Falls back to the built-in icon when the skin renderer yields no drawable.
                return drawable ?: getDefaultCheckboxDrawable(isCheck)
            }
            return getDefaultCheckboxDrawable(isCheck)
        }
        return getDefaultCheckboxDrawable(isCheck)
    }

    fun setOperateNotify(notify: OperateNotify?) {
        mOpNotify = notify
    }

    override fun setPressed(pressed: Boolean) {
        if (mPressed != pressed) {
            mPressed = pressed
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        if (mElement!!.isChecked) {
            ds.alpha = ALPHA_TEXT_STATE_CHECKED
        } else {
            ds.alpha = ALPHA_TEXT_STATE_NORMAL
        }
    }
}
