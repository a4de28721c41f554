package com.oplus.note.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the paste dialog; only the root is kept.
 */
public final class PasteDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * tvPaste is accepted but not stored, so callers must look the view up themselves.
     */
    public PasteDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvPaste) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
