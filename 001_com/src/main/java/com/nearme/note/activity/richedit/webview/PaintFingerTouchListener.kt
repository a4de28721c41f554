package com.nearme.note.activity.richedit.webview

import android.graphics.PointF
import com.nearme.note.paint.popup.NotePaintLongPressPopupWindow
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener

class PaintFingerTouchListener(private val fragment: WVQuickNoteViewEditFragment) : FingerTouchListener {

    override fun onSingleFingerLongPress(x: Float, y: Float) {
        // Returns quietly when the fragment is detached or has no paint view.
        val context = fragment.context ?: return
        val paintView = fragment.mPaintView ?: return
        // A null visible rect counts as outside, so no popup shows.
        if (paintView.paintVisibleRect?.contains(x.toInt(), y.toInt()) == true && paintView.canShowPastePopup()) {
            // Only the paste button is offered.
            val buttons: MutableList<NotePaintLongPressPopupWindow.ButtonType> = ArrayList()
            buttons.add(NotePaintLongPressPopupWindow.ButtonType.PASTE)
            NotePaintLongPressPopupWindow.Builder.init(context, paintView)
                .setButtonClickListener { buttonType ->
                    if (buttonType == NotePaintLongPressPopupWindow.ButtonType.PASTE) {
                        // The paste goes to the spot where the long press happened.
                        fragment.pasteImageFromClipboardOrFallback(x, y)
                    }
                }
                .build()
                .show(x, y, buttons)
        }
    }

    /**
     * Multi-finger taps are ignored.
     */
    override fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>) {
    }
}
