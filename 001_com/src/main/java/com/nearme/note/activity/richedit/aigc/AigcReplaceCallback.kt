package com.nearme.note.activity.richedit.aigc

/** A callback that [com.oplus.notes.webview.container.api.NoteWebViewBridge] takes; its callers use it as a type only. */
interface AigcReplaceCallback
