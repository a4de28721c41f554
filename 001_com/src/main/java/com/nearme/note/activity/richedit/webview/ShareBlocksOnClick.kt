/*
 * Suspending click entry point that only runs shareBlocks on the fragment.
 */
package com.nearme.note.activity.richedit.webview

internal suspend fun WVNoteViewEditFragment.shareBlocksOnClick() {
    shareBlocks()
}
