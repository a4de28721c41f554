/*
 * Inflates the voice playback guide layout into itself, sets the play button label and the guide
 * title and message from string resources found by name in the context's package, and wires the
 * button to a PlayGuideClickListener. A settable intercept flag makes the view consume touch-down
 * events so they are not passed on to views behind it.
 */
package com.oplus.note.speech.wrapper.guide.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.note.speech.wrapper.R;

public class VoicePlayGuideView extends FrameLayout {
    public static final int defaultValue = 0;
    public boolean intercept;
    public COUIButton playButton;

    public interface PlayGuideListener {
    }

    public void setButtonListener(PlayGuideListener playGuideListener) {
    }

    public VoicePlayGuideView(Context context) {
        super(context);
        if (context == null) {
            // Without a context nothing is inflated and playButton stays null.
            return;
        }
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.note_voice_play_guide_view, this);
        this.playButton = (COUIButton) inflate.findViewById(R.id.note_voice_play_guide_button);
        // The label, like the title and message below, is looked up by resource name, so the
        // package the context reports decides which strings appear.
        this.playButton.setText(context.getResources().getIdentifier("db_failed_ok", "string", context.getPackageName()));
        EffectiveAnimationView effectiveAnimationView = (EffectiveAnimationView) inflate.findViewById(R.id.note_voice_play_guide_lottie);
        int identifier = context.getResources().getIdentifier("speech_record_play_guide_title", "string", context.getPackageName());
        TextView textView = (TextView) inflate.findViewById(R.id.speech_record_play_guide_title);
        textView.setText(identifier);
        int identifier2 = context.getResources().getIdentifier("speech_record_play_guide_message", "string", context.getPackageName());
        TextView textView2 = (TextView) inflate.findViewById(R.id.speech_record_play_guide_message);
        textView2.setText(identifier2);
        this.playButton.setOnClickListener(new PlayGuideClickListener(this));
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Only touch-down (action 0) is swallowed, and only while intercept is true; any other
        // event, or any event while the flag is false, goes to FrameLayout's handling.
        if (motionEvent.getAction() != 0 || !this.intercept) {
            return super.onTouchEvent(motionEvent);
        }
        return true;
    }

    public void setIntercept(boolean intercept) {
        // Can be changed at any time and takes effect on the next touch-down.
        this.intercept = intercept;
    }
}
