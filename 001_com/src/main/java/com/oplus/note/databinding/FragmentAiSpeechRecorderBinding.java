package com.oplus.note.databinding;





import androidx.viewbinding.ViewBindings;import androidx.annotation.Nullable;import android.view.ViewGroup;import android.view.LayoutInflater;import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nearme.note.speech.view.RecorderButton;
import com.oplus.note.wave.view.WaveRecyclerView;

/**
 * View binding for the recorder panel. Each field takes its type from the constructor argument in
 * the same position.
 */
public final class FragmentAiSpeechRecorderBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecorderButton btnPlay;
    @NonNull
    public final RecorderButton btnStop;
    @NonNull
    public final ImageView ivBtn;
    @NonNull
    public final ImageView ivLoading;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final ConstraintLayout waveLayout;
    @NonNull
    public final WaveRecyclerView waveRecyclerView;

    /**
     * The two RecorderButtons map in order to btnPlay then btnStop; the two ImageViews map to
     * ivBtn then ivLoading.
     */
    public FragmentAiSpeechRecorderBinding(@NonNull LinearLayout linearLayout, @NonNull RecorderButton recorderButton, @NonNull RecorderButton recorderButton2, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull TextView textView, @NonNull ConstraintLayout constraintLayout, @NonNull WaveRecyclerView waveRecyclerView) {
        rootView = linearLayout;
        btnPlay = recorderButton;
        btnStop = recorderButton2;
        ivBtn = imageView;
        ivLoading = imageView2;
        tvTime = textView;
        waveLayout = constraintLayout;
        this.waveRecyclerView = waveRecyclerView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAiSpeechRecorderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAiSpeechRecorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.ixlalor.note.R.layout.fragment_ai_speech_recorder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAiSpeechRecorderBinding bind(@NonNull View rootView) {
        int id = 0;
        missingId: {
            id = com.ixlalor.note.R.id.btn_play;
            RecorderButton recorderButton = ViewBindings.findChildViewById(rootView, id);
            if (recorderButton == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.btn_stop;
            RecorderButton recorderButton2 = ViewBindings.findChildViewById(rootView, id);
            if (recorderButton2 == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.iv_btn;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.iv_loading;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.tv_time;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.wave_layout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.wave_recycler_view;
            WaveRecyclerView waveRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (waveRecyclerView == null) {
                break missingId;
            }
            return new FragmentAiSpeechRecorderBinding((LinearLayout) rootView, recorderButton, recorderButton2, imageView, imageView2, textView, constraintLayout, waveRecyclerView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
