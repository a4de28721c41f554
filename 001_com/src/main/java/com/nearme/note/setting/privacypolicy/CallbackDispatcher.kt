/*
 * Adapts three static callbacks to one Kotlin function: invoke casts the two stored objects and
 * its own argument and forwards them according to kind.
 */
package com.nearme.note.setting.privacypolicy

import android.widget.TextView

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

import kotlin.jvm.internal.Ref

class CallbackDispatcher(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        // Kinds 0 and 1 need a PrivacyPolicyActivity, a List<String> and a TextView; any other
        // kind needs a BooleanRef, a fragment and a Boolean, and a mismatch throws
        // ClassCastException.
        return when (kind) {
            0 -> PrivacyPolicyActivity.appendNewAiBlock25(first as PrivacyPolicyActivity, second as List<String>, value as TextView)

            1 -> PrivacyPolicyActivity.appendExportAiBlock53(first as PrivacyPolicyActivity, second as List<String>, value as TextView)

            else -> WVNoteViewEditFragment.onQuickInputImeVisible(first as Ref.BooleanRef, second as WVNoteViewEditFragment, value as Boolean)
        }
    }
}
