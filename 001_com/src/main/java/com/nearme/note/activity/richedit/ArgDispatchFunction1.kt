/*
 * Routes a single-argument callback to one of nine behaviours chosen by the opcode fixed at
 * construction, with target as the captured receiver and p1 as the call's argument. Each branch
 * casts target and p1 to the types it needs, so a wrong pairing of opcode and objects throws
 * ClassCastException when the callback is invoked, not when it is built. Branches that only act
 * return Unit; opcode 1 returns a Boolean, and the others return whatever the called method gives
 * back. Any opcode outside 0 to 7 falls to the last branch.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.nearme.note.viewmodel.ToDoViewModel
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.imagepreview.activity.ImagePreviewActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.scenecard.todo.ui.fragment.TodoNoPermissionFragment
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import java.util.Date

class ArgDispatchFunction1(
    val target: Any?,
    val opcode: Int
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (this.opcode) {
        0 -> {
            // The image was inserted into the media store: the saver's block hears success.
            p1 as Uri
            NoteLoggers.getUntitledLogger().log(Log.DEBUG, "DataOperatorController", "insertImage success")
            // The cast accepts a null target, in which case the safe call skips the block and
            // nothing is reported.
            @Suppress("UNCHECKED_CAST")
            (this.target as ((Boolean) -> Unit)?)?.invoke(true)
            Unit
        }
        // Opcode 1 works as an equality predicate: two attachments match when their ids are equal,
        // whatever their other fields hold.
        1 -> {
            (this.target as Attachment).attachmentId == (p1 as Attachment).attachmentId
        }
        2 -> {
            (this.target as QuickNoteListFragment).adapter.updatePlaceHolderViewHeight(p1 as Int)
        }
        3 -> {
            ShareActivity.invokeAgreeAiSummaryCallback(this.target as ShareActivity,
                p1 as Boolean)
        }
        4 -> {
            ToDoViewModel.noAlarmTimeSource(this.target as ToDoViewModel, p1 as Date)
        }
        5 -> {
            p1 as OnBackPressedCallback
            (this.target as kotlin.jvm.functions.Function0<Unit?>).invoke()
        }
        6 -> {
            val activity: ImagePreviewActivity = this.target as ImagePreviewActivity
            val menuId: Int = p1 as Int
            ImagePreviewActivity.DEFAULT_VALUE
            activity.bottomFloatingToolbar.inflateMenu(menuId)
            Unit
        }
        7 -> {
            val fragment = this.target as TodoNoPermissionFragment
            val checked = p1 as Boolean
            TodoNoPermissionFragment.DEFAULT_CODE
            NoteLoggers.getUntitledLogger().h(Log.DEBUG, "TodoNoPermissionFragment",
                "checkUserPrivacyPolicy,click $checked")
            // Unchecking only logs; the content is shown only when the box becomes checked.
            if (checked) {
                fragment.showContent()
            }
            Unit
        }
        else -> {
            val anchorHelperView = this.target as View
            val activity = p1 as Activity
            RichTextToolPanel.VERSION // access to initialize object
            // The helper view is removed only when the decor view is a ViewGroup; otherwise the
            // safe cast yields null and nothing is removed, though the log line still runs.
            val decorView = activity.window.decorView
            (decorView as? ViewGroup)?.removeView(anchorHelperView)
            NoteLoggers.getUntitledLogger().h(
                3,
                "RichTextToolPanel",
                "onDetachedFromWindow removed anchorHelperView from activity root view"
            )
            Unit
        }
    }
    }
}
