/*
 * Receives a yes/no answer for switching folders and acts only on yes. The handler unselects the
 * old item, runs the caller's confirm action, points the notebook view model at the target item's
 * folder, then leaves the fragment.
 */
package com.oplus.note.notebook.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FlagCallback implements Function1<Boolean, Unit> {
    public final NotebookItem selectedItem;
    public final Function0 onConfirmed;
    public final NotebookFragment fragment;
    public final NotebookItem targetItem;

    public FlagCallback(NotebookItem selectedItem, Function0 onConfirmed, NotebookFragment fragment, NotebookItem targetItem) {
        this.selectedItem = selectedItem;
        this.onConfirmed = onConfirmed;
        this.fragment = fragment;
        this.targetItem = targetItem;
    }

    @Override
    public final Unit invoke(Boolean confirmed) {
        int i = NotebookFragment.DEFAULT_POSITION;
        if (confirmed.booleanValue()) {
            NotebookItem notebookItem = this.selectedItem;
            if (notebookItem != null) {
                // The old item is unselected before onConfirmed runs, and a null selected item
                // skips this step.
                notebookItem.setSelected(false);
            }
            this.onConfirmed.invoke();
            NotebookFragment notebookFragment = this.fragment;
            NotebookVM viewModel = notebookFragment.getViewModel();
            NotebookItem notebookItem2 = this.targetItem;
            // A null target item sets the current folder to null rather than skipping the update.
            viewModel.setCurrentFolder(notebookItem2 != null ? notebookItem2.getFolder() : null);
            // The fragment exits last, so the new folder is already in the view model when it
            // leaves.
            notebookFragment.exitFragment();
        }
        // On a no answer nothing changes, and Unit is returned either way.
        return Unit.INSTANCE;
    }
}
