/*
 * Forwards a drawings-save result. Success passes the paths, with null turned into an empty list.
 * Any other result, including null mapped to Unknown, is reported as a failure.
 */
package com.nearme.note.newpaint

import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener

class SavePaintDrawingsListener(
    private val listener: OnPaintDrawingsSaveListener?,
) : SaveListener {
    override fun onDrawingsSaved(result: FileCode?, paths: ArrayList<String>?) {
        if (result == FileCode.Success) {
            listener?.onDrawingsSaveSuccess(paths.orEmpty())
        } else {
            listener?.onDrawingsSaveFail(result ?: FileCode.Unknown)
        }
    }
}
