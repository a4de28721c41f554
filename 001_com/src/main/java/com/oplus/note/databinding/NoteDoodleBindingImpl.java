/*
 * Data-binding implementation for the doodle page layout, which has no bound variables; it only
 * maps the layout's views into the superclass fields. sViewsWithIds gives each view that has an id
 * a slot in the array that mapBindings fills. The private constructor passes those slots to the
 * superclass by position, and slot 0 is the root ConstraintLayout. The dirty flag is a single bit
 * that invalidateAll sets and executeBindings clears without updating any view.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nearme.note.paint.ScrollBarPaintView;
import com.nearme.note.view.EditCompleteTextButton;
import com.ixlalor.note.R;
import com.oplus.note.view.WVScrollbarView;
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView;

public final class NoteDoodleBindingImpl extends DoodlePageBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    static {
        // These slot numbers are the indexes the constructor reads. Changing one means changing
        // the matching cast below, and the count 14 passed to mapBindings must stay one more than
        // the highest slot, 13.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btn_back, 2);
        sViewsWithIds.put(R.id.create, 3);
        sViewsWithIds.put(R.id.complete, 4);
        sViewsWithIds.put(R.id.undo, 5);
        sViewsWithIds.put(R.id.redo, 6);
        sViewsWithIds.put(R.id.share, 7);
        sViewsWithIds.put(R.id.toolkit_view, 8);
        sViewsWithIds.put(R.id.paintView, 9);
        sViewsWithIds.put(R.id.wvScrollbarView, 10);
        sViewsWithIds.put(R.id.guide_outsize_view, 11);
        sViewsWithIds.put(R.id.doodle_loading, 12);
        sViewsWithIds.put(R.id.progressbar, 13);
    }

    public NoteDoodleBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private NoteDoodleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's order, not slot order; for example, slot 4
        // (complete) is passed second and slot 3 (create) third.
        super(bindingComponent, root, (ImageView) bindings[2], (EditCompleteTextButton) bindings[4],
                (ImageView) bindings[3], (LinearLayout) bindings[12], (View) bindings[11],
                (ScrollBarPaintView) bindings[9], (ImageView) bindings[6], (ImageView) bindings[7],
                (ToolkitView) bindings[8], (ImageView) bindings[5], (WVScrollbarView) bindings[10]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // There are no expressions to evaluate, so a binding pass only clears the pending flag.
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
        // No observable fields are registered, so no change is ever reported.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
