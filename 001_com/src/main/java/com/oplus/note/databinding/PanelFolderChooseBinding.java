package com.oplus.note.databinding;





import androidx.viewbinding.ViewBindings;import androidx.annotation.Nullable;import android.view.ViewGroup;import android.view.LayoutInflater;import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of panel_folder_choose: the notebook list of the panel. */
public final class PanelFolderChooseBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final RecyclerView foldersRecyclerView;

    public PanelFolderChooseBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView foldersRecyclerView) {
        this.rootView = rootView;
        this.foldersRecyclerView = foldersRecyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelFolderChooseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanelFolderChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.ixlalor.note.R.layout.panel_folder_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelFolderChooseBinding bind(@NonNull View rootView) {
        int id = 0;
        missingId: {
            id = com.ixlalor.note.R.id.folders_recycler_view;
            RecyclerView foldersRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (foldersRecyclerView == null) {
                break missingId;
            }
            return new PanelFolderChooseBinding((LinearLayout) rootView, foldersRecyclerView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
