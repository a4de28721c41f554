/*
 * Collects constants shared by the note backup and restore plugins: a SharedPreferences name with
 * two keys built from it, names for archive entries, mover identifiers and integer error codes.
 * Every declared error code has a Chinese description in the private errorCodes map.
 * setFailCodeAndDescription is the one function here. It looks a code up in that map and writes
 * the failed state, the code and the description onto NoteBackupPlugin or NoteRestorePlugin,
 * whichever object was passed. A code with no map entry gets the same text as ERROR_CODE_UNKNOWN.
 */
package com.oplus.migrate.backuprestore.plugin

import com.oplus.note.logger.NoteLoggers

/**
 * Kotlin object, so members are reached through MigrationConstants without an instance; const vals
 * are inlined into each caller when it is compiled, so a changed value takes effect only where
 * callers are recompiled.
 */
object MigrationConstants {
    /**
     * Also the prefix of the two keys below, so changing it changes their string values as well.
     */
    const val SP_NAME_MIGRATION = "note_migration"
    /**
     * The string template is evaluated at compile time, giving "note_migration_key_update_skin";
     * the next key gives "note_migration_key_download_skin".
     */
    const val SP_KEY_PENDING_UPDATE_SKIN = "${SP_NAME_MIGRATION}_key_update_skin"
    const val SP_KEY_PENDING_DOWNLOAD_SKIN = "${SP_NAME_MIGRATION}_key_download_skin"

    // 当前错误码
    const val BR_ERROR_CODE : String = "fail_reason"

    // 当前错误码详细描述
    const val BR_ERROR_DESCRIPTION : String = "fail_description"

    // 当前最多备份个数
    const val BACKUP_MAX_COUNT = 9

    // 合并数量上限
    const val MERGE_COUNT_LIMIT = 500

    // 压缩包备份类型
    const val FILE_NOTE = "note"
    const val FILE_FOLDER = "folder"
    const val FILE_ENCRYPT_FOLDER = "encrypt_folder"

    const val FILE_NOTE_ATTRIBUTE = "note_attribute"
    const val FILE_RICH_NOTE = "rich_note"

    const val FILE_PAINT_NOTE = "paint_note"
    const val FILE_NO_FOLDER_RICH_NOTE = "no_folder_rich_note"
    const val FILE_ENCRYPT_RICH_NOTE = "encrypt_rich_note"
    const val FILE_TODO = "todo"
    const val FILE_TODO_ATTR = "todo_attr"
    const val FILE_SHARE_PREFERENCE = "share_preference"
    const val FILE_SKIN = "skin"
    const val FILE_WORD = "word"

    const val FILE_DATA_SOURCE_INFO = "data_source_info"
    const val FILE_SPEECH_LOG = "speech_log"

    const val FILE_ATTACHMENT = "attachment"

    // FileBackup Zip名称
    const val FILE_FILE_BACKUP = "files/file_backup.zip"

    // Note文件夹名称
    const val NOTE_FOLDER = "Note"

    // 文件恢复
    const val MOVER_FILE = "MOVER_FILE"
    // sp恢复
    const val MOVER_SP = "MOVER_SP"
    // rich note 恢复
    const val MOVER_RICH_NOTE = "MOVER_RICH_NOTE"
    // paint note 恢复
    const val MOVER_PAINT_NOTE = "MOVE_PAINT_NOTE"
    // paint note 附件恢复
    const val MOVER_PAINT_NOTE_ATTACHMENT = "MOVE_PAINT_NOTE_ATTACHMENT"
    // 失格普通笔记恢复
    const val MOVE_NO_FOLDER_RICH_NOTE = "MOVER_NO_FOLDER_RICH_NOTE"
    // todo 恢复
    const val MOVER_TODO = "MOVER_TODO"
    // 文件夹恢复
    const val MOVER_FOLDER = "MOVER_FOLDER"
    // 加密文件夹恢复
    const val MOVER_ENCRYPT_FOLDER = "MOVER_ENCRYPT_FOLDER"
    // 皮肤恢复
    const val MOVER_SKIN = "MOVER_SKIN"
    // 数据源信息恢复
    const val MOVER_DATA_SOURCE_INFO = "MOVER_DATA_SOURCE_INFO"
    // 加密富文本恢复
    const val MOVER_ENCRYPT_RICH_NOTE = "MOVER_ENCRYPT_RICH_NOTE"
    // 段落样式恢复
    const val MOVE_PARA_STYLE = "MOVER_PARA_STYLE"

    /**
     * Not const, since Kotlin allows const only for primitives and String; arrayOf gives a Java
     * array whose elements can still be reassigned. Each of the thirteen mover constants appears
     * once, in an order that differs from their declaration order, with MOVER_SP first and
     * MOVER_FILE second.
     */
    val MOVER_LIST = arrayOf(
        MOVER_SP,
        MOVER_FILE,
        MOVER_RICH_NOTE,
        MOVER_TODO,
        MOVER_FOLDER,
        MOVER_SKIN,
        MOVER_DATA_SOURCE_INFO,
        MOVER_ENCRYPT_FOLDER,
        MOVER_ENCRYPT_RICH_NOTE,
        MOVE_NO_FOLDER_RICH_NOTE,
        MOVE_PARA_STYLE,
        MOVER_PAINT_NOTE,
        MOVER_PAINT_NOTE_ATTACHMENT
    )

    // backupPlugin和restorePlugin公用的错误码
    const val ERROR_CODE_UNKNOWN = -1
    /**
     * Codes count up from 100 in one group per mover. A new code needs an unused number and its
     * own entry in errorCodes, otherwise setFailCodeAndDescription reports the unknown-error text
     * for it.
     */
    const val ERROR_CODE_FAILD_TO_ENSURE_DIRECTORY = 100
    const val ERROR_CODE_FAILD_TO_UNZIP_FILE = 101
    const val ERROR_CODE_FAILD_TO_ZIP_FILE = 102

    // 待办
    const val ERROR_CODE_TODO_MOVER_IO_EXCEPTION = 103
    const val ERROR_CODE_TODO_MOVER_GETCONTENTFROMFILE_FAIL = 104
    const val ERROR_CODE_TODO_MOVER_FAILD_TO_RESOLVE_GSON = 105

    // 文件夹
    const val ERROR_CODE_FOLDER_MOVER_FAILD_TO_RESOLVE_GSON = 106
    const val ERROR_CODE_FOLDER_MOVER_GETCONTENTFROMFILE_FAIL = 107
    const val ERROR_CODE_FOLDER_MOVER_BACKUP_FAIL = 108
    const val ERROR_CODE_FOLDER_MOVER_RESTORE_FAIL = 109

    // 皮肤
    const val ERROR_CODE_SKIN_MOVER_BACKUP_FAIL = 110
    const val ERROR_CODE_SKIN_MOVER_GETCONTENTFROMFILE_FAIL = 111
    const val ERROR_CODE_SKIN_MOVER_FAILD_TO_RESOLVE_GSON = 112

    // SharePreference
    const val ERROR_CODE_SP_MOVER_BACKUP_FAILD_TO_FOUND_FILE = 113
    const val ERROR_CODE_SP_MOVER_BACKUP_IO_EXCEPTION = 114
    const val ERROR_CODE_SP_MOVER_RESTORE_FAILD_TO_FOUND_FILE = 115
    const val ERROR_CODE_SP_MOVER_RESTORE_IO_EXCEPTION = 116
    /**
     * Last of the SharedPreferences mover codes: 113 and 114 cover backup, 115 to 117 cover
     * restore.
     */
    const val ERROR_CODE_SP_MOVER_RESTORE_FAILD_TO_FOUND_CLASS = 117

    // 数据源
    const val ERROR_CODE_DATASOURCEINFOMOVER_BACKUP_FAIL = 118

    // 加密文件夹
    const val ERROR_CODE_ENCRYPT_FOLDER_MOVER_RESTORE_FAIL = 119
    const val ERROR_CODE_ENCRYPT_FOLDER_MOVER_BACKUP_FAIL = 120

    // 失格 与 加密失格 笔记
    const val ERROR_CODE_RICH_NOTE_MOVER_BACKUP_FAIL = 121

    // 失格笔记中联系人
    const val ERROR_CODE_FAILD_TO_BACKUP_CONTACT = 122
    // 失格笔记中日程卡片
    const val ERROR_CODE_FAILD_TO_BACKUP_SCHEDULE = 123
    // 失格笔记恢复 JsonToObject
    const val ERROR_CODE_RICH_NOTE_MOVER_RESTORE_RESOLVE_JSON = 124
    // 失格笔记恢复 speechLog
    const val ERROR_CODE_RICH_NOTE_MOVER_RESTORE_SPEECH_LOG = 125

    // 段落样式
    const val ERROR_CODE_PARA_STYLE_MOVER_BACKUP_FAIL = 126
    const val ERROR_CODE_PARA_STYLE_MOVER_GETCONTENTFROMFILE_FAIL = 127
    const val ERROR_CODE_PARA_STYLE_MOVER_FAILD_TO_RESOLVE_GSON = 128

    // 画笔
    const val ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_FAIL = 131

    /**
     * Per-item backup failures for paint notes. 129 and 130 are unassigned, so the paint note
     * codes begin with the general backup code 131.
     */
    const val ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_ITEM_EXCEPTION = 132
    const val ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_ITEM_JSON_FAIL  = 133
    const val ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_ITEM_SAVE_JSON_FAIL = 134

    const val ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_ITEM_ZIP_FAIL = 135

    const val ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_FILE_LIST_JSON_FAIL = 136
    const val ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_FILE_LIST_SAVE_FAIL = 137

    /**
     * 138 closes the paint note backup codes; 139 is unassigned and restore codes start at 140.
     */
    const val ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_FILE_LIST_MISMATCH = 138

    const val ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_FILE_LIST_PARSE_FAIL = 140

    const val ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_EXCEPTION = 141
    const val ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_UNZIP_FAIL = 142
    const val ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_JSON_EMPTY = 143
    const val ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_JSON_PARSE_FAIL = 144
    const val ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_DB_INSERT_FAIL = 145
    /**
     * Highest declared code, ending the paint note restore group.
     */
    const val ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_TARGET_UNZIP_FAIL = 146

    // 错误码
    private val errorCodes = mapOf(
        ERROR_CODE_UNKNOWN to "未知错误",
        ERROR_CODE_FAILD_TO_ENSURE_DIRECTORY to "解压缩文件时目录不存在且创建失败",
        ERROR_CODE_FAILD_TO_UNZIP_FILE to "文件解压缩失败",
        ERROR_CODE_FAILD_TO_ZIP_FILE to "文件压缩失败",
        ERROR_CODE_TODO_MOVER_IO_EXCEPTION to "待办事项备份失败",
        ERROR_CODE_TODO_MOVER_GETCONTENTFROMFILE_FAIL to "代办事项恢复异常，获取内容为空",
        ERROR_CODE_TODO_MOVER_FAILD_TO_RESOLVE_GSON to "代办事项解析gson字符串失败",
        ERROR_CODE_FOLDER_MOVER_FAILD_TO_RESOLVE_GSON to "文件夹解析gson字符串失败",
        ERROR_CODE_FOLDER_MOVER_GETCONTENTFROMFILE_FAIL to "文件夹恢复异常，获取内容为空",
        ERROR_CODE_FOLDER_MOVER_BACKUP_FAIL to "文件夹备份失败",
        ERROR_CODE_FOLDER_MOVER_RESTORE_FAIL to "文件夹恢复失败",
        ERROR_CODE_SKIN_MOVER_BACKUP_FAIL to "皮肤备份失败",
        ERROR_CODE_SKIN_MOVER_GETCONTENTFROMFILE_FAIL to "皮肤恢复异常，获取内容为空",
        ERROR_CODE_SKIN_MOVER_FAILD_TO_RESOLVE_GSON to "皮肤解析gson字符串失败",

        ERROR_CODE_SP_MOVER_BACKUP_FAILD_TO_FOUND_FILE to "SpMover备份失败，找不到文件",
        ERROR_CODE_SP_MOVER_BACKUP_IO_EXCEPTION to "SpMover备份失败，读写异常",
        ERROR_CODE_SP_MOVER_RESTORE_FAILD_TO_FOUND_FILE to "SpMover恢复失败，找不到文件",
        ERROR_CODE_SP_MOVER_RESTORE_IO_EXCEPTION to "SpMover恢复失败，读写异常",
        ERROR_CODE_SP_MOVER_RESTORE_FAILD_TO_FOUND_CLASS to "SpMover恢复异常，找不到类",
        ERROR_CODE_DATASOURCEINFOMOVER_BACKUP_FAIL to "DataSourceInfoMover备份失败，读写异常",
        ERROR_CODE_ENCRYPT_FOLDER_MOVER_RESTORE_FAIL to "EncryptFolderMover恢复失败",
        ERROR_CODE_ENCRYPT_FOLDER_MOVER_BACKUP_FAIL to "EncryptFolderMover备份失败",


        ERROR_CODE_RICH_NOTE_MOVER_BACKUP_FAIL to "RichNoteMover备份失败",
        ERROR_CODE_FAILD_TO_BACKUP_CONTACT to "RichNoteMover备份联系人卡片失败",
        ERROR_CODE_FAILD_TO_BACKUP_SCHEDULE to "RichNoteMover备份日程卡片失败",
        ERROR_CODE_RICH_NOTE_MOVER_RESTORE_RESOLVE_JSON to "RichNoteMover恢复解析gson字符串失败",
        ERROR_CODE_RICH_NOTE_MOVER_RESTORE_SPEECH_LOG to "RichNoteMover恢复speechLogExtra失败",

        ERROR_CODE_PARA_STYLE_MOVER_BACKUP_FAIL to "段落样式备份失败",
        ERROR_CODE_PARA_STYLE_MOVER_GETCONTENTFROMFILE_FAIL to "段落样式恢复异常，获取内容为空",
        ERROR_CODE_PARA_STYLE_MOVER_FAILD_TO_RESOLVE_GSON to "段落样式解析gson字符串失败",

        ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_FAIL to "PaintNoteMover备份失败",
        ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_ITEM_EXCEPTION to "PaintNoteMover备份单条数据异常",
        ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_ITEM_JSON_FAIL to "PaintNoteMover备份单条数据序列化失败",
        ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_ITEM_SAVE_JSON_FAIL to "PaintNoteMover备份单条数据写入JSON失败",
        ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_ITEM_ZIP_FAIL to "PaintNoteMover备份单条数据压缩失败",
        ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_FILE_LIST_JSON_FAIL to "PaintNoteMover备份文件列表序列化失败",
        ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_FILE_LIST_SAVE_FAIL to "PaintNoteMover备份文件列表写入失败",
        ERROR_CODE_PAINT_NOTE_MOVER_BACKUP_FILE_LIST_MISMATCH to "PaintNoteMover备份文件列表数量不一致",

        ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_FILE_LIST_PARSE_FAIL to "PaintNoteMover恢复解析文件列表失败",
        ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_EXCEPTION to "PaintNoteMover恢复单条数据异常",
        ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_UNZIP_FAIL to "PaintNoteMover恢复单条数据解压失败",
        ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_JSON_EMPTY to "PaintNoteMover恢复单条数据JSON为空",
        ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_JSON_PARSE_FAIL to "PaintNoteMover恢复单条数据JSON解析失败",
        ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_DB_INSERT_FAIL to "PaintNoteMover恢复单条数据写入数据库失败",
        ERROR_CODE_PAINT_NOTE_MOVER_RESTORE_ITEM_TARGET_UNZIP_FAIL to "PaintNoteMover恢复单条数据解压到目标目录失败"
    )

    /**
     * Takes the plugin object itself plus one of the codes above. It changes only isSuccess,
     * resultCode and resultDescription, and isSuccess becomes false even when the code is missing
     * from errorCodes. Example: code 110 yields resultCode 110 with the skin backup description,
     * while 129 yields resultCode 129 with the unknown-error text.
     */
    fun setFailCodeAndDescription(plugin: Any, code : Int) {
        // Same text as the map entry for ERROR_CODE_UNKNOWN, so -1 and unmapped codes produce
        // identical descriptions and differ only in resultCode.
        val unknownErrorMsg = "未知错误"
        // Compares the argument with == against the two plugin objects; a value equal to neither
        // takes the else branch, which changes no state.
        if (plugin == NoteBackupPlugin) {
            NoteBackupPlugin.isSuccess = false
            NoteBackupPlugin.resultCode = code
            // The map lookup gives null for a code without an entry, and the elvis operator below
            // replaces that null with the fallback text.
            val errorMsg = errorCodes[code]
            NoteBackupPlugin.resultDescription = errorMsg ?: unknownErrorMsg
        } else if (plugin == NoteRestorePlugin) {
            // Same three writes as the backup branch, applied to the restore plugin.
            NoteRestorePlugin.isSuccess = false
            NoteRestorePlugin.resultCode = code
            val errorMsg = errorCodes[code]
            NoteRestorePlugin.resultDescription = errorMsg ?: unknownErrorMsg
        } else {
            // This is logged as an error, and the caller gets no return value or exception to
            // show the call did nothing.
            NoteLoggers.brLogger.e("MigrationConstants", "error plugin type")
        }
    }
}
