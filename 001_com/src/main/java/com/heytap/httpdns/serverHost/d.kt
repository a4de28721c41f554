package com.heytap.httpdns.serverHost

import android.view.View
import android.widget.GridLayout
import com.oplus.note.notebook.internal.NotebookEditor
import java.lang.ref.WeakReference

/**
 * Runs once a view is laid out; [kind] picks the job. Kind 2: the notebook editor's covers share
 * the width of their grid evenly, one column each.
 */
class d(
    private val contentRef: WeakReference<View>,
    private val kind: Int,
    private val gridRef: WeakReference<out GridLayout>,
    private val target: Any,
) : Runnable {
    override fun run() {
        if (kind != 2) return
        if (contentRef.get() == null) return
        val grid = gridRef.get() ?: return
        val editor = target as NotebookEditor
        val covers = editor.coverItems.mapNotNull { it.view }
        val width = grid.width - grid.paddingLeft - grid.paddingRight
        if (covers.isEmpty() || width <= 0) return
        val size = width / covers.size
        covers.forEach { cover ->
            cover.layoutParams?.let { params ->
                params.width = size
                params.height = size
                cover.layoutParams = params
            }
        }
    }
}
