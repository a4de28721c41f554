/*
 * Receives paint-attachment load results: success by attachment id, or failure together with the
 * engine's FileCode.
 */
package com.nearme.note.newpaint

import com.valberen.vfxsdk.doodleengine.FileCode

interface OnPaintLoadListener {

    fun onPaintLoadSuccess(paintAttachId: String?)

    fun onPaintLoadFail(paintAttachId: String?, code: FileCode?)

    companion object {
        const val DATA_PATH_ERROR = -1
    }
}
