/*
 * Binds a ConstraintLayout root holding a Lottie animation view, a container layout, an image
 * view, a content layout and a SurpriseView. inflate loads R.layout.layout_surprise and passes the
 * root to bind. bind finds the children by id in the order animation_view, container, image_view,
 * content_layout, surprise_view, and throws on the first one missing.
 */
package com.oplus.note.scenecard.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.oplus.note.scenecard.todo.ui.view.SurpriseView;

/**
 * 文件用途: 场景卡片惊喜卡片的ViewBinding类。<br>
 */
public final class SurpriseCardBinding implements ViewBinding {

    /**
     * SurpriseCardBinding的根视图
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * 容器布局
     */
    @NonNull
    public final ConstraintLayout container;

    /**
     * Lottie动画视图
     */
    @NonNull
    public final LottieAnimationView animationView;

    /**
     * 惊喜视图
     */
    @NonNull
    public final SurpriseView surpriseView;


    /**
     * 图片视图
     */
    @NonNull
    public final ImageView imageView;

    /**
     * Parameter order differs from field order: animationView comes before container, and
     * contentLayout sits between imageView and surpriseView. Callers must follow the signature
     * rather than the field list.
     */
    public SurpriseCardBinding(@NonNull ConstraintLayout rootView,
        @NonNull LottieAnimationView animationView,
        @NonNull ConstraintLayout container,
        @NonNull ImageView imageView,
        @NonNull ConstraintLayout contentLayout,
        @NonNull SurpriseView surpriseView) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.container = container;
        this.imageView = imageView;
        this.surpriseView = surpriseView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static SurpriseCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurpriseCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added only when attachToParent is true, so the
        // returned binding is always rooted at the inflated layout.
        View root = inflater.inflate(com.oplus.note.scenecard.R.layout.layout_surprise, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurpriseCardBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break the message below names the missing
        // child. For example, a missing surprise_view is reported as surprise_view even though the
        // first four were found.
        int id = 0;
        missingId: {
            id = com.oplus.note.scenecard.R.id.animation_view;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            // findChildViewById returns the found view unchecked. A view with this id but another
            // class therefore throws ClassCastException at this assignment instead of yielding
            // null.
            id = com.oplus.note.scenecard.R.id.surprise_view;
            SurpriseView surpriseView = ViewBindings.findChildViewById(rootView, id);
            if (surpriseView == null) {
                break missingId;
            }
            // Casting rootView to ConstraintLayout throws ClassCastException if the layout root
            // has another type.
            return new SurpriseCardBinding((ConstraintLayout) rootView, animationView, container, imageView, contentLayout, surpriseView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
