/*
 * Draws a notebook cover for the drawer list. The cover image is clipped to a rounded rectangle
 * whose right corners are rounder than its left ones, and a shadow can be darkened onto it inside
 * an offscreen layer. A lock icon and a stroked selection border can be drawn on top, each
 * controlled by a public flag. The bitmaps are built from drawables in onAttachedToWindow at a
 * fixed cover size and recycled in onDetachedFromWindow. onDraw scales them into the view's
 * current bounds.
 */
package com.nearme.note.activity.list

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.changeToBitmap
import com.oplus.note.logger.NoteLoggers
import com.ixlalor.note.R

class DrawerCoverImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "DrawerCoverImageView"
    }

    //是否绘制选中效果
    var drawSelectedDrawable = false

    //是否绘制已加密的图标
    var drawEncryptedDrawable = false

    //已选中Drawable画笔宽度
    private val selectBorderWidth: Float = context.resources.getDimension(R.dimen.dp_2)
    private val selectRect = RectF()
    private val drawableRect = RectF()
    private val paint = Paint()
    private val selectedPath = Path()
    private val drawablePath = Path()

    private var drawableBitmap : Bitmap? = null
    //是否绘制阴影drawable
    var drawShadowDrawable = true
    private var shadowDrawableBitmap : Bitmap? = null
    private var dstBitmap : Bitmap? = null
    private var encryptedBitmap : Bitmap? = null
    //距离左侧的边距
    private val offsetStart = context.resources.getDimensionPixelOffset(R.dimen.drawer_notebook_cover_offset_start)
    //距离上面的边距
    private val offsetTop = context.resources.getDimensionPixelOffset(R.dimen.drawer_notebook_cover_offset_top)
    //距离结尾的边距
    private val offsetEnd = context.resources.getDimensionPixelOffset(R.dimen.drawer_notebook_cover_offset_end)
    //距离底部的边距
    private val offsetBottom = context.resources.getDimensionPixelOffset(R.dimen.drawer_notebook_cover_offset_bottom)

    //加密图片距离右侧和上部的间距
    private val encryptedOffset = context.resources.getDimensionPixelOffset(R.dimen.notebook_item_lock_offset)
    /**
     * The cover size comes from the default-config dimension minus the horizontal or vertical
     * offsets. Bitmaps are rasterized once at this size and onDraw then scales them into
     * drawableRect.
     */
    private val bigCornerWidth = DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_width) - offsetStart - offsetEnd
    private val bigCornerHeight = DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_height) - offsetTop - offsetBottom

    private val xfermodeDarken = PorterDuffXfermode(PorterDuff.Mode.DARKEN)

    private val selectBorderColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary)
    private val selectRadiusStart = context.resources.getDimension(R.dimen.dp_5)//选中框左上、左下圆角
    private val selectRadiusEnd = context.resources.getDimension(R.dimen.dp_14)//选中框右上、右下圆角
    private val drawableRadiusStart = context.resources.getDimension(R.dimen.dp_4)//封面左上、左下圆角
    private val drawableRadiusEnd = context.resources.getDimension(R.dimen.dp_12)//封面右上、右下圆角
    /**
     * addRoundRect reads x/y radius pairs in the order top-left, top-right, bottom-right,
     * bottom-left. So the left corners get the start radius and the right corners get the larger
     * end radius.
     */
    private val selectRadii = floatArrayOf(
        selectRadiusStart, selectRadiusStart,
        selectRadiusEnd, selectRadiusEnd,
        selectRadiusEnd, selectRadiusEnd,
        selectRadiusStart, selectRadiusStart
    )
    private val drawableRadii = floatArrayOf(
        drawableRadiusStart, drawableRadiusStart,
        drawableRadiusEnd, drawableRadiusEnd,
        drawableRadiusEnd, drawableRadiusEnd,
        drawableRadiusStart, drawableRadiusStart
    )
    /**
     * Each provider is a Function0, so it serves as a lazy initializer. The drawable is first
     * loaded when onAttachedToWindow asks for it.
     */
    private val shadowDrawable:Drawable? by lazy(ShadowDrawableProvider(context))
    private var drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.img_cover_1)
    private val dstDrawable by lazy(DstDrawableProvider(context))
    private val encryptedDrawable by lazy(EncryptedDrawableProvider(context))

    /**
     * Because detach recycles these bitmaps, every attach rebuilds them. A view that is reattached
     * then draws fresh bitmaps.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        shadowDrawableBitmap = shadowDrawable?.changeToBitmap(bigCornerWidth, bigCornerHeight)
        dstBitmap = dstDrawable?.changeToBitmap(bigCornerWidth, bigCornerHeight)
        drawableBitmap = drawable?.changeToBitmap(bigCornerWidth, bigCornerHeight)
        val lockSize = DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_lock_size)
        encryptedBitmap = encryptedDrawable?.changeToBitmap(lockSize, lockSize)
    }

    /**
     * The references are kept after recycling. This is why onDraw checks isRecycled on the cover
     * bitmap before drawing it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        encryptedBitmap?.recycle()
        dstBitmap?.recycle()
        drawableBitmap?.recycle()
        shadowDrawableBitmap?.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // The selection branch leaves the paint in STROKE style with a border width. These values
        // are reset first so the fills in the next frame are not drawn as outlines.
        paint.isFilterBitmap = false
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0f
        // The offscreen layer confines the DARKEN blend to the cover pixels drawn in this frame.
        // Restoring it also undoes the clip below, so the lock and border are drawn unclipped.
        val saveCount = canvas.saveLayer(RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
        // The cover rect is inset by the border width plus the offsets. For example, a width of
        // 100 with border 2, offsetStart 4 and offsetEnd 6 gives left and top 6 and right 92.
        drawableRect.set(
            offsetStart + selectBorderWidth,
            offsetStart + selectBorderWidth,
            width - selectBorderWidth - offsetEnd,
            height - selectBorderWidth - offsetEnd
        )
        drawablePath.reset()
        drawablePath.addRoundRect(drawableRect, drawableRadii, Path.Direction.CCW)
        canvas.clipPath(drawablePath)
        val drawable = drawableBitmap
        if (drawable != null) {
            if (!drawable.isRecycled){
                canvas.drawBitmap(drawable, null, drawableRect, paint)
            }
        } else {
            NoteLoggers.e(TAG, "drawableBitmap is null")
        }
        if(drawShadowDrawable){
            // DARKEN keeps the smaller value of each channel, so the shadow can only darken the
            // cover and never lighten it.
            paint.xfermode = xfermodeDarken
            if (shadowDrawableBitmap != null) {
                canvas.drawBitmap(shadowDrawableBitmap!!, null, drawableRect, paint)
            } else {
                NoteLoggers.e(TAG, "shadowDrawableBitmap is null")
            }
        }
        // The xfermode is cleared before the layer is restored, so the lock and the border are
        // drawn with normal compositing.
        paint.xfermode = null
        canvas.restoreToCount(saveCount)
        val lock = encryptedBitmap
        if (drawEncryptedDrawable && lock != null) {
            // The lock is placed in the cover's top-right corner, inset by encryptedOffset from
            // the right and top edges of drawableRect.
            val left = drawableRect.right - encryptedOffset - lock.width
            val top = drawableRect.top + encryptedOffset
            canvas.drawBitmap(lock, left, top, paint)
        }
        if (drawSelectedDrawable) {
            selectedPath.reset()
            // A stroke is centered on its path. With a border of 2, the stroke spans 1 to 3 px
            // from each edge, so it stays inside the view.
            selectRect.set(
                selectBorderWidth,
                selectBorderWidth,
                width - selectBorderWidth,
                height - selectBorderWidth
            )
            paint.color = selectBorderColor
            paint.strokeWidth = selectBorderWidth
            paint.style = Paint.Style.STROKE
            selectedPath.addRoundRect(selectRect, selectRadii, Path.Direction.CCW)
            canvas.drawPath(selectedPath, paint)
        }
    }

    /**
     * Replaces the cover and rasterizes it at the same fixed cover size. It then invalidates so
     * onDraw picks up the new bitmap.
     */
    fun setImageResource(resId: Int){
        drawable = ContextCompat.getDrawable(context, resId)
        drawableBitmap = drawable?.changeToBitmap(bigCornerWidth, bigCornerHeight)
        invalidate()
    }

}
