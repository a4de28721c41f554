/*
 * Sets the skin button's visibility from the current fragment's skin menu state and dismisses any
 * open skin board dialog, logging an IllegalStateException from dismissal instead of throwing.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.logger.NoteLoggers

class SkinMenuRefreshCoroutine(
    private val observer: NoteViewEditFragment.TalkbackObserver,
) {
    suspend fun run() {
        observer.currentFragment?.mSkinBtn?.isVisible =
            observer.currentFragment?.skinMenuItemVisible == true
        try {
            observer.currentFragment?.mSkinBoardDialog?.dismiss()
        } catch (e: IllegalStateException) {
            NoteLoggers.mainLogger.log(6, "NoteViewEditFragment", "onChange mSkinBoardDialog error: $e")
        }
    }
}
