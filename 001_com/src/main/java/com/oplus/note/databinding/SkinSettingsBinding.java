/*
 * View binding for the skin settings layout, holding the tips text, skin list, skin container and
 * toolbar under a LinearLayout root. inflate inflates the layout without attaching it, adds it to
 * the parent if asked and passes it to bind, which looks up each required child in turn and builds
 * the binding only if all four are found.
 */
package com.oplus.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.toolbar.COUIToolbar;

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
        return this.rootView;
    }

    @NonNull
    public static SkinSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SkinSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view afterwards keeps the returned view as the layout root,
        // which bind then casts to LinearLayout; attachToParent true needs a non-null parent.
        View root = inflater.inflate(com.ixlalor.note.R.layout.skin_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SkinSettingsBinding bind(@NonNull View rootView) {
        int id = 0;
        // Each step stores the id before its lookup, so breaking out leaves id at the first
        // missing view and the exception names it; with the tips and skin board present but no
        // container, it names skin_container.
        missingId: {
            id = com.ixlalor.note.R.id.download_skin_tips;
            TextView downloadSkinTips = ViewBindings.findChildViewById(rootView, id);
            if (downloadSkinTips == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.skin_board;
            COUIRecyclerView skinBoard = ViewBindings.findChildViewById(rootView, id);
            if (skinBoard == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.skin_container;
            LinearLayout skinContainer = ViewBindings.findChildViewById(rootView, id);
            if (skinContainer == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.toolbar;
            COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the bound view is not a LinearLayout.
            return new SkinSettingsBinding((LinearLayout) rootView, downloadSkinTips, skinBoard, skinContainer, toolbar);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
