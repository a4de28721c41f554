/*
 * Keeps a NoteBookViewModel's currentDetailFolder in step with the folder values pushed to this
 * observer, writing only when the incoming folder differs from the current one. Null values are
 * ignored.
 */
package com.nearme.note.activity.notebook;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.Folder;
import com.oplus.note.repo.note.entity.FolderFactory;

public final class FolderObserver implements Observer {

    public final Context context;
    public final NoteBookViewModel viewModel;

    public FolderObserver(Context context, NoteBookViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        Folder folder = (Folder) obj;
        if (folder != null) {
            FolderFactory folderFactory = FolderFactory.INSTANCE;
            // Embedded folders are rebuilt with the context before the comparison. If the rebuild
            // returns null, the update is dropped.
            if (folderFactory.isEmbedFolder(folder)) {
                folder = folderFactory.regenerateEmbedFolder(this.context, folder);
            }
            if (folder != null) {
                NoteBookViewModel noteBookViewModel = this.viewModel;
                Folder folder2 = noteBookViewModel.currentDetailFolder.getValue();
                // The isSameFolder check avoids setting an equal folder again, so observers of
                // currentDetailFolder are not triggered for no change.
                if (!noteBookViewModel.isSameFolder(folder2, folder)) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteBookViewModel", "Current detail folder updated from database.");
                    noteBookViewModel.currentDetailFolder.setValue(folder);
                }
            }
        }
    }
}
