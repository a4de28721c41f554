/*
 * A one-argument function that routes by kind: 0 goes to the text action mode's AIGC selection
 * handler, and any other kind goes to the privacy policy activity's block appender.
 */
package com.nearme.note.activity.richedit.webview

import android.widget.TextView
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

class WVDispatchFunction(
    val target: Any,
    val arg: Any,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Each kind casts target, arg and arg1 to fixed types, so a mismatched pair throws
     * ClassCastException.
     */
    override fun invoke(arg1: Any?): Any? = when (kind) {
        0 -> WVTextActionModeCallback.handleAigcSelection(
            target as Ref.ObjectRef<String?>,
            arg as WVTextActionModeCallback,
            arg1 as String,
        )
        else -> PrivacyPolicyActivity.appendOldBlock13(
            target as PrivacyPolicyActivity,
            arg as List<String>,
            arg1 as TextView,
        )
    }
}
