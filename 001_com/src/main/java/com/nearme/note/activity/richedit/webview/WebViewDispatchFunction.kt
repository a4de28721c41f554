package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.MediatorLiveData
import com.nearme.note.setting.privacypolicy.NoteUserAgreementActivity
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity
import com.nearme.note.setting.privacypolicy.PrivacyPolicyBaseActivity
import com.oplus.note.notebook.internal.NotebookVM
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment

/**
 * One callable standing in for several lambdas; kind selects the branch and fixes what owner,
 * extra and input must be, so a mismatched pairing fails with a ClassCastException.
 */
class WebViewDispatchFunction(
    private val owner: Any,
    private val extra: Any,
    private val kind: Int,
) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any = when (kind) {
        // The string result only says that the work is done: the runnable runs.
        0 -> {
            owner as WVNoteViewEditFragment
            input as String
            (extra as Runnable).run()
        }
        // No caller builds kind 1; the value is taken and dropped.
        1 -> {
            owner as WVNoteViewEditFragment
            extra as WVNoteViewEditFragmentUiHelper
            input as Int
            Unit
        }
        // The agreement's lines as HTML, with no line break after them.
        2 -> with(owner as NoteUserAgreementActivity) {
            (input as TextView).appendHtmlText((extra as List<String>).getMessage())
        }
        // The old policy's block 22, its last.
        3 -> PrivacyPolicyActivity.appendOldBlock22(owner as PrivacyPolicyActivity, extra as List<String>, input as TextView)
        // A title in the policy's container: medium, centred, with the title's spacing.
        4 -> with(owner as PrivacyPolicyBaseActivity) {
            val tv = input as TextView
            tv.medium()
            tv.gravity = android.view.Gravity.CENTER
            (extra as LinearLayoutCompat).addSpace(tv, PrivacyPolicyBaseActivity.LINE_MARGIN_LARGE, PrivacyPolicyBaseActivity.LINE_MARGIN_SMALL)
        }
        // Kind 5 ignores the incoming folder list except as a trigger: it republishes the view
        // model's grouped folders, and only when that value is non-null.
        5 -> {
            val vm = owner as NotebookVM
            val data = extra as MediatorLiveData<List<Folder>>
            val folders = input as List<Folder>?
            val value = vm.groupedFolders?.value
            folders.takeIf { _ -> value != null }
                ?.let { _ -> value }
                ?.let { data.setValue(it) }
            Unit
        }
        else -> {
            (owner as TodoCreateFragment).checkAlarmPermission(extra as Context, false)
            Unit
        }
    }
}
