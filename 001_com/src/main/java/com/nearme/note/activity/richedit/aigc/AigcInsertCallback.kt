package com.nearme.note.activity.richedit.aigc

/** What [com.oplus.notes.webview.container.api.NoteWebViewBridge.insertAigcText] hands the length the insert added to, as text. */
typealias AigcInsertCallback = (String) -> Any?
