package com.nearme.note.main.note

/** What the note list's search view is to show. */
enum class SearchViewType {
    /** The search view, with no results yet. */
    SHOW_SEARCH_VIEW_NO_CONTENT,

    /** Nothing: the search ends and its view goes. */
    DESTROY_SEARCH_VIEW
}
