/*
 * Routes a single-finger long press from the paint engine to one of three fragment types to show a
 * paste menu; multi-finger taps are ignored. The private constructor stores the fragment as Any,
 * while the public overloads limit callers to the three types that the when dispatches on.
 */
package com.nearme.note.paint

import android.graphics.PointF
import com.nearme.note.paint.popup.NotePaintLongPressPopupWindow
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener

internal class PaintFingerTouchListener private constructor(
    private val fragment: Any,
) : FingerTouchListener {
    constructor(fragment: HandPaintNoteFragment) : this(fragment as Any)

    constructor(fragment: NewPaintFragment) : this(fragment as Any)

    constructor(fragment: PaintFragment) : this(fragment as Any)

    override fun onSingleFingerLongPress(x: Float, y: Float) {
        when (val fragment = fragment) {
            is HandPaintNoteFragment -> fragment.showPopupPasteMenu(x, y)
            is NewPaintFragment -> fragment.showPopupPasteMenu(x, y)
            is PaintFragment -> onSingleFingerLongPress(fragment, x, y)
        }
    }

    /**
     * For PaintFragment the menu is built here. It shows only when the press lies inside the
     * view's rendRect and canShowPastePopup allows it, and its single PASTE button pastes at the
     * press point.
     */
    private fun onSingleFingerLongPress(fragment: PaintFragment, eventX: Float, eventY: Float) {
        // A missing context or guide view turns the press into a no-op.
        fragment.context?.let { context ->
            fragment.mBinding?.guideOutsizeView?.let { paintView ->
                if (paintView.rendRect.contains(eventX, eventY) && paintView.canShowPastePopup()) {
                    NotePaintLongPressPopupWindow.Builder.init(context, paintView).setButtonClickListener {
                        when (it) {
                            NotePaintLongPressPopupWindow.ButtonType.PASTE -> {
                                paintView.pasteInLocation(eventX, eventY)
                            }
                            else -> {}
                        }
                    }.build().show(eventX, eventY, ArrayList<NotePaintLongPressPopupWindow.ButtonType>().apply { add(NotePaintLongPressPopupWindow.ButtonType.PASTE) })
                }
            }
        }
    }

    override fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>) = Unit
}
