/*
 * Image view for pictures in the note editor that can draw a border and a drag cover on top of the
 * image, and shows selection driven by keys and focus. onDraw draws nothing when there is no
 * drawable or its bitmap is missing or recycled. Otherwise it overlays the border paint and then
 * the cover paint over the view's drawing rect. Selecting requests focus and adds a foreground
 * tint. Losing focus deselects the view, and deselecting also clears the tagged Data's flag.
 */
package com.nearme.note.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.AppCompatImageView
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.RichAdapter
import com.nearme.note.activity.richedit.entity.Data
import com.ixlalor.note.R
import java.lang.ref.WeakReference

class NoteEditImageView : AppCompatImageView {
    companion object {
        const val MAX_BITMAP_SIZE = 100 * 1024 * 1024

        private const val PAINT_WIDTH = 2
    }

    /**
     * Toggled by setDrawCover; when true, onDraw fills the bounds with the drag cover color over
     * the image.
     */
    private var mNeedCover = false
    /**
     * Stays 0 in this class, so the round rects in onDraw are drawn with square corners.
     */
    private var mRoundRadius = 0f
    @VisibleForTesting
    var mNeedBounds = true
    var adapterWeakReference: WeakReference<RichAdapter>? = null

    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mBounds = Rect()
    private var mBoundsRectF = RectF()
    private var mCoverPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        mPaint.color = context.getColor(R.color.edit_image_view_border_color)
        mPaint.strokeWidth = PAINT_WIDTH.toFloat()
        mPaint.style = Paint.Style.STROKE
        mCoverPaint.color = context.getColor(R.color.drag_cover_color)
        mBounds = Rect()
        mBoundsRectF = RectF()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        deleteData(event, adapterWeakReference)
        return super.dispatchKeyEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = drawable
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            // Returning before super.onDraw avoids drawing a recycled bitmap, which Canvas rejects
            // with an exception.
            if (bitmap == null || bitmap.isRecycled) {
                return
            }
        }
        if (drawable == null) {
            return
        }
        super.onDraw(canvas)
        if (mNeedBounds || mNeedCover) {
            // Reads the drawing rect, which includes scroll offsets, into the reused Rect and
            // RectF, so nothing is allocated on each draw.
            getDrawingRect(mBounds)
            mBoundsRectF.set(mBounds)
            if (mNeedBounds) {
                canvas.drawRoundRect(mBoundsRectF, mRoundRadius, mRoundRadius, mPaint)
            }
            if (mNeedCover) {
                canvas.drawRoundRect(mBoundsRectF, mRoundRadius, mRoundRadius, mCoverPaint)
            }
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (!gainFocus) {
            isSelected = false
        }
    }

    fun setDrawCover(cover: Boolean) {
        mNeedCover = cover
        // postInvalidate may be called off the UI thread; it schedules a redraw so the cover
        // appears or disappears.
        postInvalidate()
    }

    fun setEnableBounds(enableBounds: Boolean) {
        // No invalidate here, so the new border setting shows only on the next redraw.
        mNeedBounds = enableBounds
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            requestFocus()
            foreground = ColorDrawable(MyApplication.appContext.getColor(R.color.attachment_selected_color))
        } else {
            foreground = null
            val tag = getTag(R.id.tag_pic_attr)
            (if (tag is Data) tag else null)?.isSelected = false
        }
    }
}
