/*
 * Holds typed references to a LinearLayout root, two text views and an image view, built by
 * inflating a layout and looking each child up by id. inflate never attaches through the inflater;
 * it adds the root to the parent itself when asked. bind then resolves the three children in a
 * fixed order and gives up at the first one it cannot find.
 */
package com.oplus.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InfoButtonBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView btnText;
    @NonNull
    public final ImageView imageInfo;
    @NonNull
    public final TextView textInfo;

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

    @NonNull
    public static InfoButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which bind then casts
        // to LinearLayout.
        View root = inflater.inflate(com.ixlalor.note.R.layout.dialog_cloud_sync_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoButtonBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so when the labeled block is left early the
        // exception names the child that was not found. For example, if image_view is absent, the
        // message carries image_view's resource name.
        int id = 0;
        missingId: {
            id = com.ixlalor.note.R.id.btn_text;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.text_info;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }
            // Reached only when all three lookups succeeded; the root must itself be a
            // LinearLayout or the cast throws ClassCastException.
            return new InfoButtonBinding((LinearLayout) rootView, textView, imageView, textView2);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
