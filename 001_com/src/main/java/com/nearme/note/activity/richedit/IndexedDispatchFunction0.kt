/*
 * Bundles eighteen no-argument actions behind one Function0, and each invoke picks one by
 * caseIndex against the single receiver given at construction. Each branch casts the receiver to
 * the type it expects, so a receiver that doesn't match the index throws ClassCastException. Most
 * branches forward to a static helper or a constructor tied to the receiver's class. A few build
 * their value inline: a styled capsule title, a clip-rect log message, or a dimension in whole
 * pixels.
 */
package com.nearme.note.activity.richedit

import com.garberex.appcompat.textview.COUITextView
import com.nearme.note.activity.richedit.aigcsummary.AIGCSummaryController
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.main.note.detail.NoteDetailFragment
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintEditPresenter
import com.nearme.note.paint.PaintActivity
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.view.CapsuleTextView
import com.oplus.note.card.note.NoteSelectAdapter2
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.view.NestedScrollHelper
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.richtext.editor.RichEditor
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.widget.EditorToolBar

class IndexedDispatchFunction0(@JvmField val receiver: Any?, @JvmField val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when(caseIndex) {
            0 -> QuickNoteViewRichEditActivity.addFragmentOnPermissionGranted(receiver as QuickNoteViewRichEditActivity)
            1 -> AIGCSummaryController.runRetrySummary(receiver as AIGCSummaryController)
            2 -> ActivitySharedViewModel.invokeSupportScreenAnimationInit(receiver as ActivitySharedViewModel)
            3 -> NoteListFragment.onNavigationMenuUpdated(receiver as NoteListFragment)
            4 -> NoteDetailFragment.sharedViewModelOwner(receiver as NoteDetailFragment)
            5 -> TodoListFragment.createLazyValue(receiver as TodoListFragment)
            6 -> HandPaintNoteFragment.getDragHelper2(receiver as HandPaintNoteFragment)
            7 -> NewPaintEditPresenter.createBackgroundScaler(receiver as NewPaintEditPresenter)
            8 -> PaintActivity.createLazyValue(receiver as PaintActivity)
            9 -> {
                // Finds the normal-state title inside the capsule, clears its background and sets
                // its size to 12 in unit 1, which is TypedValue.COMPLEX_UNIT_DIP. The title view
                // itself is returned.
                val title = (receiver as CapsuleTextView).findViewById<COUITextView>(R.id.progress_capsule_tv_title_normal)
                title.setBackground(null)
                title.setTextSize(1, 12f)
                title
            }
            // requireContext throws IllegalStateException when the fragment isn't attached, so
            // this branch only works while it is.
            10 -> NoteSelectAdapter2((receiver as NoteSelectPanelFragment).requireContext())
            11 -> NestedScrollHelper(receiver as BounceLayout)
            12 -> com.oplus.notes.webviewcoverpaint.container.web.BounceLayout.createLazyValue(receiver as com.oplus.notes.webviewcoverpaint.container.web.BounceLayout)
            13 -> RichEditor.createLazyValue(receiver as RichEditor)
            // Returns the receiver unchanged, typed as String.
            14 -> receiver as String
            15 -> {
                // Builds a log line from the clip bitmap rect and the clip rect in display
                // coordinates, both read from the editor's graphics info at call time.
                val info = (receiver as ImageEditorInfo).graphicsInfo
                "updateClipDisplayRect:" + info.clipBitmapRect + "," + info.clipRectInDisplay
            }
            // getDimension gives a float in pixels and toInt truncates it, so 23.7 px becomes 23.
            16 -> (receiver as EditorToolBar).resources.getDimension(com.oplus.screenshot.editor.R.dimen.top_menu_margin_middle).toInt()
            else -> kotlin.collections.unsigned.a_2.d(receiver as ByteArray)
        }
    }
}
