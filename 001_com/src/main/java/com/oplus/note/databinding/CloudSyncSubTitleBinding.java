/*
 * Inflates or binds the cloud sync subtitle layout, checking its required children before the
 * binding is built. inflate always inflates without attaching, adds the result to the parent if
 * asked, then passes it to bind, which looks up each child under the root and throws if one is
 * absent.
 */
package com.oplus.note.databinding;

import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlalor.note.R;
import com.oplus.cloudkit.view.CloudSyncSubTitleView;

/**
 * View binding with the custom subtitle view as root; both its children are checked, and the tip
 * flipper is kept.
 */
public final class CloudSyncSubTitleBinding implements ViewBinding {
    @NonNull
    public final CloudSyncSubTitleView rootView;
    /** The flipper that turns between the sync tips. */
    @NonNull
    public final ViewFlipper subTitleView;

    public CloudSyncSubTitleBinding(@NonNull CloudSyncSubTitleView rootView, @NonNull ViewFlipper subTitleView) {
        this.rootView = rootView;
        this.subTitleView = subTitleView;
    }

    @NonNull
    public static CloudSyncSubTitleBinding bind(@NonNull View rootView) {
        // i holds the id being looked up, so a failed lookup makes the exception name that view;
        // if the text view is present but the flipper is not, the message names sync_tip_vf.
        int i = R.id.sub_title_content;
        if (((TextView) ViewBindings.findChildViewById(rootView, R.id.sub_title_content)) != null) {
            i = R.id.sync_tip_vf;
            ViewFlipper subTitleView = ViewBindings.findChildViewById(rootView, R.id.sync_tip_vf);
            if (subTitleView != null) {
                // The root cast throws ClassCastException unless the bound view is the custom
                // subtitle view.
                return new CloudSyncSubTitleBinding((CloudSyncSubTitleView) rootView, subTitleView);
            }
        }
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CloudSyncSubTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudSyncSubTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps the returned view as the layout root, so bind
        // searches the right tree; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.sub_title_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
