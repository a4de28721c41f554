/*
 * Concrete data binding for a scanner layout whose views are passed in already built instead of
 * being mapped by the constructor. It forwards them to ScannerBaseBinding and also keeps the
 * FrameLayout as rootLayout. It binds no variables or expressions, so the flag methods only report
 * whether a bind requested by invalidateAll is still pending. setRootTag and a static mapBindings
 * are widened to public for code outside the class.
 */
package com.oplus.note.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.garberex.appcompat.button.COUIButton;
import com.nearme.note.ocr.ScannerLineView;
import com.ixlalor.note.R;
import com.oplus.supertext.view.supertext.SuperTextViewWrapper;

public final class ScannerBinding extends ScannerBaseBinding {
    /**
     * Maps view ids to slot indices 1 through 5 of a mapBindings result array.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts at 0 because the constructor does not call invalidateAll, so hasPendingBindings is
     * false until something does.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.screen, 1);
        sViewsWithIds.put(R.id.super_text_view, 2);
        sViewsWithIds.put(R.id.add, 3);
        sViewsWithIds.put(R.id.close, 4);
        sViewsWithIds.put(R.id.scanner, 5);
    }

    @NonNull
    public final FrameLayout rootLayout;

    public ScannerBinding(Object bindingComponent, View view, COUIButton addButton, ImageView closeView,
            FrameLayout screenLayout, ScannerLineView scannerLineView, ImageView imageView,
            SuperTextViewWrapper superTextViewWrapper) {
        super(bindingComponent, view, addButton, closeView, screenLayout, scannerLineView, imageView,
                superTextViewWrapper);
        // The same FrameLayout passed to the parent as screenLayout, kept under a second name.
        this.rootLayout = screenLayout;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag; executeBindings clears it without touching any view.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted and nothing is stored.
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
        // Delegates unchanged to ViewDataBinding's protected static mapBindings.
        return ViewDataBinding.mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
    }
}
