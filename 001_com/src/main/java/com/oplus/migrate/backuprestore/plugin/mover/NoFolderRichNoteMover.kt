package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import com.nearme.note.db.AppDatabase
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * Backs up and restores the rich notes whose notebook no longer exists, in their own file.
 */
class NoFolderRichNoteMover(
    context: Context,
    backupFilePath: String,
    plugin: AbstractPlugin
) : RichNoteMover(context, backupFilePath, plugin) {

    override val tag: String = "NoFolderRichNote"

    override fun getBackUpRichNote(): List<RichNoteWithAttachments> {
        return AppDatabase.getInstance().richNoteDao().queryNoFolderRichNotes()
    }

    override val migrationPath: String
        get() = MigrationConstants.FILE_NO_FOLDER_RICH_NOTE
}
