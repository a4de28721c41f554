package com.oplus.note.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

/**
 * Abstract data binding for the activity content layout, with no observable fields (count 0) and
 * no variables.
 */
public abstract class ActivityContentBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    /** The overlay that plays the open and close animation over the content. */
    @NonNull
    public final ConstraintLayout animView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final View contentDivider;
    @NonNull
    public final FragmentContainerView fragmentContainerThird;
    @NonNull
    public final ImageView iconLeft;
    @NonNull
    public final View iconUser;
    @NonNull
    public final ImageView iconRight;

    /**
     * The views in the order the layout holds them: root, animation overlay, content, the two
     * fragment containers with the divider between them, and the overlay's three icons.
     */
    public ActivityContentBinding(Object bindingComponent, View root, ConstraintLayout rootLayout, ConstraintLayout animView, LinearLayout contentLayout, FragmentContainerView fragmentContainer, View contentDivider, FragmentContainerView fragmentContainerThird, ImageView iconLeft, View iconUser, ImageView iconRight) {
        super(bindingComponent, root, 0);
        this.rootLayout = rootLayout;
        this.animView = animView;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragmentContainer;
        this.contentDivider = contentDivider;
        this.fragmentContainerThird = fragmentContainerThird;
        this.iconLeft = iconLeft;
        this.iconUser = iconUser;
        this.iconRight = iconRight;
    }
}
