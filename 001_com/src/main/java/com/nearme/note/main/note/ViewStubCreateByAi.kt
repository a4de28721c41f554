/*
 * Lazily inflates the "created by AI" stub once and keeps its layout and label, setting the label
 * to OS watermark text.
 */
package com.nearme.note.main.note

import android.view.ViewStub
import android.widget.TextView
import com.nearme.note.util.WaterMark
import com.nearme.note.view.NoAnimationLinearLayout
import com.ixlalor.note.R

class ViewStubCreateByAi {
    var createByAiTv: TextView? = null

    var createByAiLl: NoAnimationLinearLayout? = null

    fun inflate(viewStub: ViewStub?) {
        try {
            // A ViewStub can be inflated only once, so later calls return early; all errors are
            // swallowed, leaving the fields null.
            if (createByAiLl != null) {
                return
            }
            val inflateView = viewStub?.inflate()
            if (inflateView != null) {
                createByAiLl = inflateView.findViewById(R.id.create_by_ai_ll)
                createByAiTv = inflateView.findViewById(R.id.create_by_ai_tv)
                createByAiTv?.text = WaterMark.getSpanMarkTextByOS()
            }
        } catch (e: Throwable) {
            // ignore
        }
    }
}
