package com.nearme.note.activity.richedit.webview

/** A callback that [com.oplus.notes.webview.container.api.NoteWebViewBridge] takes; its callers use it as a type only. */
interface SearchHighlightCallback
