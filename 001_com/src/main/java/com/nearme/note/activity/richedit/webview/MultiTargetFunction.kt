package com.nearme.note.activity.richedit.webview

import android.widget.TextView
import com.nearme.note.main.MainFragment
import com.nearme.note.setting.privacypolicy.PersonalInforActivity
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity
import kotlin.jvm.internal.Ref

/**
 * A single Function1 that routes by selector to one of four callbacks. Any selector other than 0
 * to 2 falls through to the last branch, and wrong target, argument or p1 types throw
 * ClassCastException.
 */
class MultiTargetFunction(
    val target: Any?,
    val argument: Any?,
    val selector: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (selector)
        {
            0 -> WVTextActionModeCallbackNew.onAiResult(this.target as Ref.ObjectRef<*>, this.argument as WVTextActionModeCallbackNew, p1 as String)
            1 -> MainFragment.observeRecentDeleteFolder(this.target as MainFragment, this.argument as Function0<*>, p1 as Boolean)
            2 -> PersonalInforActivity.appendHtmlLine12(this.target as PersonalInforActivity, this.argument as List<*>, p1 as TextView)
            else -> PrivacyPolicyActivity.appendExportAiBlock48(this.target as PrivacyPolicyActivity, this.argument as List<*>, p1 as TextView)
        }
    }
}
