/*
 * Applies a new PaintInfo to the cover paint view. It resets the view and the presenter's flags,
 * then takes the paint rect from the info's visible rect, or from a pending crop if that crop is
 * recent. With that rect it either loads an existing paint through the presenter or finishes a
 * newly inserted one. Pending-crop state lives in static fields of WVNoteViewEditFragment and is
 * aged with SystemClock.uptimeMillis. When a load starts, NewPaintLoadListener receives the rect
 * holder and onComplete; on the other two paths onComplete is called directly here.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class PaintInfoUpdateRunnable(
    private val newPaintInfo: PaintInfo,
    private val oldPaintInfo: PaintInfo?,
    private val fragment: WVNoteViewEditFragment,
    private val paintView: CoverPaintView,
    private val editingPaintInfoRef: Ref.ObjectRef<PaintInfo?>,
    private val basePath: String,
    private val onComplete: (() -> Unit)?,
    private val insertedFlag: Boolean,
    private val preInsertPaintInfo: PaintInfo?
) : Runnable {
    override fun run() {
        NoteLoggers.untitledLogger.log(Log.WARN, "WVNoteViewEditFragment", "newPaintInfo update " + newPaintInfo.attachId + " " + oldPaintInfo?.attachId)
        // A single timestamp serves both window checks, so they agree on the elapsed time.
        val nowMs = SystemClock.uptimeMillis()
        val pendingKey = WVNoteViewEditFragment.mPendingCropImageAttachId
        // A recent pending crop on this image keeps its visible rect untouched
        val inProtectWindow = !(pendingKey.isNullOrEmpty()) && WVNoteViewEditFragment.mPendingCropRect != null && WVNoteViewEditFragment.mPendingCropImageAttachId == newPaintInfo.attachId && (nowMs - WVNoteViewEditFragment.mPendingCropSetAtMs <= 6000L)
        // Protection needs a non-empty pending attach id equal to this paint's attachId, a pending
        // rect, and a set time at most 6000 ms ago. For example, a crop set 5500 ms ago still
        // skips the reset.
        if (inProtectWindow) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "cw_tag skip updatePaintVisibleRect(null) due to pendingCrop imageAttachId=" + WVNoteViewEditFragment.mPendingCropImageAttachId)
        } else {
            fragment.newPaintPresenter?.updatePaintVisibleRect(null as Rect?)
        }
        paintView.resetData()
        // The full reset runs only while an editing PaintInfo is held.
        if (editingPaintInfoRef.element != null) {
            paintView.reset()
        }
        fragment.newPaintPresenter?.isInsertPainting = false
        // The float visible rect is rounded outward to whole pixels, so left 10.4 and right 20.2
        // become 10 and 21.
        val rect = (newPaintInfo.visibleRect?.let { rect ->
            val rect2 = Rect()
            rect.roundOut(rect2)
            rect2
        }) as Rect?
        val paintRectRef = Ref.ObjectRef<Rect?>().apply { element = rect }
        val pendingKey2 = WVNoteViewEditFragment.mPendingCropImageAttachId
        // The override window is 5000 ms, shorter than the one above. A crop set 5500 ms ago
        // therefore still skipped the visible-rect reset but no longer replaces the rect.
        val inCropRectWindow = !(pendingKey2.isNullOrEmpty()) && WVNoteViewEditFragment.mPendingCropRect != null && WVNoteViewEditFragment.mPendingCropImageAttachId == newPaintInfo.attachId && (nowMs - WVNoteViewEditFragment.mPendingCropSetAtMs <= 5000L)
        if (inCropRectWindow) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "cw_tag fragment.override newPaintRect by pendingCrop imageAttachId=" + WVNoteViewEditFragment.mPendingCropImageAttachId + " rect=" + WVNoteViewEditFragment.mPendingCropRect)
            // A copy is made, so later changes to the pending crop rect do not reach the
            // presenter's rect.
            paintRectRef.element = Rect(WVNoteViewEditFragment.mPendingCropRect!!)
        }
        fragment.newPaintPresenter?.newPaintRect = paintRectRef.element
        fragment.isExitAndSavingPaint = false
        val currentScale = fragment.scaleUtils.currentScaleValue
        fragment.calculateBlockScaleRatio(paintView)
        if (paintRectRef.element != null) {
            // Only a paint that is not newly inserted is loaded through the presenter; other
            // paints are finished immediately in the else branch.
            if (newPaintInfo.isNewInserted == false) {
                // The view counts as zoomed in above 1.0. A scale of 1.5 also sets the paint scale
                // to 1.5 below, while exactly 1.0 leaves it unset.
                val scaling = currentScale > 1.0f
                val maxX = fragment.maxScaleData
                val minX = fragment.minScaleData
                // The scale centre is the midpoint of the view's top edge, so a view 1080 px wide
                // gives (540, 0).
                val scaleCenter = PointF(paintView.width.toFloat() / 2.0f, 0.0f)
                val rectF = RectF(paintRectRef.element!!)
                paintView.callPaintPreload(scaling, maxX, minX, scaleCenter, rectF)
                val listener = NewPaintLoadListener(fragment, paintRectRef, onComplete, insertedFlag, paintView, newPaintInfo, preInsertPaintInfo)
                if (currentScale > 1.0f) {
                    paintView.setPaintScale(currentScale)
                }
                val baseFolder = fragment.checkMixtureId(newPaintInfo.mixtureId, newPaintInfo.paintId)
                // For example, basePath a and folder b give /a/b.
                val paintDir = "/" + basePath + '/' + baseFolder
                paintView.initPaintContent(
                    paintRectRef.element,
                    editingPaintInfoRef.element?.topContentInfo,
                    editingPaintInfoRef.element?.bottomContentInfo,
                    isNewInserted = newPaintInfo.isNewInserted
                )
                fragment.newPaintPresenter?.loadNewPaint(
                    newPaintInfo.attachId,
                    newPaintInfo.imagePath,
                    newPaintInfo.dataPath,
                    paintDir,
                    listener
                )
                // This is set after the load request, which leaves the view transparent; nothing
                // in this runnable restores the alpha.
                paintView.alpha = 0.0f
                newPaintInfo.backgroundType?.let { bg -> paintView.paintEditBgType = bg }
            } else {
                // The editing paint is marked loaded only when this info's paintId equals that of
                // the fragment's editingPaintInfo.
                val isCurrentEditing = newPaintInfo.paintId == fragment.editingPaintInfo?.paintId
                if (isCurrentEditing) {
                    fragment.editingPaintHasLoad = true
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "load newPaint=$isCurrentEditing")
                if (newPaintInfo.backgroundType != null) {
                    paintView.paintEditBgType = newPaintInfo.backgroundType!!
                }
                // onComplete runs before the save-and-load task is launched, so callers cannot
                // rely on that task having finished.
                onComplete?.invoke()
                fragment.lifecycleScope.launch {
                    SaveAndLoadNewPaintLoadSuccessTask(insertedFlag, fragment, paintView, paintRectRef, newPaintInfo).run()
                }
            }
        } else {
            // With no visible rect, nothing is loaded and onComplete still runs.
            onComplete?.invoke()
        }
    }
}
