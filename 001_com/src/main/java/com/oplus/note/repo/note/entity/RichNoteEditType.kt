package com.oplus.note.repo.note.entity

/**
 * What an edit changed; flag is the key under which RichNoteExtra.editInfos keeps the edit time.
 */
enum class RichNoteEditType(val flag: String) {
    TYPE_NOT_MODIFIED("not_modified"),
    TYPE_RICHTEXT_MODIFIED("richtext_modified"),
    TYPE_DETAIL_LOG_MODIFED("detail_log_modified"),
}
