/*
 * Bundles a selected note, its possibly null notebook and the search terms to highlight.
 */
package com.nearme.note.main.note

import com.nearme.note.activity.richlist.RichNoteItem
import com.oplus.note.repo.note.entity.Folder

data class SelectedRichNoteInfo(
    val note: RichNoteItem,
    val notebook: Folder?,
    val highlightSearch: List<String>
)
