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
    override fun invoke(input: Any?): Any = when (kind) {
        0 -> WVNoteViewEditFragment.onStringResultRun(owner as WVNoteViewEditFragment, extra as Runnable, input as String)
        1 -> WVNoteViewEditFragmentUiHelper.onIntValueChanged(
            owner as WVNoteViewEditFragment,
            extra as WVNoteViewEditFragmentUiHelper,
            input as Int
        )
        2 -> NoteUserAgreementActivity.appendHtmlTripleNoTrailingJ(
            owner as NoteUserAgreementActivity,
            extra as List<*>,
            input as TextView
        )
        3 -> PrivacyPolicyActivity.appendOldBlock22(
            owner as PrivacyPolicyActivity,
            extra as List<*>,
            input as TextView
        )
        4 -> PrivacyPolicyBaseActivity.styleTitle(
            owner as PrivacyPolicyBaseActivity,
            extra as LinearLayoutCompat,
            input as TextView
        )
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
            (owner as TodoCreateFragment).applyContext(extra as Context, false)
            Unit
        }
    }
}
