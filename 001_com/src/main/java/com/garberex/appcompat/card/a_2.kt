package com.garberex.appcompat.card

import com.galnolia.common.callback.HWRCallback
import com.galnolia.hwr.demo.calculator.hwr.SimpleRecognize
import com.nearme.note.main.note.NoteListFragment

/**
 * Runs, on [target], the step that [kind] names: 8, the note list's fallback selection of its first note; 12, a
 * recognition of no paths ends with no result.
 */
class a_2(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            8 -> NoteListFragment.runSelectFallback(target as NoteListFragment)
            12 -> SimpleRecognize.notifyEmptyPaths(target as HWRCallback)
        }
    }
}
