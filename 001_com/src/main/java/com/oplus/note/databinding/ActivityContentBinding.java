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
    public final ConstraintLayout animaView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final FragmentContainerView contentParentInActivity;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final View fragmentContainerThird;
    @NonNull
    public final ImageView fragmentDivider;
    @NonNull
    public final ImageView iconLeft;
    @NonNull
    public final View iconRight;
    /**
     * The root layout is passed separately from root, but for this layout both refer to the root
     * ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The parameter order differs from the field declaration order; the callers must pass them in
     * this constructor order.
     */
    public ActivityContentBinding(Object bindingComponent, View root, ConstraintLayout rootLayout, ConstraintLayout animaView, LinearLayout container, FragmentContainerView contentParentInActivity, FragmentContainerView fragmentContainer, View fragmentContainerThird, ImageView fragmentDivider, ImageView iconLeft, View iconRight) {
        super(bindingComponent, root, 0);
        this.rootLayout = rootLayout;
        this.animaView = animaView;
        this.container = container;
        this.contentParentInActivity = contentParentInActivity;
        this.fragmentContainer = fragmentContainer;
        this.fragmentContainerThird = fragmentContainerThird;
        this.fragmentDivider = fragmentDivider;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
    }
}
