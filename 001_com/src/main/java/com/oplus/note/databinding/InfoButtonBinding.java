package com.oplus.note.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the info button layout: a button label, an icon and an info text inside a
 * LinearLayout.
 */
public final class InfoButtonBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView btnText;
    @NonNull
    public final ImageView imageInfo;
    @NonNull
    public final TextView textInfo;

    /**
     * The argument order sets the fields: the first TextView is btnText, the second is textInfo.
     */
    public InfoButtonBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull ImageView imageView, @NonNull TextView textView2) {
        rootView = linearLayout;
        btnText = textView;
        imageInfo = imageView;
        textInfo = textView2;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
