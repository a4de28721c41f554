/*
 * Uses the same dispatch scheme as SwitchFunction0, but for one-argument callbacks. The integer
 * kind selects a branch, the stored receiver and the incoming argument are cast to that branch's
 * types, and the branch's result is returned. Kinds used as observers or listeners return Unit,
 * while kind 12 returns a Boolean and acts as a predicate. A receiver or argument of the wrong
 * type throws ClassCastException when invoked.
 */
package com.nearme.note

import android.util.Log
import android.widget.TextView
import androidx.collection.ArrayMap
import com.nearme.note.activity.richedit.QuickNoteListFragment
import com.nearme.note.activity.richedit.aigcsummary.AIGCStreamAnimatorHelper
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.main.note.detail.NoteDetailFragment
import com.nearme.note.model.PaintNoteDao_Impl
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintServiceImpl
import com.nearme.note.setting.privacypolicy.PrivacyPolicyBaseActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PaintAttachment
import com.valberen.vfxsdk.doodleengine.FileCode
import org.koin.core.KoinApplication

class SwitchFunction1(private val partOfSameFunction: Any, private val kind: Int) : Function1<Any?, Any?> {
    /**
     * Generic casts such as ArrayMap<String, ArrayList<PaintAttachment>> cannot be checked at
     * runtime, so the warning is suppressed and a wrong element type surfaces only later.
     */
    @Suppress("unchecked_cast")
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> MyApplication.configureKoin(partOfSameFunction as MyApplication, input as KoinApplication)
            1 -> (partOfSameFunction as QuickNoteListFragment).onSyncEnableChanged(input as Boolean)
            2 -> AIGCStreamAnimatorHelper.notifyTextStringChange(partOfSameFunction as AIGCStreamAnimatorHelper, input as Boolean)
            3 -> ThirdLogDetailFragment.handleCountChanged(partOfSameFunction as ThirdLogDetailFragment, input as Int)
            4 -> (partOfSameFunction as MainActivity).updateFabVisibility(input as Boolean)
            // The pair is cast as nullable, so a null emission is forwarded rather than rejected.
            5 -> NoteListFragment.onInitiateObserversPair(partOfSameFunction as NoteListFragment, input as Pair<*, *>?)
            6 -> (partOfSameFunction as NoteDetailFragment).markInitFinished(input as String)
            7 -> (partOfSameFunction as PaintNoteDao_Impl).__fetchRelationshippaintAttachmentsAscomOplusNoteRepoNoteEntityPaintAttachment(input as ArrayMap<String, ArrayList<PaintAttachment>>)
            8 -> HandPaintNoteFragment.onAttachmentChanged(partOfSameFunction as HandPaintNoteFragment, input as PaintAttachment)
            9 -> NewPaintFragment.onAddMenuItemsReady(partOfSameFunction as NewPaintFragment, input as ArrayList<*>)
            // The stored listener is optional; when none is set the file code is dropped and Unit
            // is returned.
            10 -> {
                (partOfSameFunction as PaintServiceImpl).onLoadFinishedListener?.let { it(input as FileCode) }
                Unit
            }
            11 -> PrivacyPolicyBaseActivity.styleThirdHeading(partOfSameFunction as PrivacyPolicyBaseActivity, input as TextView?)
            // Matches attachments by id only. Two instances with the same attachmentId compare
            // true even if their other fields differ.
            12 -> {
                val attachment = partOfSameFunction as Attachment
                val other = input as Attachment
                other.attachmentId == attachment.attachmentId
            }
            else -> {
                // Loads notebook items only while the adapter is missing or not yet marked data
                // ready, so later emissions are ignored here. With a null adapter the safe call
                // skips setItems and its arguments, so a null list is never unwrapped. With a
                // present but unready adapter, a null list throws NullPointerException.
                val fragment = partOfSameFunction as NotebookFragment
                val items = input as List<*>?
                if (fragment.adapter?.isDataReady != true) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "NotebookFragment", "initObservers refresh notebook items")
                    @Suppress("UNCHECKED_CAST")
                    fragment.adapter?.setItems(items!! as List<NotebookItem>, false)
                }
                Unit
            }
        }
    }

}
