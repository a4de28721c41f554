/*
 * Data binding for the main screen layout with two floating add buttons, dividers, a start
 * container and three view stubs. The public constructor maps views from the roots into a
 * nine-slot array, hands them to the base class and links each stub to this binding. No variables
 * or observables are bound, so executeBindings only clears the dirty flag and runs the bindings of
 * stubs that have inflated.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.FragmentContainerView;

import com.nearme.note.view.NoteFloatingButton;
import com.ixlalor.note.R;

public final class MainFabBinding extends MainFabBindingBase {

    /**
     * Maps view ids to slots 1 to 8 of the binding array; slot 0, which holds the main container,
     * is not listed.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Non-zero means a pass is pending; the constructor's invalidateAll sets it to 1 and
     * executeBindings resets it to 0.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.divider_guide_line, 1);
        sViewsWithIds.put(R.id.start_container, 2);
        sViewsWithIds.put(R.id.vs_end_container, 3);
        sViewsWithIds.put(R.id.divider_line, 4);
        sViewsWithIds.put(R.id.fab_add_text_note, 5);
        sViewsWithIds.put(R.id.fab_add_paint_note, 6);
        sViewsWithIds.put(R.id.fab_mask, 7);
        sViewsWithIds.put(R.id.notebook_container_stub, 8);
    }

    public MainFabBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 9, null, sViewsWithIds));
    }

    private MainFabBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot 5 becomes the text note button and slot 6 the paint note button, as the id table
        // registers them, while stub slots 7, 8 and 3 are wrapped in ViewStubProxy.
        super(bindingComponent, roots[0], (Guideline) bindings[1], (View) bindings[4], (NoteFloatingButton) bindings[6], (NoteFloatingButton) bindings[5], new ViewStubProxy((ViewStub) bindings[7]), (ConstraintLayout) bindings[0], new ViewStubProxy((ViewStub) bindings[8]), (FragmentContainerView) bindings[2], new ViewStubProxy((ViewStub) bindings[3]));
        // Linking a stub means that when it inflates, its layout is bound with this binding's
        // component.
        this.fabMask.setContainingBinding(this);
        this.mainContainer.setTag(null);
        this.notebookContainerStub.setContainingBinding(this);
        this.vsEndContainer.setContainingBinding(this);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        ViewDataBinding viewDataBinding = this.fabMask.getBinding();
        if (viewDataBinding != null) {
            ViewDataBinding.executeBindingsOn(viewDataBinding);
        }
        ViewDataBinding viewDataBinding2 = this.notebookContainerStub.getBinding();
        if (viewDataBinding2 != null) {
            ViewDataBinding.executeBindingsOn(viewDataBinding2);
        }
        ViewDataBinding viewDataBinding3 = this.vsEndContainer.getBinding();
        if (viewDataBinding3 != null) {
            ViewDataBinding.executeBindingsOn(viewDataBinding3);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Accepts any variable id and reports it as set without storing anything, so no call changes
     * what executeBindings does.
     */
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
