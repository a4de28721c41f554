/*
 * Concrete binding for the activity content layout, which has no variables or observed fields. The
 * static table lists the IDs whose views the mapper collects, and the dirty-flag methods only
 * track whether a rebind was requested: invalidateAll marks the binding dirty and asks for a
 * rebind, and executeBindings just clears the mark because there is nothing to push into the
 * views.
 */
package com.oplus.note.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.ixlalor.note.R;

public final class ActivityContentBindingImpl extends ActivityContentBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Pending-work bits read by hasPendingBindings and cleared by executeBindings; starts at 0
     * until invalidateAll sets it.
     */
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // The values are the indices into the mapped view array; separator_line (7) is the
        // overlay's middle icon.
        sparseIntArray.put(R.id.content_parent_in_activity, 1);
        sparseIntArray.put(R.id.fragment_container, 2);
        sparseIntArray.put(R.id.fragment_divider, 3);
        sparseIntArray.put(R.id.fragment_container_third, 4);
        sparseIntArray.put(R.id.anima_view, 5);
        sparseIntArray.put(R.id.icon_left, 6);
        sparseIntArray.put(R.id.separator_line, 7);
        sparseIntArray.put(R.id.icon_right, 8);
    }

    public long mDirtyFlags = -1L;


    public ActivityContentBindingImpl(Object bindingComponent, View root, ConstraintLayout rootLayout, ConstraintLayout animView, LinearLayout contentLayout, FragmentContainerView fragmentContainer, View contentDivider, FragmentContainerView fragmentContainerThird, ImageView iconLeft, View iconUser, ImageView iconRight) {
        // All views are passed up unchanged; the superclass stores them and registers root with no
        // observable fields.
        super(bindingComponent, root, rootLayout, animView, contentLayout, fragmentContainer, contentDivider, fragmentContainerThird, iconLeft, iconUser, iconRight);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // There are no variables to apply, so clearing the flag is the whole bind.
            this.dirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true until the next
            // executeBindings.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable fields are registered, so no change ever dirties the binding.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable ID as handled while discarding the value.
        return true;
    }

    /** Public, so that the app's data-binding mapper can tag the root it builds this binding for. */
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    /** Public, so that the app's data-binding mapper can map the views of the layout it binds. */
    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        return ViewDataBinding.mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
    }
}
