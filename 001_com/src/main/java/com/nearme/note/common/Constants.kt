/*
 * Collects shared keys, intent actions, scene names, dialog tags and numeric flags used across the
 * note app. Senders and receivers of intents, bundles and change masks thus agree on one value.
 */
package com.nearme.note.common

object Constants {
    /**
     * Standard MIME type for Word .docx documents.
     */
    const val MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"

    /**
     * TOP_TIME_CHANGE and the *_CHANGE values below are distinct single bits, with NO_CHANGE as 0
     * for none. Several can therefore be combined in one integer and tested with a bitwise and.
     */
    const val TOP_TIME_CHANGE = 2
    const val IS_SELECT_ALL = "isAll"
    const val SELECT_COUNT = "count"
    const val AIGC_DIALOG_SHOW = "aigc_dialog_show"
    const val AIGC_LAST_FROM_TOOLBAR = "aigc_last_from_toolbar"

    const val EXTRA_NOTE_GUID = "noteGuid"
    const val EXTRA_ATTACHMENT_ID = "attachmentId"

    /**
     * Action strings must match exactly between sender and receiver, or the intent filter does not
     * match.
     */
    const val ACTION_NOTIFICATION_GRANT = "com.oplus.note.intent.action.NOTIFICATION_GRANT"

    const val ACTION_SAVE_PICTURE_COMPLETE = "oplus.intent.action.SAVE_PICTURE_COMPLETE"

    const val ACTION_SAVE_NOTE_COMPLETE_NOTE_BINDER = "oplus.intent.action.SAVE_NOTE_COMPLETE_NOTE_BINDER"

    const val ACTION_NEW_OR_EDIT_TODO = "com.oplus.note.action.edit_todo"
    const val EXTRA_REQUEST_ID = "requestId"

    /**
     * Sub-scene names are plain strings, so comparisons must use these constants rather than
     * literals to stay in step.
     */
    const val SUB_SCENE_NORMAL = "sub_scene_normal"
    const val SUB_SCENE_GALLERY = "sub_scene_gallery"
    const val SUB_SCENE_FLOW_CLOUD = "sub_scene_flow_cloud"

    /**
     * SIZE_UPDATE_TIME equals SKIN_ID_CHANGE (4) and SIZE_UPDATE_CONTENT equals CONTENT_CHANGE
     * (64). A value alone cannot show which of the two sets it came from.
     */
    const val SIZE_UPDATE_TIME = 4

    const val SIZE_UPDATE_CONTENT = 64

    // app support encrypt folder version
    const val FOLDER_ENCRYPT_SUPPORT_APP_VERSION = 7001010

    const val ACTION_DOWNLOAD_SKIN_COMPLETE = "oplus.intent.action.DOWNLOAD_SKIN_COMPLETE"
    const val ACTION_SAVE_NOTE_FINISHED = "oplus.intent.action.SAVE_NOTE_FINISHED"
    const val ACTION_INSERT_ATTACHMENT_TO_EDITING_NOTE =
        "com.oplus.note.intent.action.INSERT_ATTACHMENT_TO_EDITING_NOTE"
    const val ACTION_SAVE_NOTE_COMPLETE = "oplus.intent.action.SAVE_NOTE_COMPLETE"

    const val SKIN_ID_CHANGE = 4
    const val FOLDER_ID_CHANGE = 1
    const val ALARM_TIME_CHANGE = 8
    const val RECYCLE_TIME_CHANGE = 16
    const val DELETED_CHANGE = 32
    const val NO_CHANGE = 0
    const val CONTENT_CHANGE = 64
    const val WEB_NOTES_CHANGE = 128

    const val IMAGE_SIZE_HALF = "size-half"
    const val IMAGE_SIZE_WHOLE = "size-whole"
    const val IS_FROM_EDIT = "is_from_edit"
    const val IS_FROM_CALL_CONTENT_PAGE = "is_from_call_content_page"

    const val SHARE_BTN_ONCLICK_TAG = "share_btn_onclick_tag"
    const val DIALOG_DOC_EXPORT_TAG = "dialog_doc_export_tag"

    const val DIALOG_REBUILD_TAG = "dialog_rebuild_tag"

    const val IS_FROM_EDIT_MODE = "isFromEditMode"

    const val HEYTAP_CLOUD_PACKAGE_NAME = "com.heytap.cloud"
    const val SAVE_NOTE_FEATURE_LIST = "SAVE_NOTE_FEATURE_LIST"
    const val IS_NOT_ALLOW_SYNC_TO_CLOUD = "isNotAllowSyncToCloud"

    const val PARAMS_MSG = "message"
    const val PARAMS_TITLE = "title"
    const val PARAMS_BUTTON = "button"

    const val ACTION_REFRESH_FLAMINGO_LIST = "com.oplus.note.intent.action.refresh_flamingo_list"

    // toDo云记事
    const val TODO_CLOUD_HEADER_TAG = "TodoCloudHeader"
    const val ACTION_REFRESH_DATA_ON_AIGC_DELETE = "com.oplus.note.intent.action.REFRESH_DATA"
}
