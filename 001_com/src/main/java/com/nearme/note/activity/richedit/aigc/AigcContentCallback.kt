package com.nearme.note.activity.richedit.aigc

/** What [com.oplus.notes.webview.container.api.NoteWebViewBridge.getAigcContent] hands the AI content to, as text. */
typealias AigcContentCallback = (String) -> Any?
