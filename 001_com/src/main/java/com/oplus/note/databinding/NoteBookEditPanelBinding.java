package com.oplus.note.databinding;





import androidx.viewbinding.ViewBindings;import androidx.annotation.Nullable;import android.view.ViewGroup;import android.view.LayoutInflater;import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.edittext.COUIEditText;

/** View binding of notebook_fragment_note_book_edit: the notebook's cover, the covers to choose from and its name. */
public final class NoteBookEditPanelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView coverImageView;
    @NonNull
    public final RecyclerView coverRecyclerView;
    @NonNull
    public final COUIEditText folderNameEdit;

    public NoteBookEditPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView coverImageView,
            @NonNull RecyclerView coverRecyclerView, @NonNull COUIEditText folderNameEdit) {
        this.rootView = rootView;
        this.coverImageView = coverImageView;
        this.coverRecyclerView = coverRecyclerView;
        this.folderNameEdit = folderNameEdit;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NoteBookEditPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoteBookEditPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.ixlalor.note.R.layout.notebook_fragment_note_book_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoteBookEditPanelBinding bind(@NonNull View rootView) {
        int id = 0;
        missingId: {
            id = com.ixlalor.note.R.id.cover_image_view;
            ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
            if (coverImageView == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.cover_recycler_view;
            RecyclerView coverRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (coverRecyclerView == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.folder_name_edit;
            COUIEditText folderNameEdit = ViewBindings.findChildViewById(rootView, id);
            if (folderNameEdit == null) {
                break missingId;
            }
            return new NoteBookEditPanelBinding((LinearLayout) rootView, coverImageView, coverRecyclerView, folderNameEdit);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
