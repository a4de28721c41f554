/*
 * Abstract data binding for an audio playback panel that only holds references to its views. These
 * are a root LinearLayout, two more LinearLayouts, two ImageViews, a COUISeekBar and two
 * AudioTimeTextViews. It declares no observable fields and leaves all binding logic to subclasses.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.seekbar.COUISeekBar;
import com.nearme.note.view.AudioTimeTextView;

public abstract class AudioPanelBinding extends ViewDataBinding {
    public static final int DEFAULT_FLAG = 0;
    
    @NonNull
    public final ImageView audioPanelParent;
    
    @NonNull
    public final LinearLayout imgPlayBtn;
    
    @NonNull
    public final COUISeekBar playPanelRoot;
    
    @NonNull
    public final AudioTimeTextView seekbar;
    
    @NonNull
    public final LinearLayout rootLayout;
    
    @NonNull
    public final AudioTimeTextView tvPlayingTime;
    
    @NonNull
    public final ImageView tvTime;
    
    @NonNull
    public final LinearLayout vsr;

    public AudioPanelBinding(Object _bindingComponent, View _root, LinearLayout rootLayout, ImageView audioPanelParent, LinearLayout imgPlayBtn, LinearLayout vsr, COUISeekBar playPanelRoot, AudioTimeTextView seekbar, AudioTimeTextView tvPlayingTime, ImageView tvTime) {
        // A local field count of 0 means no observable field can be registered. Each view is
        // stored exactly as passed in.
        super(_bindingComponent, _root, 0);
        this.rootLayout = rootLayout;
        this.audioPanelParent = audioPanelParent;
        this.imgPlayBtn = imgPlayBtn;
        this.vsr = vsr;
        this.playPanelRoot = playPanelRoot;
        this.seekbar = seekbar;
        this.tvPlayingTime = tvPlayingTime;
        this.tvTime = tvTime;
    }

}
