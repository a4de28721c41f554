/*
 * Holds the fixed names used by note migration: SP_NAME_MIGRATION with three keys for pending skin
 * download, paragraph style download and skin update, the Note folder name, a limit of nine backup
 * files, the suffixes that tell each exported data kind apart, and the backup zip path.
 */
package com.nearme.note.migration

object MigrationConstants {
    const val SP_NAME_MIGRATION = "note_migration"
    const val SP_KEY_PENDING_DOWNLOAD_SKIN = "note_migration_key_download_skin"
    const val SP_KEY_PENDING_DOWNLOAD_PARA_STYLE = "note_migration_key_download_paragraph_style"
    const val SP_KEY_PENDING_UPDATE_SKIN = "note_migration_key_update_skin"

    const val NOTE_FOLDER = "Note"
    const val BACKUP_MAX_COUNT = 9 // 备份文件个数

    //文件后缀名
    const val FILE_ATTACHMENT = "attachment" // 附件

    const val FILE_FOLDER = "folder" // 文件夹集合

    const val FILE_NOTE = "note" // 笔记
    const val FILE_RICH_NOTE = "rich_note"

    const val FILE_NOTE_ATTRIBUTE = "note_attribute" // 笔记文件路径

    const val FILE_SKIN = "skin"
    const val FILE_PARA_STYLE = "paragraph_style"

    const val FILE_TODO = "todo"

    const val FILE_WORD = "word"

    /**
     * 备份文件名
     */
    const val FILE_FILE_BACKUP = "files/file_backup.zip"

}
