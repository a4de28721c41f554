/*
 * Work that shows the image-selection guide. With non-null text it asks the fragment's web view
 * container to show the guide, then shows a bubble tip under a fixed key using the application
 * context.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.MyApplication;

import com.oplus.note.view.bubbletips.BubbleTipManager;

import com.oplus.notes.webview.container.api.NoteWebViewBridge;

public final class ShowImageSelectionGuide implements Runnable {
    public final WVNoteViewEditFragment fragment;
    public final String text;

    public ShowImageSelectionGuide(WVNoteViewEditFragment wVNoteViewEditFragment, String str) {
        this.text = str;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final void run() {
        String str = this.text;
        // Null text skips everything, including the bubble tip.
        if (str != null) {
            WVNoteViewEditFragment wVNoteViewEditFragment = this.fragment;
            NoteWebViewBridge webViewContainer = wVNoteViewEditFragment.getWebViewContainer();
            // Without a container the guide is skipped, but the bubble tip is still shown.
            if (webViewContainer != null) {
                webViewContainer.showImageSelectionGuide(str);
            }
            BubbleTipManager.Companion.show(MyApplication.Companion.getAppContext(), "image_selection_menu_guide_key");
        }
    }
}
