/*
 * Routes a one-argument callback to one of five handlers chosen by caseId. Each handler gets two
 * values captured at construction plus the argument passed on each call. Every branch casts first,
 * second and the argument to the types its handler needs, so the captured values must match the
 * case id or invoke throws ClassCastException. Cases 0 to 3 forward to handlers in other classes
 * and return their results, and any other id sets up the AI paint panel.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentOnCreate5
import com.nearme.note.activity.richedit.webview.WVSearchOperationController
import com.nearme.note.activity.richedit.webview.WVSearchOperationControllerOnSearchMenuClick2
import com.nearme.note.setting.privacypolicy.NoteUserAgreementActivity
import com.oplus.aipaint.open.AiPaintPanelSdkHandler
import com.oplus.aipaint.open.IAiPaintPanelCallback
import com.oplus.note.ai_extract.ai_paint.AiPaintManager

/**
 * Shared one-argument callback holding two captured values; [caseId] selects which callback runs.
 */
class ThirdLogCallbackDispatcher(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val caseId: Int
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        return when (caseId) {
            0 -> ThirdLogDetailFragment.onSaveComplete(first as Bundle, second as ThirdLogDetailFragment, obj as Boolean)
            1 -> WVNoteViewEditFragmentOnCreate5.insertAigcText(
                first as Pair<String, String>,
                second as WVNoteViewEditFragment,
                obj as Function1<Any?, Any?>
            )
            2 -> WVSearchOperationControllerOnSearchMenuClick2.onQueryTextResults(
                first as WVSearchOperationController,
                second as ArrayList<String>,
                obj as List<String>
            )
            3 -> NoteUserAgreementActivity.appendHtmlPairNoTrailingLineD(
                first as NoteUserAgreementActivity,
                second as List<Pair<String, String>>,
                obj as TextView
            )
            else -> {
                // In the fallback case, first must be an Activity as well as a Context, because it
                // is cast again to reach the application. The argument is only type-checked and is
                // not used.
                val context = first as Context
                val requestId = second as String
                obj as Activity
                val callback: IAiPaintPanelCallback? = AiPaintManager.callback
                // With no AI paint callback registered, nothing is initialised and null comes
                // back; otherwise init runs and Unit is returned.
                if (callback != null) {
                    AiPaintPanelSdkHandler.init((context as Activity).application, callback, requestId)
                    Unit
                } else {
                    null
                }
            }
        }
    }
}
