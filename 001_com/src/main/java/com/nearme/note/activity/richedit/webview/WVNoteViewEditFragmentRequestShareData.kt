package com.nearme.note.activity.richedit.webview

import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.touchshare.share.TouchShareManager
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The tap-to-share provider's coroutine: captures the note and hands the share data to the
 * callback through the fragment's requestShareData.
 */
class WVNoteViewEditFragmentRequestShareData(
    private val fragment: WVNoteViewEditFragment,
    private val callback: TouchShareManager.ShareDataCallback<RichNoteWithAttachments>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.requestShareData(callback)
    }
}
