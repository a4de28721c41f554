/*
 * Packs four unrelated callbacks into one Function1 chosen by `selector`, with `target` and
 * `argument` fixed at construction and cast only when invoked, so a wrong type shows up as
 * ClassCastException then. Case 0 writes the string into the holder's element, case 1 forwards the
 * Boolean to MainFragment, and the others append lines to a TextView.
 */
package com.nearme.note.activity.richedit.webview

import android.widget.TextView
import com.nearme.note.main.MainFragment
import com.nearme.note.setting.privacypolicy.PersonalInforActivity
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity
import kotlin.jvm.internal.Ref

class MultiTargetFunction(
    val target: Any?,
    val argument: Any?,
    val selector: Int
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Case 0 ends in an assignment and so yields Unit; the other cases return what the called
        // method returns.
        return when (selector)
        {
            // The AI's answer is kept in the callback's result holder.
            0 -> {
                this.argument as WVTextActionModeCallbackNew
                (this.target as Ref.ObjectRef<Any?>).element = p1 as String
            }
            1 -> MainFragment.observeRecentDeleteFolder(this.target as MainFragment, this.argument as Function0<*>, p1 as Boolean)
            2 -> (this.target as PersonalInforActivity).appendHtmlLine12(this.argument as List<String>, p1 as TextView)
            // The export AI policy's block 48, its 13th.
            else -> PrivacyPolicyActivity.appendExportAiBlock48(this.target as PrivacyPolicyActivity, this.argument as List<String>, p1 as TextView)
        }
    }
}
