package com.nearme.note.activity.richedit

import android.widget.TextView
import com.nearme.note.setting.privacypolicy.PersonalInforActivity
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity
import kotlin.jvm.internal.Ref

/**
 * One class serves several call sites; caseIndex picks the branch, and receiver, capture and p1
 * are cast unchecked, so a mismatched type throws ClassCastException when invoked.
 */
class ArgDispatchFunction12(@JvmField val receiver: Any?, @JvmField val capture: Any?, @JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when(caseIndex) {
            0 -> QuickNoteListFragment.observeNoteList(receiver as QuickNoteListFragment, capture as Ref.LongRef, p1 as List<*>)
            // Any caseIndex other than 0 or 1 falls through to the privacy policy branch.
            1 -> PersonalInforActivity.appendHtmlLine15(receiver as PersonalInforActivity, capture as List<*>, p1 as TextView)
            else -> PrivacyPolicyActivity.appendExportAiBlock51(receiver as PrivacyPolicyActivity, capture as List<*>, p1 as TextView)
        }
    }
}
