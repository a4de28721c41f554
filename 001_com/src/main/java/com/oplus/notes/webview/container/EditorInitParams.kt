package com.oplus.notes.webview.container

/** The parameters of [com.oplus.notes.webview.container.api.NoteWebViewBridge.initEditor]; its callers use it as a type only. */
class EditorInitParams
