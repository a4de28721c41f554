package com.nearme.note.activity.richedit

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import com.oplus.note.logger.NoteLoggers

/**
 * Lazily inflates the fake current screen image from [viewStub].
 */
class NoteViewEditFakeCurrentScreenHelper(private val viewStub: ViewStub) {

    private val tag = "NoteViewEditFakeCurrentScreenHelper"

    private var storedVisibility = View.GONE
    private var fakeCurrentScreen: ImageView? = null

    private fun initFakeCurrentScreen(): ImageView? {
        if (fakeCurrentScreen == null) {
            // Inflation errors are logged, not thrown. If inflation throws, or the inflated view
            // is not an ImageView, the field stays null. Each later call then tries again, and
            // callers just see null.
            runCatching {
                (viewStub.inflate() as? ImageView).also {
                    fakeCurrentScreen = it
                    NoteLoggers.logger.log(Log.DEBUG, tag, "fakeCurrentScreen = $fakeCurrentScreen")
                }
            }.onFailure {
                NoteLoggers.logger.log(Log.DEBUG, tag, "initFakeCurrentScreen ${it.message}")
            }
        }
        return fakeCurrentScreen
    }

    var visibility: Int
        get() {
            // Reports GONE while no ImageView can be obtained, matching the default stored value.
            return initFakeCurrentScreen()?.visibility ?: View.GONE
        }
        set(value) {
            initFakeCurrentScreen()?.visibility = value
            storedVisibility = value
        }

    fun setImageBitmap(bm: Bitmap?) {
        // Passing null clears the image. The call does nothing if the view could not be inflated.
        initFakeCurrentScreen()?.setImageBitmap(bm)
    }
}
