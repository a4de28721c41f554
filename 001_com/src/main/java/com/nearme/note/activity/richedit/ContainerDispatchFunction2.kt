package com.nearme.note.activity.richedit

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.oplus.notes.webview.container.di.WebViewContainerModule
import com.oplus.notes.webview.container.impl.WebViewUndoManagerImpl

/**
 * This holds no target. Both arguments come in at call time.
 */
class ContainerDispatchFunction2(
    val opcode: Int
) : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (this.opcode) {
        0 -> {
            QuickNoteViewRichEditActivity.applyWindowInsetsListener(p1 as View, p2 as WindowInsetsCompat)
        }
        else -> {
            // The module reference is evaluated only for its initialization side effect. Each call
            // then returns a new undo manager, and p1 and p2 are ignored.
            WebViewContainerModule.module
            WebViewUndoManagerImpl()
        }
    }
    }
}
