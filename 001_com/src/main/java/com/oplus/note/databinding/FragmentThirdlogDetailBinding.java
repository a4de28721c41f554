package com.oplus.note.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.richtext.editor.view.ThirdLogRecyclerView;

/**
 * Binding for the call-record detail page (fragment_thirdlog_detail): tool bar, paragraph list in
 * the snack bar container, and the included audio play panel.
 */
public final class FragmentThirdlogDetailBinding implements ViewBinding {
    @NonNull
    public final ThirdLogRecyclerView listView;
    @NonNull
    public final AudioPanelBinding playPanel;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout snackBarContainer;
    @NonNull
    public final COUIToolbar toolbar;

    public FragmentThirdlogDetailBinding(@NonNull LinearLayout rootView, @NonNull ThirdLogRecyclerView listView,
            @NonNull AudioPanelBinding playPanel, @NonNull FrameLayout snackBarContainer, @NonNull COUIToolbar toolbar) {
        this.rootView = rootView;
        this.listView = listView;
        this.playPanel = playPanel;
        this.snackBarContainer = snackBarContainer;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentThirdlogDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThirdlogDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.ixlalor.note.R.layout.fragment_thirdlog_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentThirdlogDetailBinding bind(@NonNull View rootView) {
        int id = 0;
        missingId: {
            id = com.ixlalor.note.R.id.list_view;
            ThirdLogRecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.play_panel;
            View playPanel = ViewBindings.findChildViewById(rootView, id);
            if (playPanel == null) {
                break missingId;
            }
            AudioPanelBinding bindingPlayPanel = DataBindingUtil.bind(playPanel);
            id = com.ixlalor.note.R.id.snack_bar_container;
            FrameLayout snackBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (snackBarContainer == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.toolbar;
            COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            return new FragmentThirdlogDetailBinding((LinearLayout) rootView, listView, bindingPlayPanel, snackBarContainer, toolbar);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
