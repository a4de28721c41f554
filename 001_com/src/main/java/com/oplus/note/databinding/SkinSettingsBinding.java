package com.oplus.note.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.toolbar.COUIToolbar;

/**
 * View binding for the skin settings screen; skinBoard is the recycler view and downloadSkinTips
 * the tip text above or beside it.
 */
public final class SkinSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView downloadSkinTips;

    @NonNull
    public final COUIRecyclerView skinBoard;

    @NonNull
    public final LinearLayout skinContainer;

    @NonNull
    public final COUIToolbar toolbar;

    public SkinSettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView downloadSkinTips, @NonNull COUIRecyclerView skinBoard, @NonNull LinearLayout skinContainer, @NonNull COUIToolbar toolbar) {
        this.rootView = rootView;
        this.downloadSkinTips = downloadSkinTips;
        this.skinBoard = skinBoard;
        this.skinContainer = skinContainer;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the outer LinearLayout, which is distinct from the skinContainer field.
        return this.rootView;
    }
}
