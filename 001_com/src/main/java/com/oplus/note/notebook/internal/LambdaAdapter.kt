/*
 * Adapts two-argument calls to one of two actions chosen by kind. Kind 0 forwards a notebook item
 * and a callback to the owning NotebookChooseFragment; any other kind applies window insets to a
 * TableToolPanel.
 */
package com.oplus.note.notebook.internal

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelStoreOwner
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel

class LambdaAdapter(private val owner: ViewModelStoreOwner, private val kind: Int) : (Any, Any) -> Any? {
    override fun invoke(p1: Any, p2: Any): Any? {
        return when (kind) {
            0 -> (owner as NotebookChooseFragment).bindSelection(p1 as NotebookItem?, p2 as () -> Unit)
            else -> {
                val view = p1 as View
                val insets = p2 as WindowInsetsCompat
                val panel = owner as TableToolPanel
                // Only the bottom navigation-bar inset is used, so a 48 px bar gives a bottom
                // padding of 48 and keeps the other three paddings.
                val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                panel.setPadding(panel.paddingLeft, panel.paddingTop, panel.paddingRight, navBottom)
                return Unit
            }
        }
    }
}
