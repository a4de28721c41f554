/*
 * Pushes newly streamed summary text into the adapter's summary view and keeps a copy on the
 * fragment. It then applies the view model's entities to that view, runs the summary tips
 * animation and refreshes the character count.
 */
package com.nearme.note.activity.richedit

import android.text.Editable
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.util.SummaryAnimationHelper
import com.oplus.richtext.editor.view.RichEditText
import kotlin.jvm.internal.Ref

internal class StreamingSummaryUpdate(
    private val fragment: NoteViewEditFragment,
    private val editableRef: Ref.ObjectRef<Editable>,
    private val richData: RichData,
) {
    fun invokeSuspend() {
        val summaryRichEditText: RichEditText? = fragment.mAdapter?.summaryTextView
        if (summaryRichEditText != null) {
            // Each step reads summaryTextView from the adapter again, so a missing adapter or view
            // skips only that step.
            summaryRichEditText.setRichText(editableRef.element)
        }
        val summaryRichEditText2: RichEditText? = fragment.mAdapter?.summaryTextView
        val summaryText = summaryRichEditText2?.text
        if (summaryText != null) {
            // newEditable copies the view's current text, so later edits in the view do not change
            // preEditable.
            fragment.preEditable =
                Editable.Factory.getInstance().newEditable(summaryText)
        }
        val summaryRichEditText3: RichEditText? = fragment.mAdapter?.summaryTextView
        if (summaryRichEditText3 != null) {
            summaryRichEditText3.applyEntities(false, fragment.mViewModel.entities)
        }
        SummaryAnimationHelper.startHideShowSummaryTipsAnim(
            fragment.mAdapter?.summaryFakeTextView,
            fragment.mAdapter?.summaryTextView,
            SummaryTipsAnimationCallback(fragment),
        )
        // The count comes from the richData passed in, not from the text just set in the view.
        fragment.mNoteTimeLinearLayout?.updateCharacters(richData.getContentCount())
    }
}
