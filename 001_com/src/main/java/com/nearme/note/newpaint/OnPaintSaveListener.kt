/*
 * Callbacks for the outcomes of a paint save; every method has an empty default body, so an
 * implementer overrides only the cases it handles.
 */
package com.nearme.note.newpaint

import com.oplus.note.repo.note.entity.Attachment
import com.valberen.vfxsdk.doodleengine.FileCode

interface OnPaintSaveListener {

    /**
     * Carries the engine FileCode with the old attach id and each newly produced attachment, any
     * of which may be null.
     */
    fun onPaintSaved(
        code: FileCode,
        isNewInserted: Boolean?,
        oldPaintAttachId: String?,
        newPaintImageAttachment: Attachment?,
        newPaintDataAttachment: Attachment?,
        newPaintTextAttachment: Attachment?,
        newMixtureAttachment: Attachment?,
        newSkinBgAttachment: Attachment?
    ) {}

    fun onPaintEmpty(paintAttachId: String?, isNewInserted: Boolean) {}

    fun onPaintSavedWithoutAttachment(code: FileCode, savedSuccess: Boolean) {}

    fun onPaintDrawingSaved() {}
}
