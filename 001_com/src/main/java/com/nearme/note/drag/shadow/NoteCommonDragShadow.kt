/*
 * Builds the drag shadow for a note view. The constructor picks a scale, wraps the view as shadow
 * content (a rounded bitmap snapshot or the view itself), inflates a layout holding a
 * ShadowWrapperView, and works out the shadow size. onProvideShadowMetrics reports that size with
 * the touch point at its centre. onDrawShadow measures, lays out and draws the inflated layout
 * into the canvas clip bounds. When OplusBuildProxy.isVersionAtLeast37 is false, a count badge is
 * set up and the content is released after drawing.
 */
package com.nearme.note.drag.shadow

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.nearme.note.drag.ShadowContentHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy

@SuppressLint("InflateParams")
class NoteCommonDragShadow(
    view: View, private val dragDropCount: Int,
    hasRadius: Boolean,
    isTodoItem: Boolean,
    shadowRadius: Float? = null,
    parentScale: Float = 1f, bgColor: Int? = null,
    path: String? = null, srcRect: Rect? = null,
    capturedElement: String? = null, imageType: Int = -1,
    maxDropCount: Int? = null,
) : View.DragShadowBuilder(view) {
    companion object {
        private const val TAG = "NoteCommonDragShadow"
    }

    private val scale: Float
    private var layoutPadding: Float
    private val layoutMarginEnd: Float
    private val layoutMarginTop: Int

    private val maxDropCount: Int?

    private val width: Int
    private val height: Int

    private val mShadowView: View

    val realWidth: Int
        get() = width

    init {
        // A given srcRect sets the measured size; otherwise the whole view's size is used.
        val w = srcRect?.width() ?: view.width
        val h = srcRect?.height() ?: view.height
        val (needScale, needCut) = ShadowContentHelper.getScale(
            view.context,
            (w * parentScale).toInt(),
            (h * parentScale).toInt()
        )
        // The helper's fit scale is combined with the parent's scale, e.g. 0.5 with parentScale 2
        // gives 1.0.
        scale = needScale * parentScale
        layoutPadding =
            view.context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_padding)
                .toFloat()
        // Padding only grows for enlarging scales: at scale 1.5 a 10px padding becomes 15px, while
        // scales of 1 or less leave it unchanged.
        if (scale > 1) {
            layoutPadding *= scale
        }
        layoutMarginEnd =
            view.context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_margin_end)
                .toFloat()
        layoutMarginTop =
            view.context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_margin_top)
        this.maxDropCount = maxDropCount

        val shadowView = LayoutInflater.from(view.context)
            .inflate(R.layout.drawshadow_item_layout, null)
        val shadowContent = shadowView.findViewById<ShadowWrapperView>(R.id.shadow_content)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "init: hasRadius=$hasRadius, needCut=$needCut"
        )
        // A rounded bitmap snapshot is used when the view has no radius of its own or the helper
        // asks for a cut; the corner radius then defaults to the blur radius dimension.
        val shadowContentObj = if (!hasRadius || needCut) {
            val radius =
                (shadowRadius
                    ?: view.context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_blur_radius)
                        .toFloat())
            val bitmap = ShadowContentHelper.getBimapFromViewWithRadius(
                view, scale,
                ShadowContentHelper.getShowRect(view, parentScale, srcRect),
                radius, path, capturedElement, imageType
            )
            BitmapDefaultShadowContent(view, bitmap, dragDropCount, isTodoItem)
        } else {
            if (isTodoItem && OplusBuildProxy.isVersionAtLeast37()) {
                val radius =
                    (shadowRadius
                        ?: view.context.resources.getDimensionPixelOffset(R.dimen.coui_round_corner_m)
                            .toFloat())
                val bitmap = ShadowContentHelper.getBimapFromViewWithRadius(
                    view, scale,
                    ShadowContentHelper.getShowRect(view, parentScale, srcRect),
                    radius, path, capturedElement, imageType
                )
                BitmapDefaultShadowContent(view, bitmap, dragDropCount, true)
            } else {
                ViewDefaultShadowContent(view, scale, dragDropCount)
            }
        }
        // Caller overrides are applied before the content is handed to the wrapper, since
        // updateShadowContent reads the shadow settings at that point.
        bgColor?.let { shadowContentObj.bgColor = it }
        shadowRadius?.let { shadowContentObj.contentShadowRadius = it }
        shadowContent.updateShadowContent(shadowContentObj)
        // Width is the scaled content plus padding on both sides plus the end margin, e.g. 200px
        // content at scale 0.5, 10px padding and 8px margin give 128.
        val w1 = shadowContentObj.scale * shadowContentObj.contentWidth + layoutPadding * 2
        width = (w1 + layoutMarginEnd).toInt()
        val h1 =
            shadowContentObj.scale * shadowContentObj.contentHeight + layoutPadding * 2 + layoutMarginTop
        // getItemsExtraHeight depends on the item count set by updateShadowContent above, so the
        // height must be computed after that call; e.g. 3 items with a 6px margin add 12px.
        height = (h1 + shadowContent.getItemsExtraHeight()).toInt()
        this.mShadowView = shadowView
        if (!OplusBuildProxy.isVersionAtLeast37()) {
            initCountView(this.mShadowView)
        }
        this.mShadowView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "init w=$width h=$height s=$scale vw=${view.width} vh=${view.height} oriScale=$parentScale"
        )
    }

    /**
     * The count badge is skipped if the layout lacks it and hidden for one item or fewer;
     * otherwise it shows dragDropCount, or "max+" when the count exceeds maxDropCount, e.g. 120
     * with a maximum of 99 shows "99+".
     */
    private fun initCountView(shadowView: View) {
        val countView = shadowView.findViewById<COUIHintRedDot>(R.id.dragshadow_item_count)
        if (countView == null) {
            return
        }
        countView.setPointMode(2)
        if (dragDropCount <= 1) {
            countView.visibility = View.GONE
            return
        }
        countView.setPointNumber(dragDropCount)
        countView.visibility = View.VISIBLE
        if (maxDropCount != null && dragDropCount > maxDropCount) {
            countView.setPointText("$maxDropCount+")
        }
    }

    /**
     * The layout is measured exactly to the clip bounds, and the back-card view is sized before
     * layout so the stacked cards have their dimensions when drawn.
     */
    override fun onDrawShadow(canvas: Canvas) {
        val clipBounds = canvas.clipBounds
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDrawShadow $clipBounds")
        mShadowView.measure(
            View.MeasureSpec.makeMeasureSpec(clipBounds.right - clipBounds.left, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(clipBounds.bottom - clipBounds.top, View.MeasureSpec.EXACTLY)
        )
        val shadowContent = mShadowView.findViewById<ShadowWrapperView>(R.id.shadow_content)
        shadowContent.measureShadowBg()
        mShadowView.layout(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom)
        mShadowView.draw(canvas)
        if (!OplusBuildProxy.isVersionAtLeast37()) {
            shadowContent.shadowContent?.release()
        }
    }

    /**
     * The values set by super are overwritten with the size computed in init and a touch point at
     * its centre, e.g. 128x90 gives (64, 45).
     */
    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
        outShadowSize.set(width, height)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onProvideShadowMetrics w=$width h=$height")
        outShadowTouchPoint.set(width / 2, height / 2)
    }
}
