/*
 * Data-binding implementation for a dialog layout with no bound variables. It maps nine views into
 * an array and hands three of them to the superclass. Binding only clears a one-bit dirty flag
 * that invalidateAll sets, so no view is ever updated from data.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.ixlalor.note.R;

public final class TodoOfflineDialogBindingImpl extends DialogTodoBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    static {
        // Each id is given its array slot; slot 0 is the root ConstraintLayout, and the count 9
        // below is one more than the highest slot, 8.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.dialog_todo_offline_title, 2);
        sViewsWithIds.put(R.id.dialog_todo_offline_img, 3);
        sViewsWithIds.put(R.id.offline_note_icon, 4);
        sViewsWithIds.put(R.id.offline_arrow_icon, 5);
        sViewsWithIds.put(R.id.offline_calendar_icon, 6);
        sViewsWithIds.put(R.id.dialog_todo_offline_info, 7);
        sViewsWithIds.put(R.id.dialog_todo_calendar_link, 8);
    }

    public TodoOfflineDialogBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private TodoOfflineDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only slots 8, 7 and 1 (the views with ids dialog_todo_calendar_link,
        // dialog_todo_offline_info and toolbar) are kept; the other mapped views are not stored in
        // any field here.
        super(bindingComponent, root, (TextView) bindings[8], (TextView) bindings[7], (COUIToolbar) bindings[1]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.setRootTag(root);
        // Marks the binding as pending, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
