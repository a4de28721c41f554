/*
 * Data binding for the to-do list screen: app bar, toolbar, list container, list, edit menu group
 * and two view stubs. The public constructor maps the root into an eight-slot array, links both
 * stubs to this binding and schedules a first pass. No values are bound here, so executeBindings
 * clears the dirty flag and runs the bindings of any inflated stub.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.nearme.note.main.todo.TodoListMarginViewModel;
import com.ixlalor.note.R;

public final class TodoListBinding extends TodoListBindingBase {

    /**
     * Assigns slots 1 to 7; slot 0 holds the root CoordinatorLayout.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Non-zero means a pass is pending; invalidateAll sets it to 2 and executeBindings resets it
     * to 0.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.dividerbar, 1);
        sViewsWithIds.put(R.id.toolbar_todo, 2);
        sViewsWithIds.put(R.id.list_container, 3);
        sViewsWithIds.put(R.id.todo_list, 4);
        sViewsWithIds.put(R.id.todo_list_edit_menu_group, 5);
        sViewsWithIds.put(R.id.todo_list_edit_menu_stub, 6);
        sViewsWithIds.put(R.id.empty_content_stub, 7);
    }

    public TodoListBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private TodoListBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, (COUIDividerAppBarLayout) bindings[1], new ViewStubProxy((ViewStub) bindings[7]), (ConstraintLayout) bindings[3], (COUIPercentWidthRecyclerView) bindings[4], (FrameLayout) bindings[5], new ViewStubProxy((ViewStub) bindings[6]), (COUIToolbar) bindings[2]);
        // Linking a stub means that when it inflates, its layout is bound with this binding's
        // component.
        this.emptyContentStub.setContainingBinding(this);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        this.todoListEditMenuStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setViewModel(@Nullable TodoListMarginViewModel viewModel) {
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Only stubs that have already inflated have a binding; getBinding returns null otherwise
        // and the stub is skipped.
        ViewDataBinding viewDataBinding = this.emptyContentStub.getBinding();
        if (viewDataBinding != null) {
            ViewDataBinding.executeBindingsOn(viewDataBinding);
        }
        ViewDataBinding viewDataBinding2 = this.todoListEditMenuStub.getBinding();
        if (viewDataBinding2 != null) {
            ViewDataBinding.executeBindingsOn(viewDataBinding2);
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
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 1 returns true; the cast throws ClassCastException for a non-null value
        // of another type.
        if (1 != variableId) {
            return false;
        }
        TodoListMarginViewModel model = (TodoListMarginViewModel) variable;
        return true;
    }
}
