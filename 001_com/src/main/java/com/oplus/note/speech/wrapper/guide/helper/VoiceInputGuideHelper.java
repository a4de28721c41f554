/*
 * Shows a full-screen guide overlay inside a caller-supplied container until the user confirms it,
 * and remembers that confirmation in shared preferences. showGuide either adds the overlay and
 * waits for its button, or, when the stored flag is already 1, reports false to the listener at
 * once. The button handler saves the flag, reports true, then detaches the overlay. The helper
 * observes the activity's lifecycle so that destruction removes the overlay and drops every held
 * reference.
 */
package com.oplus.note.speech.wrapper.guide.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.speech.wrapper.R;
import com.oplus.note.speech.wrapper.guide.utils.GuidePreferencesUtils;
import com.oplus.note.speech.wrapper.guide.view.GuideOverlayView;
import com.oplus.note.speech.wrapper.top.guide.GuidePermissionListener;
import com.oplus.note.speech.wrapper.top.guide.TopGuideProvider;

import java.util.Objects;

public class VoiceInputGuideHelper implements LifecycleObserver, TopGuideProvider {

    public FrameLayout container;
    public GuideOverlayView guideView;
    public GuidePermissionListener callback;
    public Activity activity;

    /**
     * Registration happens only for a ComponentActivity; for any other activity onDestroy never
     * runs on its own.
     */
    public VoiceInputGuideHelper(Activity activity) {
        this.activity = activity;
        if (activity instanceof ComponentActivity) {
            Lifecycle lifecycle = ((ComponentActivity) activity).getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    @Override
    public void showGuide(Activity activity, FrameLayout container, GuidePermissionListener callback) {
        // Stored before the check so the click handler can read it later; each showGuide call
        // replaces it.
        this.callback = callback;
        SharedPreferences preferences = GuidePreferencesUtils.getPreferences(activity);
        Objects.requireNonNull(preferences);
        // The guide is shown until the user has confirmed it once.
        if (preferences.getInt("key_transform_voice_input", 0) != 1) {
            NoteLoggers.defaultLogger.log(3, "VoiceInputGuideHelper", "VoiceGuideHelper FirstTransform");
            guideView = new GuideOverlayView(activity);
            this.container = container;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );

            guideView.setLayoutParams(layoutParams);
            // Set true while attached; removeGuide sets it false just before detaching.
            guideView.setIntercept(true);
            this.container.addView(guideView);


            guideView.findViewById(R.id.note_voice_guide_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoteLoggers.defaultLogger.log(3, "VoiceInputGuideHelper", "VoiceGuideHelper click");

                    SharedPreferences preferences1 = null;
                    // Uses the helper's own activity rather than the parameter; after onDestroy it
                    // is null and requireNonNull throws.
                    if (VoiceInputGuideHelper.this.activity != null) {
                        preferences1 = GuidePreferencesUtils.getPreferences(VoiceInputGuideHelper.this.activity);
                    }
                    Objects.requireNonNull(preferences1);
                    final SharedPreferences.Editor editor = preferences1.edit();
                    // The flag is written before the listener runs, so a showGuide call made from
                    // the listener already takes the false branch.
                    editor.putInt("key_transform_voice_input", 1);
                    editor.apply();

                    final GuidePermissionListener currentCallback = VoiceInputGuideHelper.this.callback;
                    if (currentCallback != null) {
                        currentCallback.doAfterPermitted(true);
                    }
                    removeGuide();
                }
            });
        } else {
            // No view is added here, so container and guideView keep earlier values.
            if (callback != null) {
                callback.doAfterPermitted(false);
            }
        }
    }

    /**
     * Does nothing if no overlay was created; the fields are not cleared here.
     */
    public final void removeGuide() {
        if (guideView != null) {
            guideView.setIntercept(false);
            final FrameLayout root = container;
            if (root != null) {
                root.removeView(guideView);
                NoteLoggers.defaultLogger.log(3, "VoiceInputGuideHelper", "VoiceGuideHelper removeView");
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        removeGuide();
        Activity activity = this.activity;
        if (activity instanceof ComponentActivity) {
            androidx.lifecycle.Lifecycle lifecycle =
                    ((ComponentActivity) activity).getLifecycle();
            lifecycle.removeObserver(this);
        }
        // Cleared only after removeGuide, which still needs container and guideView.
        container = null;
        guideView = null;
        this.activity = null;
        callback = null;
    }

}
