/*
 * Each instance captures a target, an extra object and a case index, and invoke casts them before
 * applying them to the incoming value. One case asks FileUploader to verify a finished segmented
 * upload. Two cases react to list emissions and use a shared BooleanRef so that they skip the
 * first one. Other cases append agreement text to a TextView, republish notebook folders once
 * their counts are loaded, and request alarm permission. The last case attaches an HDR gainmap to
 * an edited bitmap before handing it to a callback.
 */
package com.nearme.note.activity.richedit.h5Share

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.TextView
import androidx.lifecycle.MediatorLiveData
import com.nearme.note.main.note.NoteListFragment
import com.oplus.note.repo.note.entity.NoteSimpleItem
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.setting.privacypolicy.NoteUserAgreementActivity
import com.oplus.note.notebook.internal.NotebookVM
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment
import com.oplus.screenshot.editor.fragment.EditCanvasFragment
import kotlin.jvm.internal.Ref

/** Runs one of several callbacks, selected by [caseIndex]. */
class CallbackDispatcher(val target: Any?, val extra: Any?, val caseIndex: Int) : (Any?) -> Any? {
    /**
     * The generic casts to List, MediatorLiveData and function types cannot be checked at runtime,
     * so the warning is suppressed for the whole when.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (caseIndex) {
        0 -> {
            // The server is given the part numbers and eTags collected for each segment.
            val status = extra as AttachmentSegmentStatusCacheHelper.AttachmentSegmentStatus
            (target as FileUploader).uploadSegmentCompleteVerify(
                value as String, status.fileId,
                status.attachment.attachmentId,
                status.segmentList.toMutableList()
            )
            Unit
        }
        1 -> {
            val t = target as Ref.BooleanRef
            val f = extra as NoteListFragment
            val xs = value as List<NoteSimpleItem>
            // The first emission only replays the current list; later ones refresh the search.
            if (t.element) {
                t.element = false
            } else if (f.sharedViewModel.isSearch.value == true) {
                // search(true) runs on the view model before updateSearchNote receives the new
                // list.
                f.noteListViewModel.search(true)
                f.updateSearchNote(xs)
            }
            Unit
        }
        2 -> {
            val f = target as TodoFragment
            val t = extra as Ref.BooleanRef
            // The cast only confirms the value is a List and throws if it is not; its items are
            // never read, because the whole adapter is redrawn.
            value as List<*>
            // The first emission only replays the current list; later ones redraw it.
            if (t.element) {
                t.element = false
            } else {
                f.adapter.notifyDataSetChanged()
            }
            Unit
        }
        3 -> {
            val activity = target as NoteUserAgreementActivity
            val parts = extra as List<String>
            val tv = value as TextView
            // with(activity) makes the activity's appendHtmlText and getMessage usable on the
            // TextView and the list.
            with(activity) {
                tv.appendHtmlText(parts.getMessage())
                // Two appendLine calls put a blank line between the two HTML blocks.
                tv.appendLine()
                tv.appendLine()
                tv.appendHtmlText(parts.getMessage())
            }
        }
        // This case returns the result of the last appendHtmlText call rather than Unit.
        4 -> {
            val vm = target as NotebookVM
            val live = extra as MediatorLiveData<Any?>
            val folders = value as List<*>?
            val richNoteCounts = vm.richNoteCounts?.value
            // The mediator is updated only when both sources have data: for example, folders
            // arriving while richNoteCounts is still null leaves the previous value in place.
            if (folders != null && richNoteCounts != null) {
                live.value = folders
            }
            Unit
        }
        5 -> {
            val f = target as TodoCreateFragment
            val context = extra as Context
            // true is passed as the second argument to checkAlarmPermission.
            f.checkAlarmPermission(context, true)
            Unit
        }
        else -> {
            val fragment = target as EditCanvasFragment
            val onComplete = extra as (Bitmap?) -> Unit
            val baseBitmap = value as Bitmap?
            val editorInfo = fragment.editorInfo
            if (editorInfo != null && baseBitmap != null) {
                val originalHdrGainmapInfo = editorInfo.hdrGainmapInfo
                if (originalHdrGainmapInfo != null) {
                    val gainmap = originalHdrGainmapInfo.gainmap
                    // The gainmap is kept only when the edit record has nothing to undo; once
                    // undoable edits exist, null is used instead.
                    val effectiveGainmap = if (
                        gainmap != null &&
                        !originalHdrGainmapInfo.editorImage.editRecord.canUndo()
                    ) {
                        gainmap
                    } else {
                        null
                    }
                    // SDK_INT above 35 limits this to API 36 and later; on older versions the
                    // bitmap is passed on without a gainmap.
                    if (effectiveGainmap != null && Build.VERSION.SDK_INT > 35) {
                        effectiveGainmap.setDisplayRatioForFullHdr(originalHdrGainmapInfo.hdrRatio)
                        baseBitmap.setGainmap(effectiveGainmap)
                    }
                }
            }
            // onComplete runs on every path, including when the bitmap or editorInfo is null.
            onComplete(baseBitmap)
            Unit
        }
    }
}
