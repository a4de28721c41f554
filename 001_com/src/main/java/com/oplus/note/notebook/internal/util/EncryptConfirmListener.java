/*
 * Confirm handler for deleting a list of notebook items. When the list holds an encrypted item but
 * the target item is not encrypted, it parks the list on the manipulator and starts the encrypt
 * processor. Otherwise it deletes the folders straight away.
 */
package com.oplus.note.notebook.internal.util;

import android.content.DialogInterface;

import com.oplus.note.notebook.internal.NotebookItem;

import java.util.Iterator;
import java.util.List;

public final class EncryptConfirmListener implements DialogInterface.OnClickListener {
    public final NotebookItemManipulator manipulator;
    public final List items;
    public final NotebookItem targetItem;

    public EncryptConfirmListener(List list, NotebookItem notebookItem, NotebookItemManipulator notebookItemManipulator) {
        this.manipulator = notebookItemManipulator;
        this.items = list;
        this.targetItem = notebookItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean hasEncrypted;
        List list = this.items;
        NotebookItem notebookItem = null;
        // Scans for the first encrypted item and stops there; only whether one was found is used.
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((NotebookItem) next).getEncrypted()) {
                notebookItem = (NotebookItem) next;
                break;
            }
        }
        if (notebookItem != null) {
            hasEncrypted = true;
        } else {
            hasEncrypted = false;
        }
        // Example: an unencrypted target with one encrypted entry in the list takes the encrypt
        // path. An encrypted target, or a list with no encrypted entry (an empty list included),
        // goes to deleteFolders.
        if (!this.targetItem.getEncrypted() && hasEncrypted) {
            NotebookItemManipulator notebookItemManipulator = this.manipulator;
            // Both pending fields are set before startEncrypt is called; the list is stored by
            // reference, and 1 is the pending action code for this path.
            notebookItemManipulator.pendingItems = list;
            notebookItemManipulator.pendingAction = 1;
            notebookItemManipulator.encryptProcessor.startEncrypt();
            return;
        }
        this.manipulator.deleteFolders(list);
    }
}
