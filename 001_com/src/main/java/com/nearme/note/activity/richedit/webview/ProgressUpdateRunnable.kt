/*
 * Carries a download progress value onto the UI for one of two targets. For the edit fragment, the
 * fragment's UI helper applies it. For a paragraph-style row in the toolbar panel, the row's
 * download icon is hidden and its progress bar is shown and set. The constructor used fixes which
 * target run() updates.
 */
package com.nearme.note.activity.richedit.webview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel

/**
 * 更新状态的Runnable
 *
 */
class ProgressUpdateRunnable private constructor(val id: Int, val progress: Int, val thiz: Any) :
    Runnable {

    /**
     * Kind 1 takes the holder path, where run() casts it to
     * ToolbarTextBlockPanel.ParaStyleAdapter.ItemViewHolder, so the holder passed here must be one
     * of those.
     */
    constructor(progress: Int, holder: RecyclerView.ViewHolder) : this(1, progress, holder)

    constructor(progress: Int, fragment: WVNoteViewEditFragment) : this(0, progress, fragment)

    override fun run() {
        // Kind 0 is only built by the fragment constructor, so its cast always matches the stored
        // object.
        when (id){
            0 -> WVNoteViewEditFragmentUiHelper.updateProgress(progress , thiz as WVNoteViewEditFragment)
            else -> {
                NoteLoggers.untitledLogger.i(3,"ToolbarTextBlockPanel", "onProgress on ui" + "  " + progress)
                (thiz as ToolbarTextBlockPanel.ParaStyleAdapter.ItemViewHolder).let {
                    it.downloadIcon.visibility = View.GONE
                    it.progressBar.visibility = View.VISIBLE
                    it.progressBar.progress = progress
                }
            }
        }

    }
}
