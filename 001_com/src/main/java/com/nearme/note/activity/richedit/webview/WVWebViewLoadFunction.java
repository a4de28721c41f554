/*
 * When invoked, loads a captured content string into the fragment's web view container, and does
 * nothing if either the content or the container is null.
 */
package com.nearme.note.activity.richedit.webview;

import com.oplus.notes.webview.container.api.NoteWebViewBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WVWebViewLoadFunction implements Function0 {
    public final WVNoteViewEditFragment $fragment;
    public final String $it;

    public WVWebViewLoadFunction(WVNoteViewEditFragment fragment, String content) {
        this.$it = content;
        this.$fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The container is fetched at invoke time rather than at construction, so a container that
        // exists only later is still used.
        String content = this.$it;
        if (content != null) {
            NoteWebViewBridge webViewContainer = this.$fragment.getWebViewContainer();
            if (webViewContainer != null) {
                webViewContainer.loadContent(content, null);
            }
        }
        // Unit is returned whether or not content was loaded, so callers cannot tell which case
        // happened.
        return Unit.INSTANCE;
    }
}
