package com.oplus.note.card

/** What changed, for the cards to refresh: a note, its folder, one card, or all of them by force. */
class RefreshParameter(
    val noteId: String?,
    val folderId: String?,
    var cardId: String?,
    val isForceRefresh: Boolean
)
