/*
 * Deferred action that moves the adapter's single-selection mark from one row to another. It asks
 * both rows to rebind and records the new position as selected.
 */
package com.oplus.note.notebook.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MoveItemAction implements Function0 {
    public final FolderListAdapter adapter;
    public final int position;
    public final int previousPosition;

    public MoveItemAction(FolderListAdapter adapter, int position, int previousPosition) {
        this.adapter = adapter;
        this.position = position;
        this.previousPosition = previousPosition;
    }

    @Override
    public final Object invoke() {
        FolderListAdapter folderListAdapter = this.adapter;
        // notifyItemChanged only schedules a rebind, so setting selectedPosition after these calls
        // still lets both rows bind against the new value.
        folderListAdapter.notifyItemChanged(this.position);
        folderListAdapter.notifyItemChanged(this.previousPosition);
        folderListAdapter.selectedPosition = this.position;
        return Unit.INSTANCE;
    }
}
