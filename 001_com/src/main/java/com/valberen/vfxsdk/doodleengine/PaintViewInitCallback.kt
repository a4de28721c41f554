/*
 * Stores the views handed back by engine setup on the PaintView, flags the SDK initialized, then
 * applies cached data.
 */
package com.valberen.vfxsdk.doodleengine

import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView
import com.valberen.vfxsdk.doodleengine.view.PaintSurfaceView
import com.valberen.vfxsdk.doodleengine.view.PaintTextureView

internal class PaintViewInitCallback(private val paintView: PaintView) : (PaintSurfaceView?,
                                                                         PaintTextureView?,
                                                                         PaintEditBgView?) -> Unit {
    override fun invoke(
        surfaceView: PaintSurfaceView?,
        textureView: PaintTextureView?,
        editBgView: PaintEditBgView?
    ) {
        paintView.sdkInitState = true
        paintView.mSurfaceView = surfaceView
        paintView.mTextureView = textureView
        // A null background view gets no draw callback and is stored as null.
        editBgView?.setOnPaintEditBgDrawCallback(paintView.editBgDrawingCallback)
        paintView.mEditBgView = editBgView
        // Called last so cached data is applied after all view fields are set.
        paintView.useCacheData()
    }

}
