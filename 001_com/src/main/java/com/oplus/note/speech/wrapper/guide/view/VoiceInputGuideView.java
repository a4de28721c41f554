/*
 * Inflates the voice input guide layout into itself, fills its title, message and confirm button
 * from string resources looked up by name, and wires the button to an InputGuideClickListener.
 * While intercept is set it swallows touch-down events, so the gesture does not reach views
 * beneath it.
 */
package com.oplus.note.speech.wrapper.guide.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.note.speech.wrapper.R;

public class VoiceInputGuideView extends FrameLayout {
    public static final int defaultValue = 0;
    public COUIButton confirmButton;
    public boolean intercept;

    public interface InputGuideListener {
    }

    public void setButtonListener(InputGuideListener inputGuideListener) {
    }

    public VoiceInputGuideView(Context context) {
        super(context);
        if (context == null) {
            // A null context leaves the view empty and confirmButton null.
            return;
        }
        // Inflating with this as root attaches the layout as children of this FrameLayout.
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.note_voice_guide_view, this);
        this.confirmButton = (COUIButton) inflate.findViewById(R.id.note_voice_guide_button);
        // Names are resolved at run time in the package the context reports, so the text comes
        // from that package's resources and not from this module's identifier tables.
        this.confirmButton.setText(context.getResources().getIdentifier("db_failed_ok", "string", context.getPackageName()));
        int identifier = context.getResources().getIdentifier("speech_record_time_limit_title", "string", context.getPackageName());
        TextView textView = (TextView) inflate.findViewById(R.id.speech_record_time_limit_title);
        textView.setText(identifier);
        int identifier2 = context.getResources().getIdentifier("speech_record_time_limit_message", "string", context.getPackageName());
        TextView textView2 = (TextView) inflate.findViewById(R.id.speech_record_time_limit_message);
        textView2.setText(identifier2);
        this.confirmButton.setOnClickListener(new InputGuideClickListener(this));
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN; consuming it makes this view the gesture's target, so later
        // events of that gesture arrive here and fall through to the default handling.
        if (motionEvent.getAction() != 0 || !this.intercept) {
            return super.onTouchEvent(motionEvent);
        }
        return true;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
