package com.oplus.note.ai_extract.ui.SuperTextPaint

import android.view.View
import java.lang.ref.WeakReference

/**
 * Keeps the view that supplies the text overlay's appearance, once injected; the view is held weakly, so a closed
 * screen leaves none behind and the next one injects its own.
 */
class RichNoteHelper private constructor() {

    /** The view an appearance supplier stands for. */
    class InjectKey(view: View) {
        private val viewRef = WeakReference(view)

        val view: View?
            get() = viewRef.get()
    }

    private var appearanceSupplier: InjectKey? = null

    /** The injected supplier while its view is alive, else null. */
    fun getAppearanceSupplier(): InjectKey? = appearanceSupplier?.takeIf { it.view != null }

    fun injectAppearanceSupplier(key: InjectKey) {
        appearanceSupplier = key
    }

    companion object {
        private val instance = RichNoteHelper()

        @JvmStatic
        fun getInstance(): RichNoteHelper = instance
    }
}
