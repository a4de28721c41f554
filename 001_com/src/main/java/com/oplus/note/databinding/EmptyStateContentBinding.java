/*
 * Concrete binding for the empty-state layout. The public constructor maps nine view slots from
 * the root and hands four of them to EmptyStateBinding. It then clears the tag on slot 0, tags the
 * root and marks the binding dirty. With no variables or observed fields, executeBindings only
 * clears the dirty flag, and hasPendingBindings reports whether it is set.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.ixlalor.note.R;
import com.oplus.anim.EffectiveAnimationView;

public final class EmptyStateContentBinding extends EmptyStateBinding {
    /**
     * Starts at -1, with all bits set, so hasPendingBindings is true from construction even before
     * invalidateAll sets it to 1.
     */
    public long dirtyFlags = -1L;
    
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Ids fill slots 1 to 8. Slot 0 of the nine-slot array is read below as the root
        // FrameLayout.
        viewIdMap.put(R.id.empty_container, 1);
        viewIdMap.put(R.id.empty_content_lottie, 2);
        viewIdMap.put(R.id.empty_content_message, 3);
        viewIdMap.put(R.id.content, 4);
        viewIdMap.put(R.id.anima_view, 5);
        viewIdMap.put(R.id.icon_left, 6);
        viewIdMap.put(R.id.separator_line, 7);
        viewIdMap.put(R.id.icon_right, 8);
    }

    public EmptyStateContentBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Nine slots, slot 0 plus the eight mapped ids, and no included layouts.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIdMap));
    }

    private EmptyStateContentBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot 4 becomes the fragment container, slot 1 the RelativeLayout, slot 2 the animation
        // view and slot 7 the View parameter. A view of another type in any slot throws
        // ClassCastException.
        super(bindingComponent, root, (FragmentContainerView) bindings[4],
                (RelativeLayout) bindings[1], (EffectiveAnimationView) bindings[2], (View) bindings[7]);
        ConstraintLayout animaLayout = (ConstraintLayout) bindings[5];
        TextView emptyMessage = (TextView) bindings[3];
        ImageView iconLeft = (ImageView) bindings[6];
        ImageView iconRight = (ImageView) bindings[8];
        ((FrameLayout) bindings[0]).setTag(null);
        // The root is tagged before invalidateAll, so the binding is attached to its root view
        // before the first rebind is requested.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variable id without storing anything.
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x1. executeBindings clears it without writing to any view.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
