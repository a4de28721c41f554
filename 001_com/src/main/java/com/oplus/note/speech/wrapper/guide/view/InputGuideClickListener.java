/*
 * Click handler that the input guide view creates for its confirm button, keeping a reference to
 * the view that owns that button.
 */
package com.oplus.note.speech.wrapper.guide.view;

import android.view.View;

public final class InputGuideClickListener implements View.OnClickListener {
    public final VoiceInputGuideView inputGuideView;

    public InputGuideClickListener(VoiceInputGuideView voiceInputGuideView) {
        this.inputGuideView = voiceInputGuideView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int defaultValue = VoiceInputGuideView.defaultValue;
    }
}
