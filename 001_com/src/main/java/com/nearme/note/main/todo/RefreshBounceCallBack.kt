package com.nearme.note.main.todo

import android.view.MotionEvent

import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.view.refresh.BounceCallBack
import com.nearme.note.view.refresh.BounceLayout

/**
 * Pull-to-refresh callback of the [TodoFragment] list, driven by [layout].
 */
internal class RefreshBounceCallBack(
    private val layout: BounceLayout,
    private val fragment: TodoFragment,
) : BounceCallBack {
    override fun startRefresh() {
        // Without user notice consent, no flag is set; the declaration request dialog is shown
        // instead, and the factory is created first if it is still null.
        if (PrivacyPolicyHelper.isAgreeUserNotice(layout.context)) {
            fragment.todoListViewModel.mManualRefresh.value = true
            fragment.todoListViewModel.mNeedPullRefreshedTips.value = true
            fragment.hideRefreshTips(null)
        } else {
            if (fragment.dialogFactory == null) {
                fragment.initDialogFactory()
            }
            fragment.dialogFactory?.checkDeclareRequestDialog(1)
        }

    }

    override fun refreshCompleted() {
        fragment.todoListViewModel.mManualRefresh.value = false
    }

    override fun startLoadingMore() {

    }

    override fun touchEventCallBack(ev: MotionEvent) {
        fragment.handleTouchEventCallBack(ev)
    }

}
