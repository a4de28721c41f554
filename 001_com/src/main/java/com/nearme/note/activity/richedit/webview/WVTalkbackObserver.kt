/*
 * Content observer built from a handler and the editor fragment. It holds the fragment weakly so
 * that registration does not keep it alive, and it passes change callbacks to the base
 * ContentObserver.
 */
package com.nearme.note.activity.richedit.webview

import android.database.ContentObserver
import android.os.Handler
import java.lang.ref.WeakReference

/**
 * this is talkback observer
 * */
class WVTalkbackObserver(handler: Handler?, fragment: WVNoteViewEditFragment) :
    ContentObserver(handler) {

    private val mWeakFragment = WeakReference(fragment)

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
    }
}
