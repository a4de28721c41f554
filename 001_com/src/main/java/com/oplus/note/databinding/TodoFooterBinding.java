/*
 * Binding for the to-do footer layout, which has an "all" entry and a "done" entry, each with an
 * icon, a label and a count. The public constructor maps nine slots from the root, clears the root
 * view's tag, tags the root for this binding and queues a first rebind. It has no bound
 * expressions: invalidateAll sets a dirty bit, executeBindings clears it, and setVariable accepts
 * only variable id 1.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.nearme.note.viewmodel.ToDoListItemViewModel;
import com.ixlalor.note.R;

public final class TodoFooterBinding extends SimpleBinding {
    /**
     * Starts at -1, so hasPendingBindings is true from construction. After that, invalidateAll
     * sets bit 0x2 and executeBindings resets the flags to 0.
     */
    public long dirtyFlags = -1L;
    
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 1 to 4 hold the "all" entry, the undo icon, the undo label and the "all" count.
        // Slots 5 to 8 hold the "done" entry, its icon, its label and its count.
        viewIdMap.put(R.id.csi_todo_list_all, 1);
        viewIdMap.put(R.id.iv_todo_list_undo_icon, 2);
        viewIdMap.put(R.id.tv_todo_list_undo, 3);
        viewIdMap.put(R.id.tv_todo_list_all_count, 4);
        viewIdMap.put(R.id.csi_todo_list_done, 5);
        viewIdMap.put(R.id.iv_todo_list_done_icon, 6);
        viewIdMap.put(R.id.tv_todo_list_done, 7);
        viewIdMap.put(R.id.tv_todo_list_done_count, 8);
    }

    public TodoFooterBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Nine slots: slot 0 is the root LinearLayout, and slots 1 to 8 come from viewIdMap.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIdMap));
    }

    private TodoFooterBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        // Each cast throws ClassCastException if the layout has a different view type in that
        // slot.
        COUICardListSelectedItemLayout allItem = (COUICardListSelectedItemLayout) bindings[1];
        COUICardListSelectedItemLayout doneItem = (COUICardListSelectedItemLayout) bindings[5];
        ImageView doneIcon = (ImageView) bindings[6];
        ImageView undoIcon = (ImageView) bindings[2];
        AppCompatTextView allCount = (AppCompatTextView) bindings[4];
        AppCompatTextView doneText = (AppCompatTextView) bindings[7];
        AppCompatTextView doneCount = (AppCompatTextView) bindings[8];
        AppCompatTextView undoText = (AppCompatTextView) bindings[3];
        ((LinearLayout) bindings[0]).setTag(null);
        // The root is tagged before invalidateAll, so the binding is attached to its view before
        // the first rebind is requested.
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
        boolean handled = true;
        if (1 == variableId) {
            ToDoListItemViewModel viewModel = (ToDoListItemViewModel) variable;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Uses bit 0x2; any nonzero value makes hasPendingBindings true.
            this.dirtyFlags = 0x2L;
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
