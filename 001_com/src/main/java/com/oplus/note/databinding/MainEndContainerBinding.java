package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Plain view binding for the end container. It does no observation or rebinding, and rootView is
 * what getRoot returns.
 */
public final class MainEndContainerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout mainEndContainer;
    @NonNull
    public final FrameLayout mainEndContainerNote;
    @NonNull
    public final FrameLayout mainEndContainerTodo;

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    public MainEndContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mainEndContainer, @NonNull FrameLayout mainEndContainerNote, @NonNull FrameLayout mainEndContainerTodo) {
        this.rootView = rootView;
        this.mainEndContainer = mainEndContainer;
        this.mainEndContainerNote = mainEndContainerNote;
        this.mainEndContainerTodo = mainEndContainerTodo;
    }
}
