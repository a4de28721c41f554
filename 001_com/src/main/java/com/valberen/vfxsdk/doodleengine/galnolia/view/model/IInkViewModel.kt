/*
 * Declares the contract between an ink drawing view model and its host. The host hands over a
 * render-rect manager, pushes rect, scale and size changes, and asks for a page to be rendered to
 * screen. A nested listener carries surface and visible-size events back to the host. The three
 * hooks with empty default bodies are optional for implementers.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view.model

import android.graphics.PointF
import android.graphics.RectF
import android.view.SurfaceHolder
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView

interface IInkViewModel {
    fun addDrawView(canvasRendRectManager: CanvasRendRectManager?)
    fun changeRendRect(rect: RectF)
    fun rendToScreen(rect: RectF?, pageIndex: Int, reason: String)
    fun onScaleChanged(scale: Float, startX: Float, startY: Float, focalPoint: PointF?)
    fun onInitFinish(){}
    fun onCanvasStateChanged(state:Int){}
    fun onSizeChanged(width: Int, height: Int) {}

    val paintEditBgView: PaintEditBgView?
    fun release()
    fun setInkViewListener(inkViewListener: IInkViewListener?)

    /**
     * Callback set through setInkViewListener; only onViewRefresh has a default body.
     */
    interface IInkViewListener {
        fun onSurfaceChange(holder: SurfaceHolder?, format: Int, width: Int, height: Int)
        fun onVisibleSizeChanged(width: Int, height: Int)
        fun onInitAndSetVisibleSizeFinish()
        fun canVisibleSizeChanged(width: Int): Boolean
        fun onViewRefresh(left: Int, top: Int){}
    }
}
