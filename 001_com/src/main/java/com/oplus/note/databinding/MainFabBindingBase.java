/*
 * Abstract data binding base that stores the main screen views passed in by its subclass. The
 * constructor assigns each view to its layout-named field and then to a second alias field, so
 * both names refer to the same object and a change made through one is seen through the other. It
 * passes 0 to ViewDataBinding as the count of observed local fields, so nothing is tracked from
 * here.
 */
package com.oplus.note.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.FragmentContainerView;

import com.nearme.note.view.NoteFloatingButton;

public abstract class MainFabBindingBase extends ViewDataBinding {
    @NonNull
    public final Guideline dividerGuideLine;

    @NonNull
    public final View dividerLine;

    @NonNull
    public final NoteFloatingButton fabAddPaintNote;

    @NonNull
    public final NoteFloatingButton fabAddTextNote;

    @NonNull
    public final ViewStubProxy fabMask;

    @NonNull
    public final ConstraintLayout mainContainer;

    @NonNull
    public final ViewStubProxy notebookContainerStub;

    @NonNull
    public final FragmentContainerView startContainer;

    @NonNull
    public final ViewStubProxy vsEndContainer;

    /** The views again, under the names MainActivity reads them by. */
    @NonNull
    public final View divider;
    @NonNull
    public final ViewStubProxy endContainerStub;
    @NonNull
    public final NoteFloatingButton fab;
    @NonNull
    public final ViewStubProxy fabMaskStub;
    @NonNull
    public final NoteFloatingButton fabPaint;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ConstraintLayout mainContent;
    @NonNull
    public final ViewStubProxy notebookListMaskStub;

    /**
     * Argument order differs from field order: fabAddPaintNote comes before fabAddTextNote, so
     * callers must pass the paint button first, as MainFabBinding does with slots 6 then 5.
     */
    public MainFabBindingBase(Object bindingComponent, View root, Guideline dividerGuideLine, View dividerLine, NoteFloatingButton fabAddPaintNote, NoteFloatingButton fabAddTextNote, ViewStubProxy fabMask, ConstraintLayout mainContainer, ViewStubProxy notebookContainerStub, FragmentContainerView startContainer, ViewStubProxy vsEndContainer) {
        super(bindingComponent, root, 0);
        this.dividerGuideLine = dividerGuideLine;
        this.dividerLine = dividerLine;
        this.fabAddPaintNote = fabAddPaintNote;
        this.fabAddTextNote = fabAddTextNote;
        this.fabMask = fabMask;
        this.mainContainer = mainContainer;
        this.notebookContainerStub = notebookContainerStub;
        this.startContainer = startContainer;
        this.vsEndContainer = vsEndContainer;
        // Aliases are filled only after the primary fields, each copying a constructor argument;
        // for example fab gets fabAddTextNote and fabPaint gets fabAddPaintNote.
        this.divider = dividerLine;
        this.endContainerStub = vsEndContainer;
        this.fab = fabAddTextNote;
        this.fabMaskStub = fabMask;
        this.fabPaint = fabAddPaintNote;
        this.guideline = dividerGuideLine;
        this.mainContent = mainContainer;
        this.notebookListMaskStub = notebookContainerStub;
    }
}
