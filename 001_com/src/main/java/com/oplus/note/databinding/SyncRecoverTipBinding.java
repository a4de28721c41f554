package com.oplus.note.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlalor.note.R;

/**
 * View binding of the note list's sync recovery tip (layout_sync_recover_tip): the tip's root and
 * its text.
 */
public final class SyncRecoverTipBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout syncRecoverRootView;
    @NonNull
    public final TextView syncRecoverTips;

    public SyncRecoverTipBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout syncRecoverRootView,
            @NonNull TextView syncRecoverTips) {
        this.rootView = rootView;
        this.syncRecoverRootView = syncRecoverRootView;
        this.syncRecoverTips = syncRecoverTips;
    }

    @NonNull
    public static SyncRecoverTipBinding bind(@NonNull View rootView) {
        TextView syncRecoverTips = ViewBindings.findChildViewById(rootView, R.id.sync_recover_tips);
        if (syncRecoverTips == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.sync_recover_tips)));
        }
        LinearLayout root = (LinearLayout) rootView;
        return new SyncRecoverTipBinding(root, root, syncRecoverTips);
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SyncRecoverTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_sync_recover_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
