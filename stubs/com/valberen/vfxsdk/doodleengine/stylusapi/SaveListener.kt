// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.ActionResult

/**
 * Told the result of saving a paint: the whole drawing, its history drawings, or a truncation of its data.
 */
interface SaveListener {
    fun onSaved(result: ActionResult) {}

    fun onDrawingsSaved(code: FileCode?, paths: ArrayList<String>?) {}

    fun onPreviewSaved(code: FileCode, imagePath: String?) {}

    fun onDataTruncation() {}
}
