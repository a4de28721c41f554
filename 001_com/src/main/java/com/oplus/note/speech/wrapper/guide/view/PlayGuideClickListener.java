/*
 * Click handler that the play guide view attaches to its play button, holding the view that
 * created it.
 */
package com.oplus.note.speech.wrapper.guide.view;

import android.view.View;

public final class PlayGuideClickListener implements View.OnClickListener {
    public final VoicePlayGuideView playGuideView;

    public PlayGuideClickListener(VoicePlayGuideView voicePlayGuideView) {
        this.playGuideView = voicePlayGuideView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int defaultValue = VoicePlayGuideView.defaultValue;
    }
}
