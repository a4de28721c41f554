/*
 * Single-finger long-press handlers for the paint layer of the two web-view editors. A press
 * inside the paint view's visible rect opens a NotePaintLongPressPopupWindow at the touch point.
 * The quick note editor offers only paste. The full editor offers paste when the paint view allows
 * it, and always offers copy, cut and delete. Copy and cut first set a save listener on the view
 * model and then save the note. When that listener is called, resetAfterCopy or resetAfterCut
 * clears it and asks the page to focus or set the paint's attachment. Multi-finger taps are
 * ignored.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.PointF
import com.nearme.note.paint.popup.NotePaintLongPressPopupWindow
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import android.content.Context
import com.oplus.notes.webview.container.api.NoteWebViewBridge

class PaintFingerTouchListener(private val fragment: WVQuickNoteViewEditFragment) : FingerTouchListener {

    override fun onSingleFingerLongPress(x: Float, y: Float) {
        val context = fragment.context ?: return
        val paintView = fragment.mPaintView ?: return
        // The point is truncated to whole pixels before the hit test. A null visible rect counts
        // as a miss, so no popup opens.
        if (paintView.paintVisibleRect?.contains(x.toInt(), y.toInt()) == true && paintView.canShowPastePopup()) {
            val buttons: MutableList<NotePaintLongPressPopupWindow.ButtonType> = ArrayList()
            buttons.add(NotePaintLongPressPopupWindow.ButtonType.PASTE)
            NotePaintLongPressPopupWindow.Builder.init(context, paintView)
                .setButtonClickListener { buttonType ->
                    if (buttonType == NotePaintLongPressPopupWindow.ButtonType.PASTE) {
                        fragment.pasteImageFromClipboardOrFallback(x, y)
                    }
                }
                .build()
                .show(x, y, buttons)
        }
    }

    override fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>) {
    }
}

class WVNoteViewEditFragmentPaintFingerTouchListener(private val fragment: WVNoteViewEditFragment) : FingerTouchListener {
    override fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>) {}

    override fun onSingleFingerLongPress(eventX: Float, eventY: Float) {
        val ctx: Context? = fragment.context
        if (ctx == null) return
        if (fragment.mPaintView == null) return
        val rect = fragment.mPaintView?.paintVisibleRect
        if (rect == null || !rect.contains(eventX.toInt(), eventY.toInt())) return

        // A popup still open from an earlier press is dismissed and dropped before a new one is
        // built, so the fragment holds at most one.
        fragment.paintPagePopupWindow?.dismiss()
        fragment.paintPagePopupWindow = null

        val buttonTypes = ArrayList<NotePaintLongPressPopupWindow.ButtonType>()
        // Paste depends on the paint view, while copy, cut and delete are added every time.
        if (fragment.mPaintView?.canShowPastePopup() == true) {
            buttonTypes.add(NotePaintLongPressPopupWindow.ButtonType.PASTE)
        }
        buttonTypes.add(NotePaintLongPressPopupWindow.ButtonType.COPY)
        buttonTypes.add(NotePaintLongPressPopupWindow.ButtonType.CUT)
        buttonTypes.add(NotePaintLongPressPopupWindow.ButtonType.DELETE)

        fragment.paintPagePopupWindow = NotePaintLongPressPopupWindow.Builder
            .init(ctx, fragment.mPaintView!!)
            .setButtonClickListener { buttonType ->
                when (buttonType) {
                    NotePaintLongPressPopupWindow.ButtonType.PASTE -> {
                        fragment.pasteImageFromClipboardOrFallback(eventX, eventY)
                    }

                    NotePaintLongPressPopupWindow.ButtonType.COPY -> {
                        // The listener is set before the save so it is already in place when the
                        // save calls it. It then clears itself in resetAfterCopy.
                        fragment.mViewModel.noteSaveListener = { resetAfterCopy(fragment) }
                        fragment.saveNoteByCompleteImageOnClick()
                        fragment.updateToolbarAndCompleteBtn()
                    }

                    NotePaintLongPressPopupWindow.ButtonType.CUT -> {
                        // Cut follows the same order as copy, but its listener ends in
                        // resetAfterCut.
                        fragment.mViewModel.noteSaveListener = { resetAfterCut(fragment) }
                        fragment.saveNoteByCompleteImageOnClick()
                        fragment.updateToolbarAndCompleteBtn()
                    }

                    NotePaintLongPressPopupWindow.ButtonType.DELETE -> {
                        val uiHelper = fragment.mUiHelper
                        val paintInfo = fragment.editingPaintInfo
                        uiHelper.delPaint(fragment, paintInfo?.attachId.toString())
                        fragment.saveNoteByCompleteImageOnClick()
                        fragment.updateToolbarAndCompleteBtn()
                    }
                }
            }.build()
        fragment.paintPagePopupWindow?.show(eventX, eventY, buttonTypes)
    }
}

private fun resetAfterCopy(fragment: WVNoteViewEditFragment) {
    fragment.mViewModel.noteSaveListener = null
    val webViewContainer = fragment.webViewContainer
    if (webViewContainer != null) {
        // Uses the editing paint's attachment id, or the fragment's temporary attachment id when
        // no paint is being edited.
        val attachId = fragment.editingPaintInfo?.attachId ?: fragment.tempAttachmentId
        webViewContainer.focusElementDefault(attachId)
    }
}

/**
 * Same steps as resetAfterCopy, but the page is asked to set the value of the attachment instead
 * of focusing it.
 */
private fun resetAfterCut(fragment: WVNoteViewEditFragment) {
    fragment.mViewModel.noteSaveListener = null
    val webViewContainer = fragment.webViewContainer
    if (webViewContainer != null) {
        val attachId = fragment.editingPaintInfo?.attachId ?: fragment.tempAttachmentId
        webViewContainer.setValueDefault(attachId)
    }
}
