/*
 * Declares the contract for tracking which rich note is selected. It lets callers query the
 * selection, reset or update it, and publish it as SelectedRichNoteInfo to lifecycle-aware
 * observers; NoteViewModel implements it by delegation.
 */
package com.nearme.note.main.note

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.nearme.note.activity.richlist.RichNoteItem

interface SelectedRichNoteViewModel {

    fun hasSelectedRichNote(): Boolean

    fun isPreSelectedRichNote(localId: String?): Boolean

    fun isSelectedRichNote(localId: String?): Boolean

    fun isSelectedRichNoteOfNotebook(folderId: String?): Boolean

    fun notifySelectedRichNoteInfoChanged()

    val selectedRichNote: RichNoteItem?

    fun observeSelectedRichNote(owner: LifecycleOwner, observer: Observer<SelectedRichNoteInfo?>)

    fun resetSelectedRichNote()

    fun updateSelectedRichNote(info: SelectedRichNoteInfo, notify: Boolean = true)
}
