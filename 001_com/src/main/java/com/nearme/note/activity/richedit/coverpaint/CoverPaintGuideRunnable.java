/*
 * Applies a pending text to the fragment's web editor container and records the image selection
 * menu guide as shown. Both steps happen only when the text is non-null.
 */
package com.nearme.note.activity.richedit.coverpaint;

import com.nearme.note.MyApplication;
import com.oplus.note.view.bubbletips.BubbleTipManager;
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer;

import java.util.ArrayList;

public final class CoverPaintGuideRunnable implements Runnable {
    public final String text;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public CoverPaintGuideRunnable(WVNoteViewEditFragmentCoverPaint fragment, String text) {
        this.text = text;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.text;
        // A null text skips both steps, so the guide is not marked as shown.
        if (str != null) {
            WebEditorContainer webViewContainer = this.fragment.getWebViewContainer();
            // The container may not exist yet. In that case the text is dropped, but the guide is
            // still marked as shown.
            if (webViewContainer != null) {
                webViewContainer.applyText(str, null);
            }
            ArrayList<String> tipKeys = BubbleTipManager.tipKeys;
            BubbleTipManager.Companion.markShown(MyApplication.Companion.getAppContext(), "image_selection_menu_guide_key");
        }
    }
}
