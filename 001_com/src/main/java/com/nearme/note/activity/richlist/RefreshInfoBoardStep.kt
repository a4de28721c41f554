/*
 * Resizes the adapter's info board to the height the adapter derives from the cloud-sync and
 * has-notes flags.
 */
package com.nearme.note.activity.richlist

import com.nearme.note.util.PrivacyPolicyHelper

fun refreshInfoBoardStep(
    adapter: RichNoteListAdapter,
    notAllowSyncEncryptNoteToCloud: Boolean,
    hasNotes: Boolean
) {
    adapter.mInfoBoard?.layoutParams?.let {
        it.height =
            adapter.getInfoBoardParamsHeight(notAllowSyncEncryptNoteToCloud, hasNotes)
        // Assigning the params back makes the view request a new layout; if the board or its
        // params are null, nothing changes.
        adapter.mInfoBoard?.layoutParams = it
    }

    if (adapter.isCloudTipHeaderHide
        && adapter.noteItemCount > 0
        && PrivacyPolicyHelper.isAgreeUserNotice(adapter.mContext)
    ) {
        val noteBookTipHeaderHide = adapter.isNoteBookTipHeaderHide
    }
    adapter.mQuestionViewHelper
}
