package com.nearme.note.paint

import android.graphics.PointF
import com.nearme.note.paint.popup.NotePaintLongPressPopupWindow
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener

class PaintFingerTouchListener(private val fragment: PaintFragment) :
    FingerTouchListener {
    override fun onSingleFingerLongPress(eventX: Float, eventY: Float) {
        fragment.context?.let { context ->
            fragment.mBinding?.guideOutsizeView?.let { paintView ->
                if (paintView.rendRect.contains(eventX, eventY) && paintView.canShowPastePopup()) {
                    // The press coordinates are captured, so the paste lands where the finger was
                    // held.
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

    /**
     * Multi-finger taps are ignored.
     */
    override fun onMultiFingerTap(fingerCount: Int, touchPoints: List<PointF>) {

    }
}
