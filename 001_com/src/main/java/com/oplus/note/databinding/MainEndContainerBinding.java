/*
 * View binding for the main screen's end-side container layout. It inflates the layout, looks up
 * three child FrameLayouts by id, and keeps them together with the root as final fields. Both
 * inflate overloads end in bind, which is also the entry point for a view that was inflated
 * elsewhere. If any child is missing, binding stops with an exception that names that child's
 * resource.
 */
package com.oplus.note.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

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

    @NonNull
    public static MainEndContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainEndContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false lets the parent supply only layout parameters, and the
        // view is then attached by hand; attachToParent true with a null parent fails at addView
        // with a NullPointerException.
        View root = inflater.inflate(com.ixlalor.note.R.layout.layout_main_end_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainEndContainerBinding bind(@NonNull View rootView) {
        // Holds the id currently being searched, so after a failed lookup the error below names
        // exactly that view; for example, if only the second lookup returns null, the message
        // names main_end_container_note.
        int id = 0;
        missingId: {
            id = com.ixlalor.note.R.id.main_end_container;
            FrameLayout mainEndContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainEndContainer == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.main_end_container_note;
            FrameLayout mainEndContainerNote = ViewBindings.findChildViewById(rootView, id);
            if (mainEndContainerNote == null) {
                break missingId;
            }
            id = com.ixlalor.note.R.id.main_end_container_todo;
            FrameLayout mainEndContainerTodo = ViewBindings.findChildViewById(rootView, id);
            if (mainEndContainerTodo == null) {
                break missingId;
            }
            // The root itself must be a FrameLayout, or this cast throws ClassCastException even
            // after all three children were found.
            return new MainEndContainerBinding((FrameLayout) rootView, mainEndContainer, mainEndContainerNote, mainEndContainerTodo);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
