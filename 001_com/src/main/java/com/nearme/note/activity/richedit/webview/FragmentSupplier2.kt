/*
 * Returns a value chosen by kind. Kind 0 launches the encrypt-or-decrypt call on the main
 * dispatcher and returns Unit at once. Kind 1 returns showPendingSuperLinkPopWindow's result, and
 * any other kind returns a new PaintFingerTouchListener.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentSupplier2(
    private val kind: Int,
    private val fragment: WVNoteViewEditFragment,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                // Signed in: the note moves into the encrypted folder.
                fragment.encryptOrDecryptRichNoteInDefaultEncryptFolder()
            }
            Unit
        }
        1 -> fragment.showPendingSuperLinkPopWindow()
        else -> PaintFingerTouchListener(fragment as WVQuickNoteViewEditFragment)
    }
}
