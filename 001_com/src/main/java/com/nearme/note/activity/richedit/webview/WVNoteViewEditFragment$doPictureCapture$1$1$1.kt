package com.nearme.note.activity.richedit.webview

import android.view.View

/**
 * The picture capture's closing step ([WVNoteViewEditFragmentPictureCaptureCallback.onCaptureEnd],
 * the callback of the fragment's doPictureCapture) in the form its Java runnable calls it:
 * WVNoteViewEditLaunchRunnable 1, posted 300 ms after the share screen starts.
 */
object `WVNoteViewEditFragment$doPictureCapture$1$1$1` {

    /** The still image of the screen that covered the editor during the capture goes, and the editor shows again. */
    @JvmStatic
    fun removeLargeTempFakeView(fragment: WVNoteViewEditFragment) {
        val fakeScreen = fragment.mFakeCurrentScreen
        if (fakeScreen != null) {
            val linearLayout = fragment.mRichLinearLayout
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE)
            }
            // View.GONE removes the still image, and clearing its bitmap releases the
            // screenshot.
            fakeScreen.visibility = View.GONE
            fakeScreen.setImageBitmap(null)
        }
    }
}
