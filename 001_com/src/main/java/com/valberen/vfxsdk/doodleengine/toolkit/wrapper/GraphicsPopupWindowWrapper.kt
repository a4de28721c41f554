/*
 * Supplies the geometry-shape picker popup for the toolkit. It builds a centered
 * DeToolkitGraphicsContentView limited to supportGeometryTypes and forwards each chosen shape to
 * the Toolkit. The popup is shown at the anchor with the Toolkit passed along.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitGraphicsContentView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow

class GraphicsPopupWindowWrapper(context: Context, val toolkit: Toolkit) :
    BaseToolkitWindowWrapper<DeToolkitGraphicsContentView>(context) {
    override fun onShowPopupWindow(
        proxy: DeToolkitBasePopupWindow,
        anchor: View,
        paintView: PaintView
    ) {
        proxy.show(anchor, toolkit)
    }

    override fun onCreateCustomView(paintView: PaintView): DeToolkitGraphicsContentView {
        return DeToolkitGraphicsContentView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            setOnGraphicsClickListener {
                // A null selection is ignored. Otherwise the toolkit icon is set before the
                // geometry type changes, and the type is passed as its enum ordinal; for example,
                // the third declared type gives 2.
                if (it != null) {
                    toolkit.setGeometryIconResource()
                    toolkit.geometryTypeChange(it.ordinal)
                }

            }
            // The getter runs once here, so the view keeps the list that matched runOplus at
            // creation time.
            setSupportGeometryTypes(this@GraphicsPopupWindowWrapper.supportGeometryTypes)
        }
    }

    /**
     * This is recomputed on each read. With runOplus it is the first four GeometryType values in
     * declaration order, otherwise galnoliaTypes.
     */
    val supportGeometryTypes: List<Paint.GeometryType>
        get() = if (ToolkitModel.runOplus) {
            Paint.GeometryType.values().toList().take(4)
        } else
            Paint.GeometryType.galnoliaTypes
}
