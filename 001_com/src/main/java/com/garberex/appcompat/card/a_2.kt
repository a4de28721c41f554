package com.garberex.appcompat.card

import com.nearme.note.main.note.NoteListFragment

/** Runs, on [target], the step that [kind] names: 8, the note list's fallback selection of its first note. */
class a_2(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            8 -> NoteListFragment.runSelectFallback(target as NoteListFragment)
        }
    }
}
