package com.oplus.note.databinding;

import android.view.View;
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
public final class SpeechRecorderBinding implements ViewBinding {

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
    public final TextView toolbar;
    @NonNull
    public final ConstraintLayout tvTime;
    @NonNull
    public final WaveRecyclerView waveLayout;

    /**
     * The two RecorderButtons map in order to btnPlay then btnStop; the two ImageViews map to
     * ivBtn then ivLoading.
     */
    public SpeechRecorderBinding(@NonNull LinearLayout linearLayout, @NonNull RecorderButton recorderButton, @NonNull RecorderButton recorderButton2, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull TextView textView, @NonNull ConstraintLayout constraintLayout, @NonNull WaveRecyclerView waveRecyclerView) {
        rootView = linearLayout;
        btnPlay = recorderButton;
        btnStop = recorderButton2;
        ivBtn = imageView;
        ivLoading = imageView2;
        toolbar = textView;
        tvTime = constraintLayout;
        waveLayout = waveRecyclerView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
