package com.nearme.note.main.note

internal fun NoteListFragment.cloudSyncTipCardAction(showCallBack: ((Boolean) -> Unit)?, hasNotes: Boolean){
    // Only a sync state of exactly false shows the guide; null or true just reports false
    if (mSyncEnable != false) {
        showCallBack?.invoke(false)
    } else {
        guideManager?.showSyncGuide(showCallBack, hasNotes)
    }
}
