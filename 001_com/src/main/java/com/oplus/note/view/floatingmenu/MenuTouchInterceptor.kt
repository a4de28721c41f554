package com.oplus.note.view.floatingmenu

import android.view.MotionEvent
import android.view.View

/** The floating tool bar's popup window lets touches outside the tool bar's content through to the page. */
internal class MenuTouchInterceptor(private val panel: FloatingMenuPanel) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean = panel.passOutsideTouch(event)
}
