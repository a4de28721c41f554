// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

import android.graphics.PointF
import android.net.Uri
import com.valberen.vfxsdk.doodleengine.CanvasExtendType
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.MenuType

/**
 * Told by a paint view of what happens on its canvas; a listener overrides the events it needs.
 */
interface PaintViewListener {
    fun initialized() {}

    fun onLoaded() {}

    fun onUndid() {}

    fun onRedone() {}

    fun onAddedNode() {}

    fun onAdsorption() {}

    fun onGenerateImage() {}

    fun onResetEnd() {}

    fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {}

    fun onCanvasExtended(code: CanvasExtendType, dy: Float) {}

    fun onScrollLimitChange(currentCanvasWidth: Int, extendCanvasHeight: Int) {}

    fun onLassoOperationBegin(op: LassoOperation) {}

    fun onLassoOperationEnd(op: LassoOperation, code: Int) {}

    fun onMenuChanged(
        type: MenuType,
        strokeCount: Int,
        strokeColor: Int?,
        entityCount: Int,
        entityIdArray: Array<String>,
        entityExtraArray: Array<String>,
        entityTypeArray: IntArray,
        entityColorArray: IntArray
    ) {}
}
