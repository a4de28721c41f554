package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageClickCallback(
    val fragment: WVNoteViewEditFragment,
    val ownerTag: String,
    val extra: String,
) : Function1<String?, Unit> {
    /**
     * The coroutine runs on the IO dispatcher and is tied to the fragment's lifecycle scope, so it
     * is cancelled when that scope ends.
     */
    override fun invoke(src: String?) {
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            // The page answers with the tapped image's rect; ownerTag is the image's src and extra its
            // attachment id.
            ImageClickAction(fragment, src.orEmpty(), ownerTag, extra).run()
        }
    }
}
