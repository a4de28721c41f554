/*
 * Holds typed references to the views of a doodle editing page, from its back, complete, redo and
 * share controls to the paint surface, loading views and toolbar, so callers reach them without
 * lookups.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.nearme.note.paint.ScrollBarPaintView;
import com.nearme.note.view.EditCompleteTextButton;
import com.oplus.note.view.WVScrollbarView;
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView;

public abstract class DoodlePageBinding extends ViewDataBinding {
    public static final int sDefault = 0;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final EditCompleteTextButton btnBack;
    @NonNull
    public final ImageView complete;
    @NonNull
    public final LinearLayout create;
    @NonNull
    public final View doodleLoading;
    @NonNull
    public final ScrollBarPaintView guideOutsizeView;
    @NonNull
    public final ImageView paintView;
    @NonNull
    public final ImageView progressbar;
    /**
     * Held as a ToolkitView from the doodle engine toolkit rather than a plain image.
     */
    @NonNull
    public final ToolkitView redo;
    @NonNull
    public final ImageView share;
    /**
     * The toolbar slot is typed as a WVScrollbarView, not a toolbar widget.
     */
    @NonNull
    public final WVScrollbarView toolbar;

    public DoodlePageBinding(Object bindingComponent, View root, ImageView backIcon, EditCompleteTextButton btnBack, ImageView complete, LinearLayout create, View doodleLoading, ScrollBarPaintView guideOutsizeView, ImageView paintView, ImageView progressbar, ToolkitView redo, ImageView share, WVScrollbarView toolbar) {
        // The 0 tells the base binding that this layout registers no observed fields.
        super(bindingComponent, root, 0);
        this.backIcon = backIcon;
        this.btnBack = btnBack;
        this.complete = complete;
        this.create = create;
        this.doodleLoading = doodleLoading;
        this.guideOutsizeView = guideOutsizeView;
        this.paintView = paintView;
        this.progressbar = progressbar;
        this.redo = redo;
        this.share = share;
        this.toolbar = toolbar;
    }
}
