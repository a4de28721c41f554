package com.nearme.note.activity.richedit.webview

import android.view.View
import com.ixlalor.note.R

class HigherVersionLargeMenuImgClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // A null view gives a null id, which passes every outer check but fails the non-null test
        // at the innermost level.
        val viewId = view?.id
        if (viewId == null || viewId != R.id.menu_ai_img) {
            if (viewId == null || viewId != R.id.menu_paint_img) {
                if (viewId == null || viewId != R.id.menu_todo_img) {
                    if (viewId == null || viewId != R.id.menu_rich_img) {
                        if (viewId == null || viewId != R.id.menu_voice_img) {
                            if (viewId == null || viewId != R.id.menu_extra_img) {
                                if (viewId != null) {
                                    viewId.toInt()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
