package com.nearme.note.activity.richedit.aigc

/** What [com.oplus.notes.webview.container.api.NoteWebViewBridge.replaceAigcText] hands the length the replace changed to, as text. */
typealias AigcReplaceCallback = (String) -> Any?
