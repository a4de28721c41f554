package com.nearme.note.activity.richedit

import android.widget.TextView
import com.nearme.note.setting.privacypolicy.PersonalInforActivity
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity
import kotlin.jvm.internal.Ref

/**
 * One class serves several call sites; caseIndex picks the branch, and receiver, capture and p1
 * are cast unchecked, so a mismatched type throws ClassCastException when invoked.
 */
@Suppress("UNCHECKED_CAST")
class ArgDispatchFunction12(@JvmField val receiver: Any?, @JvmField val capture: Any?, @JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when(caseIndex) {
            0 -> QuickNoteListFragment.observeNoteList(receiver as QuickNoteListFragment, capture as Ref.LongRef, p1 as List<*>)
            // Any caseIndex other than 0 or 1 falls through to the privacy policy branch.
            // Line lambda 15: the last of the AI layout's seven (9 to 15), which calls appendHtmlLine14.
            1 -> (receiver as PersonalInforActivity).appendHtmlLine14(capture as List<String>, p1 as TextView)
            // Block 51: fillExportAiContent's 16th (its 22 blocks are numbered 36 to 57).
            else -> PrivacyPolicyActivity.appendExportAiBlock51(receiver as PrivacyPolicyActivity, capture as List<String>, p1 as TextView)
        }
    }
}
