/*
 * Swaps the current cover-paint fragment for a freshly built edit fragment in the parent
 * FragmentManager. It removes any old fragment with the same tag, creates the new one from the
 * current fragment's search, type, audio and paint state, copies the current arguments (with the
 * note added) into it, then replaces the chosen container with it.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class CoverPaintReplaceFragmentRunnable(
    @JvmField val paint: WVNoteViewEditFragmentCoverPaint,
    @JvmField val richNote: RichNoteWithAttachments?,
) : Runnable {
    override fun run() {
        // Removes a previous fragment under this tag first so two of them are not left in the
        // manager.
        paint.parentFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")?.let { old ->
            paint.parentFragmentManager.beginTransaction().remove(old).commitAllowingStateLoss()
        }
        val paintAttachmentFragment = WVNoteViewEditFragment.newInstance(
            searchList = ArrayList(paint.searchList),
            searchAttachmentId = paint.searchAttachmentId,
            noteDetailType = paint.mNoteDetailType,
            playingUUID = paint.audioPlayViewModel.uuid,
            checkPaintType = paint.checkPaintType,
        ).apply {
            // Both flags are set before the transaction commits, so they are in place when the new
            // fragment starts.
            isNeedParseNote = true
            isShowCoverLoading = true
        }
        // The note is stored in the current fragment's arguments and reaches the new fragment only
        // through the putAll copy below.
        paint.arguments?.putParcelable("note", richNote)
        paint.arguments?.let { args ->
            paintAttachmentFragment.arguments?.putAll(args)
        }
        paint.parentFragmentManager.beginTransaction()
            .replace(
                if (paint.twoPane) R.id.content else R.id.fragment_container,
                paintAttachmentFragment,
                "WVNoteViewEditFragment",
            )
            .commitAllowingStateLoss()
    }
}
