/*
 * View binding for the text zoom popup layout, built by inflate and bind from a ConstraintLayout
 * root with a LinearLayout, a RelativeLayout and a TextView beneath it. Each view is stored under
 * two field names, and bind throws naming the first required child it cannot find.
 */
package com.oplus.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TextZoomBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final RelativeLayout relativeContainer;

    @NonNull
    public final TextView textZoomText;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final RelativeLayout rl;

    @NonNull
    public final TextView tvTextZoom;

    /**
     * Each argument fills two fields, so rootLayout and rootView, linearContainer and ll,
     * relativeContainer and rl, and textZoomText and tvTextZoom refer to the same views.
     */
    public TextZoomBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout ll, @NonNull RelativeLayout rl, @NonNull TextView tvTextZoom) {
        this.rootLayout = rootView;
        this.linearContainer = ll;
        this.relativeContainer = rl;
        this.textZoomText = tvTextZoom;
        this.rootView = rootView;
        this.ll = ll;
        this.rl = rl;
        this.tvTextZoom = tvTextZoom;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TextZoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextZoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the view only when asked, so the returned view is the layout
        // root; a null parent with attachToParent true throws.
        View root = inflater.inflate(com.ixlalor.note.R.layout.layout_pop_zoom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextZoomBinding bind(@NonNull View rootView) {
        int id = 0;
        // id is updated before each lookup, so a break reports the missing view; if ll and rl
        // exist but tv_text_zoom does not, the message names tv_text_zoom.
        missingId: {
            id = com.ixlalor.note.R.id.ll;
            LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.rl;
            RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
            if (rl == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.tv_text_zoom;
            TextView tvTextZoom = ViewBindings.findChildViewById(rootView, id);
            if (tvTextZoom == null) {
                break missingId;
            }
            return new TextZoomBinding((ConstraintLayout) rootView, ll, rl, tvTextZoom);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
