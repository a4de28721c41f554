/*
 * Handles images dropped onto the note, and also places the saved picture's thumbnail into the
 * paint view at the drop point pointF. It passes false as the base class's second argument. Only
 * the PNG-saved hook is overridden. The insert waits until the paint presenter has scrolled the
 * paint area into view, and its outcome is only logged.
 */
package com.nearme.note.external.result.impl

import android.graphics.PointF
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError

class DragImageResultHandler(
    fragment: WVNoteViewEditFragment?,
    private val pointF: PointF
) : ImageResultHandler(fragment, false) {

    override val tag: String = "DragImageResultHandler"

    override fun onPngSaved(picAttachment: Attachment) {
        // Unless both checks pass, nothing happens here. When they pass, the path is logged even
        // if the later paint-view checks skip the insert.
        if (getCurrentResultAddToPaint() && isAddToPaint()) {
            // The paint view gets the "_thumb.png" thumbnail file resolved for this attachment,
            // not the full picture.
            val thumbPath =
                picAttachment.absolutePath(MyApplication.appContext, "_thumb.png")
            NoteLoggers.intervalLogger.d(tag, "PaintView insertImage:${thumbPath}")
            val paintView = fragment?.mPaintView
            // A null or detached paint view skips the insert, so the image is placed only while
            // the view is on screen.
            if (paintView != null && paintView.isAttachedToWindow) {
                fragment?.newPaintPresenter?.let {
                    // The insert runs inside the scroll callback, and a null presenter skips it
                    // without any log.
                    it.scrollPaintToVisible {
                        // A fresh copy is passed, so the paint view never holds the handler's own
                        // pointF instance.
                        val pointFNew = PointF(pointF.x, pointF.y)
                        paintView.insertImage(picAttachment.attachmentId, thumbPath, pointFNew, object: InsertImageCallback {
                            override fun onFailure(error: InsertImagesError) {
                                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "insert image to paint PointF failed ${picAttachment.attachmentId}, ${error.msg}")
                            }

                            override fun onSuccess() {
                                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "insert image to paint PointF success ${picAttachment.attachmentId}")
                            }
                        })
                    }
                }
            }
        }
    }
}
