package com.nearme.note.activity.richedit.coverpaint

/**
 * The picture capture's closing step of the cover-paint editor in the form its Java runnable calls
 * it (RunnableDispatcher's other kinds).
 */
object `WVNoteViewEditFragmentCoverPaint$doPictureCapture$1$1$1` {

    /** The still image of the screen that covered the editor during the capture goes, and the editor shows again. */
    @JvmStatic
    fun `invokeSuspend$lambda$0`(fragment: WVNoteViewEditFragmentCoverPaint) {
        val fakeScreen = fragment.mFakeCurrentScreen ?: return
        fragment.mSkinLayout?.visibility = android.view.View.VISIBLE
        fragment.mRichLinearLayout?.visibility = android.view.View.VISIBLE
        fakeScreen.visibility = android.view.View.GONE
        fakeScreen.setImageBitmap(null)
    }
}
