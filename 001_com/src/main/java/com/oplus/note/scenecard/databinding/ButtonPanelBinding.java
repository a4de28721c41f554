/*
 * Binds a view tree whose root is a ConstraintLayout holding a CreateButtonPanelView with id
 * button_panel. Both inflate overloads inflate R.layout.activity_todo_list without attaching it.
 * They add it to the parent only when asked, then pass the root to bind, which looks up the panel
 * and wraps both views in the binding.
 */
package com.oplus.note.scenecard.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.oplus.note.scenecard.todo.ui.view.CreateButtonPanelView;

/**
 * 文件用途: 场景卡片按钮面板的ViewBinding类。<br>
 */
public final class ButtonPanelBinding implements ViewBinding {

    /**
     * 根视图
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * 按钮面板视图
     */
    @NonNull
    public final CreateButtonPanelView buttonPanel;

    public ButtonPanelBinding(@NonNull ConstraintLayout rootView,
        @NonNull CreateButtonPanelView buttonPanel) {
        this.rootView = rootView;
        this.buttonPanel = buttonPanel;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView keeps root as the inflated view
        // itself rather than the parent, so bind always receives the layout's own root.
        View root = inflater.inflate(com.oplus.note.scenecard.R.layout.activity_todo_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonPanelBinding bind(@NonNull View rootView) {
        int id = 0;
        // Leaving this labelled block means the lookup failed. id still holds the failing resource
        // id, so the exception below names it. bind throws NullPointerException rather than return
        // a binding with a null field, and a root that is not a ConstraintLayout fails the cast
        // with ClassCastException.
        missingId: {
            id = com.oplus.note.scenecard.R.id.button_panel;
            CreateButtonPanelView buttonPanel = ViewBindings.findChildViewById(rootView, id);
            if (buttonPanel == null) {
                break missingId;
            }
            return new ButtonPanelBinding((ConstraintLayout) rootView, buttonPanel);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
