package com.nearme.note.main.note

import android.widget.ViewFlipper

/** Turns the dots of a view flipper in turn; the note list stops it when no sync tip shows. */
class AllFlipperDotManager(private val flipper: ViewFlipper) {
    fun stopFlipper() {
        flipper.stopFlipping()
    }
}
