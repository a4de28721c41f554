/*
 * Draws a notebook cover clipped to a fixed size taken from two corner dimensions. Three bitmaps
 * are rasterised at that size when the view is built: the cover image, a shadow and a mask. onDraw
 * composites them in an offscreen layer. The two setters swap only the cover bitmap and request a
 * redraw.
 */
package com.nearme.note.activity.notebook

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.ixlalor.note.R

class CoverImageView : View {
    private lateinit var mDstBitmap: Bitmap
    private lateinit var mDrawableBitmap: Bitmap
    private lateinit var mShadowDrawableBitmap: Bitmap
    private var mBigCornerWidth: Int = 0
    private var mBigCornerHeight: Int = 0
    private var mPdXfermodeDARKEN: PorterDuffXfermode? = null
    private var mPdXfermodeDSTOUT: PorterDuffXfermode? = null

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context) : super(context) {
        init()
    }

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init()
    }

    private fun init() {
        mBigCornerWidth = context.resources.getDimensionPixelOffset(R.dimen.note_book_big_corner_width)
        mBigCornerHeight = context.resources.getDimensionPixelOffset(R.dimen.note_book_big_corner_height)
        // The !! throws if any of these drawables cannot be loaded, so construction fails rather
        // than drawing without a bitmap.
        val drawable = ContextCompat.getDrawable(context, R.drawable.img_cover_default)!!
        mDrawableBitmap = drawable.toBitmap(mBigCornerWidth, mBigCornerHeight)
        val shadowDrawable = ContextCompat.getDrawable(context, R.drawable.bg_note_book_edit_big)!!
        mShadowDrawableBitmap = shadowDrawable.toBitmap(mBigCornerWidth, mBigCornerHeight)
        val dstDrawable =
            AppCompatResources.getDrawable(context, R.drawable.bg_note_book_edit_big_corner)!!
        mDstBitmap = dstDrawable.toBitmap(mBigCornerWidth, mBigCornerHeight)
        mPdXfermodeDARKEN = PorterDuffXfermode(PorterDuff.Mode.DARKEN)
        mPdXfermodeDSTOUT = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    @SuppressLint("DrawAllocation")
    public override fun onDraw(canvas: Canvas) {
        val paint = Paint()
        paint.isFilterBitmap = false
        paint.style = Paint.Style.FILL

        // Blending happens in a separate layer, so the DST_OUT step removes pixels from the cover
        // and shadow alone, not from whatever the parent drew beneath.
        val sc = canvas.saveLayer(RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
        //1. draw img
        canvas.drawBitmap(mDrawableBitmap, 0f, 0f, paint)

        //2. draw shadow
        paint.xfermode = mPdXfermodeDARKEN
        // DARKEN keeps, per channel, the darker of cover and shadow, so the shadow can only darken
        // the cover.
        canvas.drawBitmap(mShadowDrawableBitmap, 0f, 0f, paint)

        //3. out bitmap
        paint.xfermode = mPdXfermodeDSTOUT
        // DST_OUT clears the layer wherever the mask is opaque, in proportion to its alpha, which
        // cuts the cover to the mask's shape.
        canvas.drawBitmap(mDstBitmap, 0f, 0f, paint)

        paint.xfermode = null
        canvas.restoreToCount(sc)
    }

    /**
     * This does not call super, so the view's real background is left untouched and the resource
     * replaces the cover bitmap instead. A missing drawable keeps the old bitmap but still
     * triggers a redraw.
     */
    override fun setBackgroundResource(resid: Int) {
        ContextCompat.getDrawable(context, resid)?.let {
            mDrawableBitmap = it.toBitmap(mBigCornerWidth, mBigCornerHeight)
        }
        invalidate()
    }

    fun setImageResource(resid: Int) {
        ContextCompat.getDrawable(context, resid)?.let {
            mDrawableBitmap = it.toBitmap(mBigCornerWidth, mBigCornerHeight)
        }
        invalidate()
    }

}
