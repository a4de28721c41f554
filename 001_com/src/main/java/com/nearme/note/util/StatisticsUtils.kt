/*
 * Turns app events into OplusTrack.onCommon calls. Each public method is exposed to Java as a
 * static method through @JvmStatic and builds a map of text parameters. It then sends that map
 * with a group tag and an event id. Most methods only convert their arguments to strings. A few
 * first read the note, folder, to-do or widget stores and sort the counts into numbered buckets
 * before sending. Private helpers carry the sending for families of public wrappers, such as list
 * drags, undo and redo clicks, and title counts. The install-click flag and the download map are
 * object-wide state that no event method reads.
 */
package com.nearme.note.util

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.appwidget.notewidget.NoteWidgetInfoMap
import com.nearme.note.data.NoteInfo
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.NoteInfoDBUtil
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.ToDoRepository
import com.nearme.note.paint.view.Pen
import com.nearme.note.skin.api.SkinManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.CoverCatalog
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.statistics.OplusTrack

object StatisticsUtils {
    // Whether the font install click asked to be told when the download ends; the downloads reported so far.
    private var notifyInstallClick = false
    private val downloadMap = HashMap<String, Long>()

    fun isNotifyInstallClick(): Boolean = notifyInstallClick

    fun setNotifyInstallClick(notify: Boolean) {
        notifyInstallClick = notify
    }

    /**
     * Empties the map in place and returns nothing useful. HashMap has no synchronization of its
     * own, so concurrent use from several threads needs outside locking.
     */
    fun clearDownloadMap() = downloadMap.clear()

    /**
     * The constants form one block sorted by name. The private ones are event ids, parameter keys
     * and bucket limits that only the methods here use. The public ones are reachable from
     * callers, mostly as the int or string type arguments of the matching methods or as keys they
     * may share.
     */
    const val ACTION_AIKIT: String = "aikit"
    const val ACTION_BAIDU_SHARE: String = "baidu input"
    const val ACTION_CAMERA_IMAGE: String = "camera_image"
    const val ACTION_CAMERA_VIDEO: String = "camera_video"
    const val ACTION_DOC_SCAN: String = "doc_scan"
    const val ACTION_FILE_DRAG: String = "drag"
    const val ACTION_FILE_MANAGER: String = "fileManager"
    const val ACTION_GALLERY: String = "gallery"
    const val ACTION_TOOLKIT_SCREENSHOT: String = "toolkit_screenshot"
    private const val AUDIO_DURATION = "audio_duration"
    private const val CALENDAR_DOWNLOAD_BEHAVIOR = "calendar_download_behavior"
    private const val CALLPAGE_EDIT_BUTTON_CLICK_OPERATE = "callpage_edit_button_click_operate"
    private const val CALL_SUMMARY_AUDIO_DELETE = "call_summary_audio_delete"
    private const val CALL_SUMMARY_AUDIO_LENGTH = "call_summary_audio_length"
    private const val CALL_SUMMARY_AUDIO_MOVE = "call_summary_audio_move"
    private const val CALL_SUMMARY_AUDIO_PLAY = "call_summary_audio_play"
    private const val CALL_SUMMARY_AUDIO_PLAY_STATE = "call_summary_audio_play_state"
    private const val CALL_SUMMARY_AUDIO_SAVE = "call_summary_audio_save"
    private const val CALL_SUMMARY_AUDIO_SHARE = "call_summary_audio_share"
    private const val CALL_SUMMARY_EDITED = "call_summary_edited"
    private const val CALL_SUMMARY_ENTITY_KEYWORDS = "call_summary_entity_keywords"
    private const val CALL_SUMMARY_LIST_MAKE_PRIVATE = "call_summary_list_make_private"
    private const val CALL_SUMMARY_LIST_UN_PRIVATE = "call_summary_list_un_private"
    private const val CALL_SUMMARY_LRC_TEXT_SIZE = "call_summary_lrc_text_size"
    private const val CALL_SUMMARY_NOTE_OPENED = "call_summary_note_opend"
    private const val CALL_SUMMARY_PARAGRAPH_TEXT_SIZES = "call_summary_paragraph_text_sizes"
    private const val CALL_SUMMARY_TEXT_SIZE = "call_summary_text_size"
    private const val CALL_SUMMARY_TEXT_SIZE_TYPE = "call_summary_text_size_type"
    private const val CARD_ENTITY_ASSEMBLY = "card_entity_assembly"
    private const val CONTACT_CARD = "contact_card"
    private const val CREATED_TIME = "created_time"
    /**
     * These are the drag_type values that setEventListDragOut sends. Note drags report 0 and to-do
     * drags report 1, chosen by the two public wrappers rather than by the caller.
     */
    private const val DRAG_LIST_TYPE_NOTE = 0
    private const val DRAG_LIST_TYPE_TODO = 1
    /**
     * Callers pass these result codes as the result argument of setEventNoteDragOut and
     * setEventTodoDragOut. They are sent unchanged as text under drag_result, so a success arrives
     * as "0".
     */
    const val DRAG_RESULT_NOT_RESUME: Int = 1
    const val DRAG_RESULT_OTHER_FAILURE: Int = 5
    const val DRAG_RESULT_OVER_99: Int = 2
    const val DRAG_RESULT_STORAGE_NOT_ENOUGH: Int = 3
    const val DRAG_RESULT_SUCCESS: Int = 0
    const val DRAG_RESULT_SYSTEM_FAILURE: Int = 4
    private const val EDIT_TIME = "edit_time"
    private const val ENTITY_KEYWORDS = "entity_keywords"
    const val ENUM_AFTER_STOP: String = "after_stop"
    const val ENUM_LIMIT_REACH: String = "limit_reach"
    private const val EVENT_ADD_NEW_NOTE = "event_add_new_note"
    private const val EVENT_ADD_TODO_WIDGET = "event_add_todo_widget"
    private const val EVENT_ADD_WIDGET_APP = "event_add_widget_app"
    private const val EVENT_ATTACHMENTS_SELECTION_MENU = "event_attachments_selection_menu"
    private const val EVENT_CALLPAGE_MARK = "event_callpage_mark"
    private const val EVENT_CALLPAGE_SELECT_BTN = "event_callpage_select_btn"
    private const val EVENT_CALLPAGE_SHARE = "event_callpage_share"
    private const val EVENT_CANCEL_CREATE_NOTEBOOK = "event_cancel_create_notebook"
    private const val EVENT_CARD_ACTION = "event_file_card_action"
    private const val EVENT_CHROME_PEN_ACTION_TIME_LENGTH = "chrome_pen_action_time_length"
    private const val EVENT_CLICK_CONTENT_SEARCH_MENU = "note_detail_search_menu_click"
    private const val EVENT_CLICK_EDIT_BUTTON = "event_click_edit_button"
    private const val EVENT_CLICK_SKIN = "event_click_skin"
    private const val EVENT_CLICK_SPLIT_SCREEN = "event_click_split_screen"
    private const val EVENT_CLICK_UPGRADE_BUTTON = "event_click_upgrade_button"
    private const val EVENT_CLOUD_CLICK = "cloud_operation_click"
    private const val EVENT_CLOUD_EXPOSURE = "cloud_operation_exposure"
    private const val EVENT_COMPLETE_TODO_WIDGET = "event_complete_todo_widget"
    private const val EVENT_CREATE_SYSTEM_FOLDER = "event_create_system_folder"
    private const val EVENT_CREATE_SYSTEM_NOTES = "event_create_system_notes"
    private const val EVENT_CREATE_TODO = "event_create_todo"
    private const val EVENT_CREATE_TODO_WIDGET = "event_create_todo_widget"
    private const val EVENT_DB_UPGRADE_FAILED = "db_upgrade_failed"
    private const val EVENT_DELETE_COMPLETELY_NOTE = "event_delete_completely_note"
    private const val EVENT_DELETE_SYSTEM_FOLDER = "event_delete_system_folder"
    private const val EVENT_DELETE_TODO = "event_delete_todo"
    private const val EVENT_DELETE_TODO_WIDGET = "event_delete_todo_widget"
    private const val EVENT_DETAILS_SAVE_BUTTON = "event_details_save_button"
    private const val EVENT_DETAILS_SHARE_BUTTON = "event_details_share_button"
    private const val EVENT_DOC_SCAN_RESULT = "event_doc_scan_result"
    private const val EVENT_DO_DOC_SCAN = "event_do_doc_scan"
    private const val EVENT_DRAG_IN_ERROR = "event_drag_in_error"
    private const val EVENT_DRAG_IN_IMAGE = "event_drag_in_image"
    private const val EVENT_DRAG_IN_TEXT = "event_drag_in_text"
    private const val EVENT_DRAG_IN_WINDOW_MODE = "event_drag_in_window_mode"
    private const val EVENT_DRAG_LIST = "event_drag_list"
    private const val EVENT_DRAG_OUT = "event_drag_out"
    private const val EVENT_EDIT_TODO = "event_edit_todo"
    private const val EVENT_EDIT_TODO_WIDGET = "event_edit_todo_widget"
    private const val EVENT_ENCRYPTED_NOTE_DECRYPT = "event_encrypted_note_decrypt"
    private const val EVENT_ENCRYPTED_NOTE_ENCRYPT = "event_encrypted_note_encrypt"
    const val EVENT_ENCRYPTED_NOTE_ENCRYPT_1: Int = 1
    const val EVENT_ENCRYPTED_NOTE_ENCRYPT_2: Int = 2
    const val EVENT_ENCRYPTED_NOTE_ENCRYPT_3: Int = 3
    const val EVENT_ENCRYPTED_NOTE_ENCRYPT_4: Int = 4
    private const val EVENT_ENTER_APP = "event_enter_app"
    private const val EVENT_ENTITY_CARD = "event_entity_card"
    private const val EVENT_FOLDER_HEARDER_RECENT_DELETE_NOTE = "event_folder_hearder_recent_delete_note"
    private const val EVENT_FOLDER_NUM = "event_folder_num"
    private const val EVENT_FOLDER_NUM_TYPE = "event_folder_num_type"
    private const val EVENT_FONT_COUNT = "event_open_font_count"
    private const val EVENT_ID_CHROME_PEN_ACTION_TIME_LENGTH = "event_chrome_pen_action_time_length"
    private const val EVENT_ID_FILE_ACTION = "event_note_file_action"
    private const val EVENT_ID_INSERT_FILE = "event_note_insert_file"
    private const val EVENT_ID_RECREATE_CLICK = "event_summary_recreate_button_click"
    private const val EVENT_ID_SAVE_FILE_COUNT = "event_note_save_file_count"
    private const val EVENT_ID_SUMMARY_STOP_CLICK = "event_summary_stop_button_click"
    private const val EVENT_ID_VIEW_FILE = "event_note_view_file"
    private const val EVENT_IMG_TO_TXT = "event_img_to_txt"
    private const val EVENT_INSERT_NOTE = "event_insert_note"
    private const val EVENT_INSERT_PICTURE = "event_insert_picture"
    private const val EVENT_INSERT_TEXT_NOTE = "event_insert_text_note"
    private const val EVENT_INSERT_TODO = "event_insert_todo"
    private const val EVENT_MEMO_ENCRYPT = "event_memo_encrypt"
    private const val EVENT_MULTI_WINDOW = "event_multi_window"
    private const val EVENT_NEW_NOTE = "event_new_note"
    private const val EVENT_NEW_PAINT = "event_new_paint"
    private const val EVENT_NEW_TODO = "event_new_todo"
    private const val EVENT_NOTEBOOK_COVER = "event_notebook_cover"
    private const val EVENT_NOTEBOOK_EDIT = "event_notebook_edit"
    private const val EVENT_NOTEBOOK_NUM = "event_notebook_num"
    private const val EVENT_NOTE_BACK = "event_note_back"
    private const val EVENT_NOTE_CLOSE = "event_note_close"
    private const val EVENT_NOTE_COMPLETE = "event_note_complete"
    private const val EVENT_NOTE_DETAILS_MORE = "event_note_details_more"
    private const val EVENT_NOTE_DETAILS_MORE_DELETE = "event_note_details_more_delete"
    private const val EVENT_NOTE_DETAILS_SHARE = "event_note_details_share"
    private const val EVENT_NOTE_EDIT_MODEL = "event_note_edit_model"
    private const val EVENT_NOTE_EXPANSION = "event_note_expansion"
    private const val EVENT_NOTE_GET_WEB_DATA_ERROR = "event_note_get_web_data_error"
    private const val EVENT_NOTE_H5_SHARE_RESULT = "h5_share_result"
    private const val EVENT_NOTE_LIST_TOPPED = "click_note_list_top"
    private const val EVENT_NOTE_NUM = "event_note_num"
    private const val EVENT_NOTE_REMIND = "event_note_remind"
    private const val EVENT_NOTE_SHARE_CANCEL = "event_note_share_cancel"
    private const val EVENT_NOTE_SHARE_DOC = "event_note_share_doc"
    private const val EVENT_NOTE_SHARE_H5 = "share_by_h5"
    private const val EVENT_NOTE_TEXT_COUNT = "event_note_text_count"
    private const val EVENT_NOTE_TEXT_NUM = "event_note_text_num"
    private const val EVENT_NOTE_TODO = "event_note_todo"
    private const val EVENT_NOTE_TODO_STATUS = "event_note_todo_status"
    private const val EVENT_NOTE_TOP = "event_note_top"
    private const val EVENT_NOTIFICATION_VIEW = "event_notification_view"
    private const val EVENT_ONLINE_SKIN_NUM = "event_online_skin_num"
    private const val EVENT_OPEN_MEMO = "event_open_memo"
    private const val EVENT_OPEN_NOTIFICATION_SETTING = "event_open_notification_setting"
    private const val EVENT_OPEN_RECENT_NOTE_CARD = "event_open_recent_note_card"
    private const val EVENT_PAINT_COMPLETE = "event_paint_complete"
    private const val EVENT_PAINT_OPEN = "event_paint_open"
    const val EVENT_PAINT_OPERATION: String = "event_paint_operation"
    private const val EVENT_PAINT_REDO = "event_paint_redo"
    private const val EVENT_PAINT_SELECT_PEN = "event_paint_select_pen"
    private const val EVENT_PAINT_UNDO = "event_paint_undo"
    private const val EVENT_PAINT_VISIBLE_DURATION = "event_paint_visible_duration"
    private const val EVENT_RECOVER_NOTE = "event_recover_note"
    private const val EVENT_RED_NOTE_MIGRATE_RESULT = "upgrade_os12_data_compatible"
    private const val EVENT_REPEAT_EVERY_DAY = "event_repeat_every_day"
    private const val EVENT_REPEAT_EVERY_MONTH = "event_repeat_every_month"
    private const val EVENT_REPEAT_EVERY_TWO_WEEKS = "event_repeat_every_two_weeks"
    private const val EVENT_REPEAT_EVERY_WEEK = "event_repeat_every_week"
    private const val EVENT_REPEAT_EVERY_YEAR = "event_repeat_every_year"
    private const val EVENT_REPEAT_ONLY_ONCE = "event_repeat_only_once"
    private const val EVENT_REPEAT_REMINDER_ENTRANCE = "event_repeat_reminder_entrance"
    private const val EVENT_REPEAT_SET_SUCCESSFULLY = "event_repeat_set_sucessfully"
    private const val EVENT_RESTORE_TODO_WIDGET = "event_restore_todo_widget"
    private const val EVENT_SELECT_ALL_DELETE_NOTE = "event_select_all_delete_note"
    private const val EVENT_SELECT_ALL_NOTE = "event_select_all_note"
    private const val EVENT_SETTING_COUNT = "event_open_setting_count"
    private const val EVENT_SET_ALARM = "event_set_alarm"
    private const val EVENT_SET_COVER_FROM_CREATE_NOTEBOOK = "event_set_cover_from_create_notebook"
    private const val EVENT_SHARE_NOTE_BY_DOC = "share_by_doc"
    private const val EVENT_SHARE_NOTE_BY_PDF = "share_by_pdf"
    private const val EVENT_SHARE_NOTE_BY_PIC = "share_by_pic"
    private const val EVENT_SHARE_NOTE_BY_TEXT = "share_by_text"
    private const val EVENT_SHORTCUT_CREATE_NOTE = "event_shortcut_create_note"
    private const val EVENT_SHORTCUT_CREATE_NOTE_VOICE = "event_shortcut_create_note_voice"
    private const val EVENT_SHOW_UPGRADE_BUTTON = "event_show_upgrade_button"
    private const val EVENT_SORT_TODO = "event_sort_todo"
    private const val EVENT_SPEECH_NOTE_DICTATION = "event_speech_note_dictation"
    private const val EVENT_SPEECH_REVISE = "event_speech_revise"
    private const val EVENT_SPLIT_SCREEN_NOTE = "event_split_screen_note"
    private const val EVENT_SUMMARY_FIRST_SCREEN_TIME = "event_summary_first_screen_time"
    private const val EVENT_SUMMARY_PROCESS_TIME = "event_summary_process_time"
    private const val EVENT_SUMMARY_VIEW_FROM = "event_summary_view_from"
    private const val EVENT_SWITCH_NOTEBOOK_COVER = "event_switch_notebook_cover"
    private const val EVENT_THREAD_START_TODO_WIDGET = "event_thread_start_todo_widget"
    private const val EVENT_THREAD_SYNCHRONIZED_TODO_WIDGET = "event_thread_synchronized_todo_widget"
    private const val EVENT_TITLE_NOTE_HAS_TITLE_NUM = "event_title_note_has_title_num"
    private const val EVENT_TITLE_NOTE_NOT_TITLE_NUM = "event_title_note_not_title_num"
    private const val EVENT_TITLE_NOTE_ONLY_TITLE_NUM = "event_title_note_only_title_num"
    private const val EVENT_TITLE_OPERATION = "event_title_operation"
    private const val EVENT_TITLE_WORD_NUM = "event_title_word_num"
    private const val EVENT_TODO_CANCEL = "event_todo_cancel"
    private const val EVENT_TODO_CARD_OPERATION = "event_todo_card_operation"
    private const val EVENT_TODO_DEFAULT_ENTER_PAGE = "sum_default_tab"
    private const val EVENT_TODO_EDIT_ALARM = "event_todo_edit_alarm"
    private const val EVENT_TODO_EDIT_CANCEL = "event_todo_edit_cancel"
    private const val EVENT_TODO_MORE_EDIT = "event_todo_more_edit"
    private const val EVENT_TODO_MORE_HIDE_FINISH = "event_todo_more_hide_finish"
    private const val EVENT_TODO_MORE_SHOW_FINISH = "event_todo_more_show_finish"
    private const val EVENT_TODO_NEW_BUTTON = "event_todo_new_button"
    private const val EVENT_TODO_NUM = "event_todo_num"
    private const val EVENT_TODO_OPEN_NOTIFICATION = "event_todo_open_notification"
    private const val EVENT_TODO_PLUGIN_ADD = "event_todo_plugin_add"
    private const val EVENT_TODO_SET_FINISH_STATUS = "event_todo_set_finish_status"
    private const val EVENT_TODO_SHOW_NOTIFICATION = "event_todo_show_notification"
    private const val EVENT_TODO_TEXT_COUNT = "event_todo_text_count"
    private const val EVENT_TODO_TRANSFER_FAIL = "todo_transfer_fail"
    private const val EVENT_TODO_WIDGET_CHANGE_OPAQUE = "event_todo_widget_change_opaque"
    private const val EVENT_TODO_WIDGET_CURRENT_OPAQUE = "event_todo_widget_current_opaque"
    private const val EVENT_TODO_WIDGET_HIDE_OR_SHOW_COMPLETE = "event_todo_widget_hide_or_show_complete"
    private const val EVENT_TODO_WIDGET_STATUS = "event_todo_widget_status"
    private const val EVENT_TODO_WIDGET_TO_SETTING = "event_todo_widget_to_setting"
    private const val EVENT_UNDO = "event_undo"
    private const val EVENT_UNSUPPORT_NOTE_NORMAL = "event_unsupport_note_normal"
    private const val EVENT_UPDATE_ALARM_WIDGET = "event_update_alarm_widget"
    private const val EVENT_UPDATE_TODO_HEIGHT = "event_update_todo_height"
    private const val EVENT_VIEW_NOTE_BY_PHONE = "event_view_note_by_phone_notification"
    private const val EVENT_WIDGHT_OPERATION = "event_widght_operation"
    private const val EVENT_ZOOM_WINDOW = "event_zoom_window"
    private const val FUNCTION_USE_DUR = "function_use_dur"
    private const val GENERATE_AGAIN = "generate_again"
    private const val GENERATE_COMPLETED = "generate_completed"
    private const val GROUP_PEOPLE = "group_people"
    private const val GROUP_PEOPLE_TYPE = "group_people_type"
    private const val GROUP_UNSUPPORT_NOTE = "2001040"
    private const val KEYWORDS_SIZE = "keywords_size"
    private const val KEY_ADD_TODO_STATUS = "add_todo_status"
    private const val KEY_ALL_COUNT = "all_count"
    const val KEY_ALL_FINISHED_TODO_NUM = "key_all_finished_todo_num"
    private const val KEY_ALL_TODO_TEXT_COUNT = "key_all_todo_text_count"
    const val KEY_ALL_UNFINISHED_TODO_NUM = "key_all_unfinished_todo_num"
    private const val KEY_ATTACHMENT_TYPE = "key_attachment_type"
    private const val KEY_BRIDGE = "bridge_name"
    private const val KEY_CLOUD_OPERATION_BUTTON_CONTENT = "button_content"
    private const val KEY_CLOUD_OPERATION_BUTTON_TYPE = "button_type"
    private const val KEY_CLOUD_OPERATION_CONTENT = "content"
    private const val KEY_CLOUD_OPERATION_ID = "config_id"
    private const val KEY_COLOR_SKIN_1_COUNT = "color_skin_1_count"
    private const val KEY_COLOR_SKIN_2_COUNT = "color_skin_2_count"
    private const val KEY_COLOR_SKIN_3_COUNT = "color_skin_3_count"
    private const val KEY_COLOR_SKIN_4_COUNT = "color_skin_4_count"
    private const val KEY_COLOR_SKIN_5_COUNT = "color_skin_5_count"
    /**
     * Several keys here share the same text. KEY_COUNT, KEY_FILE_COUNT and KEY_NOTE_COUNT are all
     * "count", and KEY_FILE_ACTION, KEY_FILE_CARD_ACTION and KEY_INSERT_ACTION are all "action".
     * Changing one constant renames the key only in the events that use that constant.
     */
    private const val KEY_COUNT = "count"
    private const val KEY_COUNT_EMOTICON = "count_emoticon"
    private const val KEY_COUNT_TYPE = "count_type"
    private const val KEY_DELETE_COMPLETELY_TYPE = "delete_completely_type"
    private const val KEY_DRAG_LIST_COUNT = "drag_count"
    private const val KEY_DRAG_LIST_RESULT = "drag_result"
    private const val KEY_DRAG_LIST_TYPE = "drag_type"
    private const val KEY_DURATION = "duration"
    private const val KEY_EDIT_STATUS = "edit_status"
    private const val KEY_ENCRYPTED_COUNT = "encrypted_count"
    private const val KEY_ERROR_MESSAGE = "error_message"
    private const val KEY_ERROR_REASON = "error_reason"
    private const val KEY_EVENT_CREATE_TODO = "key_event_create_todo"
    private const val KEY_EVENT_DELETE_ALARM = "key_event_delete_alarm"
    private const val KEY_EVENT_NOTIFICATION_VIEW_TYPE = "event_notification_view_type"
    private const val KEY_EVENT_OPEN_NOTIFICATION_SETTING_TYPE = "event_open_notification_setting_type"
    private const val KEY_EVENT_SET_ALARM_TYPE = "event_set_alarm_type"
    private const val KEY_EVENT_UPDATE_TODO = "key_event_update_todo"
    private const val KEY_EXCEPTION = "key_exception"
    private const val KEY_FILE_ACTION = "action"
    private const val KEY_FILE_CARD_ACTION = "action"
    /**
     * These are the int action codes that callers hand to setEventFileCardAction. They travel as
     * text under the action key, so KEY_FILE_CARD_SAVE arrives as "3".
     */
    const val KEY_FILE_CARD_DEL_CURSOR: Int = 0
    const val KEY_FILE_CARD_DEL_MENU: Int = 4
    const val KEY_FILE_CARD_SAVE: Int = 3
    const val KEY_FILE_CARD_SHARE: Int = 2
    private const val KEY_FILE_CATEGORY = "category"
    private const val KEY_FILE_COUNT = "count"
    private const val KEY_FILE_DURATION = "duration"
    private const val KEY_FILE_MIMETYPE = "mimeType"
    private const val KEY_FILE_SIZE = "fileSize"
    const val KEY_FINISHED_TODO_NUM_TYPE: String = "key_finished_todo_num_type"
    private const val KEY_FOLDER_NUM_TYPE = "key_folder_num_count"
    private const val KEY_FOLDER_TYPE = "folder_type"
    private const val KEY_HAS_UNSUPPORT_FEATURE = "has_unsupport_feature"
    private const val KEY_IMG_COUNT = "key_img_count"
    private const val KEY_IMG_SKIN_1_COUNT = "img_skin_1_count"
    private const val KEY_IMG_SKIN_2_COUNT = "img_skin_2_count"
    private const val KEY_IMG_SKIN_3_COUNT = "img_skin_3_count"
    private const val KEY_IMG_SKIN_4_COUNT = "img_skin_4_count"
    private const val KEY_INSERT_ACTION = "action"
    private const val KEY_INSERT_PICTURE_TYPE = "insert_picture_type"
    private const val KEY_INSERT_TIME_COST = "time_cost"
    private const val KEY_INSERT_TODO_PACKAGE_NAME = "key_package_name"
    private const val KEY_IS_CHANGE = "is_change"
    private const val KEY_IS_SET_COVER = "is_set_cover"
    private const val KEY_IS_SUCCESS = "is_success"
    private const val KEY_MIGRATE_REASON = "reason"
    private const val KEY_MIGRATE_RESULT = "result"
    private const val KEY_MIME_TYPE = "key_mime_type"
    private const val KEY_MOVE_ENCRYPTED = "move_encrypted_type"
    private const val KEY_NEW_PAINT = "key_new_paint"
    private const val KEY_NEW_TODO_TYPE = "key_new_todo_type"
    private const val KEY_NOTE_COUNT = "count"
    private const val KEY_NOTE_FROM_PKG = "package"
    private const val KEY_NOTE_ID = "key_note_id"
    private const val KEY_NOTE_NUM_TYPE = "key_note_num_type"
    private const val KEY_NOTE_TYPE = "type"
    private const val KEY_NOTE_VERSION = "key_versioncode"
    private const val KEY_NOTE_WITH_PAINT_COUNT = "key_note_with_paint_count"
    private const val KEY_NOT_COVER = "key_not_cover"
    private const val KEY_NOT_DEFAULT_COVER_NUM = "key_not_default_cover_num"
    private const val KEY_NOT_DEFAULT_SKIN_COUNT = "key_not_default_skin_count"
    private const val KEY_NO_SKIN_COUNT = "no_skin_count"
    private const val KEY_OF_NOTE_TYPE = "note_type"
    private const val KEY_OP = "key_op"
    private const val KEY_OPEN_MEMO_NOTE_ID = "note_id"
    private const val KEY_OPERATION_STATE = "key_operation_state"
    private const val KEY_OPERATION_TYPE = "key_operation_type"
    /**
     * KEY_PACKAGE_NAME and KEY_INSERT_TODO_PACKAGE_NAME hold the same text. Events built with
     * either one therefore carry the package under one shared key name.
     */
    private const val KEY_PACKAGE_NAME = "key_package_name"
    private const val KEY_PAINT_DOODLE_COPY = "key_paint_doodle_copy"
    private const val KEY_PAINT_DOODLE_CUT = "key_paint_doodle_cute"
    private const val KEY_PAINT_DOODLE_DELETE = "key_paint_doodle_delete"
    private const val KEY_PAINT_IS_CREATE = "key_paint_is_create"
    const val KEY_PAINT_OPERATION: String = "key_paint_operation_type"
    private const val KEY_PAINT_QUICKPAINT_ACTIVITY = "key_paint_quickpaint_activity"
    private const val KEY_PAINT_QUICKPAINT_CREATE = "key_paint_quickpaint_create"
    private const val KEY_PAINT_QUICKPAINT_SHARE = "key_paint_quickpaint_share"
    private const val KEY_PAINT_SELECT_ALPHA = "key_paint_select_alpha"
    private const val KEY_PAINT_SELECT_COLOR = "key_paint_select_color"
    private const val KEY_PAINT_SELECT_PEN_TYPE = "key_paint_select_pen_type"
    private const val KEY_PAINT_SELECT_STROKE = "key_paint_select_stroke"
    private const val KEY_PAINT_VISIBLE_DURATION = "key_paint_visible_duration"
    private const val KEY_RECOVER_TYPE = "recover_type"
    private const val KEY_REMIND_COUNT = "remind_count"
    private const val KEY_SELECT_ALL_DELETE_TYPE = "select_all_delete_type"
    private const val KEY_SHARE_BY_PIC_TYPE = "share_by_pic_type"
    private const val KEY_SHOW_FROM = "key_show_from"
    const val KEY_SHOW_FROM_LIST: String = "key_show_from_list"
    const val KEY_SHOW_FROM_NOTE: String = "key_show_from_note"
    private const val KEY_SKIN_CHANGE = "skin_change"
    private const val KEY_SKIN_ID = "key_skin_id"
    private const val KEY_SORT_TODO = "key_sort_todo"
    private const val KEY_SUMMARY_FIRST_SCREEN_TIME = "key_summary_first_screen_time"
    private const val KEY_SUMMARY_PROCESS_TIME = "key_summary_process_time"
    private const val KEY_TODO_CARD_OPERATION = "key_todo_card_operation"
    private const val KEY_TODO_COUNT = "count_todo"
    private const val KEY_TODO_DEFAULT_ENTER_PAGE = "key_todo_default_enter_page"
    private const val KEY_TODO_EVENT_DELETE_ALL_TODO = "key_todo_event_delete_all_todo"
    private const val KEY_TODO_EVENT_DELETE_COMPLETE_TODO = "key_todo_event_delete_complete_todo"
    private const val KEY_TODO_EVENT_DELETE_SOME_TODO = "key_todo_event_delete_some_todo"
    private const val KEY_TODO_EVENT_DELETE_UNCOMPLETE_TODO = "key_todo_event_delete_uncomplete_todo"
    private const val KEY_TODO_EVENT_SET_COMPLETE_STATUS = "key_todo_event_set_complete_status"
    private const val KEY_TODO_STATUS = "todo_status"
    private const val KEY_TODO_TRANSFER_CALENDAR_STORAGE_VERSION = "calendarStorageVersion"
    private const val KEY_TODO_TRANSFER_CALENDAR_VERSION = "calendarVersion"
    private const val KEY_TODO_TRANSFER_FAIL_COUNT = "failCount"
    private const val KEY_TODO_TRANSFER_TODO_COUNT = "todoCount"
    private const val KEY_TODO_WIDGET_HIDE_OR_SHOW_TODO = "todo_widget_hide_or_show_todo"
    private const val KEY_TODO_WIDGET_OPAQUE = "todo_widget_opaque"
    private const val KEY_TOP_STATE = "key_top_state"
    private const val KEY_TOP_STATUS = "top_status"
    private const val KEY_TYPE = "key_type"
    private const val KEY_UNDO_CLICK_TYPE = "undo_click_type"
    const val KEY_UNFINISHED_TODO_NUM_TYPE: String = "key_unfinished_todo_num_type"
    private const val KEY_UNSUPPORT_NOTE_TYPE = "key_unsupport_type"
    private const val KEY_USER_OPERATE = "key_user_operate"
    private const val KEY_VIEW_FILE_METHOD = "view_method"
    private const val KEY_VIEW_FROM = "view_from"
    private const val KEY_WIDGET_ALARM = "widget_alarm"
    private const val KEY_WIDGET_HEIGHT = "widget_height"
    private const val KEY_WIDGET_STATUS = "widget_status"
    private const val KEY_WORD_COUNT_NUM = "key_word_count_num"
    private const val LRC_EXCEPTION = "lrc_exception"
    private const val LRC_TEXT_SIZE = "lrc_text_size"
    private const val NOTE_LIST_MAKE_PRIVATE = "note_list_make_private"
    private const val NOTE_LIST_UN_PRIVATE = "note_list_un_private"
    private const val NUM_ELEVEN = 11
    private const val NUM_FIFTY = 50
    private const val NUM_FIFTY_ONE = 51
    private const val NUM_FIVE_HUNDRED = 500
    /**
     * These are inclusive upper limits for setEventNoteTextCount. NUM_LENGTH_0 is 1, not 0, so a
     * count of 0 or 1 sends nothing, and a count of 2 already lands in the first bucket.
     */
    private const val NUM_LENGTH_0 = 1
    private const val NUM_LENGTH_1 = 10
    private const val NUM_LENGTH_2 = 20
    private const val NUM_LENGTH_3 = 50
    private const val NUM_LENGTH_4 = 100
    private const val NUM_LENGTH_5 = 200
    private const val NUM_LENGTH_6 = 500
    private const val NUM_LENGTH_7 = 1000
    private const val NUM_LENGTH_8 = 30000
    private const val NUM_NINE = 9
    /**
     * These are the limits setEventNotebookNum compares against with strict greater-than.
     * NUM_NOTEBOOK_COUNT_6 is 10, so the named index does not equal its value. Edit the value, not
     * the name, when moving a boundary.
     */
    private const val NUM_NOTEBOOK_COUNT_0 = 0
    private const val NUM_NOTEBOOK_COUNT_1 = 1
    private const val NUM_NOTEBOOK_COUNT_2 = 2
    private const val NUM_NOTEBOOK_COUNT_3 = 3
    private const val NUM_NOTEBOOK_COUNT_4 = 4
    private const val NUM_NOTEBOOK_COUNT_5 = 5
    private const val NUM_NOTEBOOK_COUNT_6 = 10
    private const val NUM_ONE = 1
    private const val NUM_ONE_HUNDRED = 100
    private const val NUM_ONE_HUNDRED_AND_ONE = 101
    private const val NUM_SIX = 6
    private const val NUM_TEN = 10
    private const val NUM_THREE = 3
    /**
     * These are the inclusive title-length limits for setEventTitleWordNum, in steps of ten up to
     * 40. Any longer title falls into the last bucket.
     */
    private const val NUM_TITLE_LENGTH_0 = 10
    private const val NUM_TITLE_LENGTH_1 = 20
    private const val NUM_TITLE_LENGTH_2 = 30
    private const val NUM_TITLE_LENGTH_3 = 40
    /**
     * These are the inclusive to-do text-length limits for setEventToDoTextCount.
     * NUM_TODO_LENGTH_0 is 0, so only an empty or negative count is dropped. NUM_TODO_LENGTH_8
     * caps bucket 7 at 10000.
     */
    private const val NUM_TODO_LENGTH_0 = 0
    private const val NUM_TODO_LENGTH_1 = 10
    private const val NUM_TODO_LENGTH_2 = 20
    private const val NUM_TODO_LENGTH_3 = 50
    private const val NUM_TODO_LENGTH_4 = 100
    private const val NUM_TODO_LENGTH_5 = 200
    private const val NUM_TODO_LENGTH_6 = 500
    private const val NUM_TODO_LENGTH_7 = 1000
    private const val NUM_TODO_LENGTH_8 = 10000
    private const val NUM_TODO_TYPE_0 = 0
    private const val NUM_TODO_TYPE_1 = 1
    private const val NUM_TODO_TYPE_2 = 2
    private const val NUM_TODO_TYPE_3 = 3
    private const val NUM_TODO_TYPE_4 = 4
    private const val NUM_TODO_TYPE_5 = 5
    private const val NUM_TODO_TYPE_6 = 6
    private const val NUM_TODO_TYPE_7 = 7
    private const val NUM_TODO_TYPE_8 = 8
    private const val NUM_TWENTY = 20
    private const val NUM_TWENTY_ONE = 21
    private const val NUM_TWO = 2
    private const val NUM_TWO_HUNDRED = 200
    private const val NUM_TWO_HUNDRED_AND_ONE = 201
    private const val NUM_TYPE_0 = 0
    private const val NUM_TYPE_1 = 1
    private const val NUM_TYPE_2 = 2
    private const val NUM_TYPE_3 = 3
    private const val NUM_TYPE_4 = 4
    private const val NUM_TYPE_5 = 5
    private const val NUM_TYPE_6 = 6
    private const val NUM_TYPE_7 = 7
    private const val NUM_TYPE_8 = 8
    private const val NUM_ZERO = 0
    private const val OPEN_TIME = "open_time"
    private const val PICTURE_COMBINATION_EVENT = "picture_combination_event"
    private const val PICTURE_OPERATE = "picture_operate"
    private const val SCHEDULE_CARD = "schedule_card"
    private const val SELECT_SYNC_NOTEBOOK = "select_sync_notebook"
    private const val SELECT_SYNC_NOTEBOOK_SWITCH_CLOSE = "select_sync_notebook_switch_close"
    private const val SELECT_SYNC_NOTEBOOK_SWITCH_OPEN = "select_sync_notebook_switch_open"
    /**
     * These are the size limits and bucket codes for setCallSummaryTextSize. The limits are
     * compared with strict < and >, and the SIZE_TYPE codes run from 1 to 6.
     */
    private const val SIZE_LENGTH_1 = 500
    private const val SIZE_LENGTH_2 = 1000
    private const val SIZE_LENGTH_3 = 2000
    private const val SIZE_LENGTH_4 = 5000
    private const val SIZE_LENGTH_5 = 30000
    private const val SIZE_TYPE_1 = 1
    private const val SIZE_TYPE_2 = 2
    private const val SIZE_TYPE_3 = 3
    private const val SIZE_TYPE_4 = 4
    private const val SIZE_TYPE_5 = 5
    private const val SIZE_TYPE_6 = 6
    private const val SPEECH_NUMBER_OF_NOTES = "speech_number_of_notes"
    private const val SPEECH_TO_TEXT_WORDS = "speech_to_text_words"
    private const val SUMMARY_EXCEPTION = "summary_exception"
    private const val SUMMARY_NOTE_ID = "summary_note_id"
    private const val SUM_ENCRYPTED_MEMO = "sum_encrypted_memo"
    private const val SUM_TODO_DISTRIBUTION = "sum_todo_distribution"
    private const val SWITCH_CLOSE_NUMBER = "switch_close_number"
    private const val SWITCH_OPEN_NUMBER = "switch_open_number"
    private const val TAG = "StatisticsUtils"
    /**
     * These are group tags passed as the second argument of onCommon. Many methods write the same
     * tag as a string literal instead of using the constant. When looking for every sender in a
     * group, search for the text as well as the name.
     */
    private const val TAG_ADD_NOTE = "2001007"
    private const val TAG_ALARM = "2001009"
    private const val TAG_CALL_SUMMARY = "2001036"
    private const val TAG_DELETE_NOTE = "2001008"
    private const val TAG_DETAILS = "2001002"
    private const val TAG_DRAG = "2001020"
    private const val TAG_ENCRYPTED_NOTE = "2001024"
    private const val TAG_ENCYPTED = "2001011"
    private const val TAG_FOLDER = "2001001"
    private const val TAG_INSERT_NOTE = "2001026"
    private const val TAG_INSERT_TODO = "2001025"
    private const val TAG_LAUNCH = "2001005"
    private const val TAG_MULTI_WINDOW = "2001018"
    private const val TAG_NOTEBOOK = "2001022"
    private const val TAG_NOTEBOOK_COVER = "2001017"
    private const val TAG_ONLINE_SKIN = "2001023"
    private const val TAG_PAINT = "2001028"
    private const val TAG_RED_NOTE_MIGRATE = "2001030"
    private const val TAG_REMINDER = "2001029"
    private const val TAG_RICH_NOTE = "2001027"
    private const val TAG_ROOM_DB_UPGRADE = "2001012"
    private const val TAG_SETTING = "2001015"
    private const val TAG_STATISTICS = "2001006"
    private const val TAG_SYNC = "2001004"
    private const val TAG_TITLE = "2001021"
    private const val TAG_TODO = "2001010"
    private const val TAG_UNDO_REDO = "2001016"
    private const val TAG_WIDGET = "2001013"
    private const val TAG_ZOOM_WINDOW = "2001019"
    private const val TITLE_SIZE = "title_size"
    private const val TODO_LIST_NOTE_VIEW = "todo_list_note_view"
    private const val TODO_LIST_TRY_NOW_CLICK = "todo_list_try_now_click"
    private const val TODO_SIZE = "todo_size"
    const val TYPE_ADDED_STATUS: Int = 0
    const val TYPE_ADD_ALARM: Int = 0
    const val TYPE_ADD_SKIN_COLOR: Int = 2
    const val TYPE_ADD_SKIN_IMAGE: Int = 0
    const val TYPE_AUTO_SYNC_SWITCH_CLICK: Int = 1
    const val TYPE_CALLPAGE_ENTER: String = "callpageEnter"
    const val TYPE_CALLPAGE_SHARE_DOC: String = "shareByDoc"
    const val TYPE_CALLPAGE_SHARE_ENTER: String = "enterShare"
    const val TYPE_CALLPAGE_SHARE_PIC: String = "shareByPic"
    const val TYPE_CALLPAGE_SHARE_TEXT: String = "shareByText"
    const val TYPE_CANCEL: String = "cancel"
    const val TYPE_CARD_BLANK: Int = 0
    const val TYPE_CARD_ITEM: Int = 1
    const val TYPE_CARD_NEW_BUTTON: Int = 2
    const val TYPE_CHANGE_TO_NOTE: Int = 0
    const val TYPE_CHANGE_TO_TODO: Int = 1
    const val TYPE_CLOSE_DRAWER_CLICK_BACK: Int = 1
    const val TYPE_CLOSE_DRAWER_SLIDE: Int = 2
    const val TYPE_CLOUD_SYNC_OPENED: Int = 0
    const val TYPE_COPY: String = "copy"
    const val TYPE_DELETE: String = "delete"
    const val TYPE_DELETE_ALARM: Int = 2
    const val TYPE_DELETE_COMPLETELY_LIST: Int = 0
    const val TYPE_DELETE_COMPLETELY_NAVIGATION: Int = 1
    const val TYPE_DELETE_FOLDER_FOLDER_AND_NOTE: Int = 2
    const val TYPE_DETAIL_ENTER: String = "detailEnter"
    private const val TYPE_DETAIL_NOTE = 0
    private const val TYPE_DOODLE_NOTE = 1
    const val TYPE_EDIT_NAME: String = "editName"
    const val TYPE_EDIT_NAME_ALL: String = "editNameAll"
    const val TYPE_EDIT_TODO_BY_WIDGHT: Int = 1
    const val TYPE_ENTITY_CARD_ADD_CONTACT: String = "addContact"
    const val TYPE_ENTITY_CARD_ADD_SCHEDULE: String = "addSchedule"
    const val TYPE_ENTITY_CARD_DELETE: String = "delete"
    const val TYPE_ENTITY_CARD_NAVI: String = "navi"
    const val TYPE_ENTITY_CARD_NAVI_BY_CAR: String = "naviByCar"
    const val TYPE_FINISHED_TODO_NUM_FIFTY_ONE_TO_ONE_HUNDRED: Int = 3
    const val TYPE_FINISHED_TODO_NUM_FIVE_HUNDRED_TO_MORE: Int = 6
    const val TYPE_FINISHED_TODO_NUM_ONE_HUNDRED_AND_ONE_TO_TWO_HUNDRED: Int = 4
    const val TYPE_FINISHED_TODO_NUM_ONE_TO_NINE: Int = 0
    const val TYPE_FINISHED_TODO_NUM_TEN_TO_TWENTY: Int = 1
    const val TYPE_FINISHED_TODO_NUM_TWENTY_ONE_TO_FIFTY: Int = 2
    const val TYPE_FINISHED_TODO_NUM_TWO_HUNDRED_AND_ONE_TO_FIVE_HUNDRED: Int = 5
    const val TYPE_FOLDER_NUM_ELEVEN_TO_TWENTY: Int = 6
    const val TYPE_FOLDER_NUM_FOUR_TO_FIVE: Int = 4
    const val TYPE_FOLDER_NUM_ONE: Int = 1
    const val TYPE_FOLDER_NUM_SIX_TO_TEN: Int = 5
    const val TYPE_FOLDER_NUM_THREE: Int = 3
    const val TYPE_FOLDER_NUM_TWENTY_ONE_TO_MORE: Int = 7
    const val TYPE_FOLDER_NUM_TWO: Int = 2
    const val TYPE_FOLDER_NUM_ZERO: Int = 0
    const val TYPE_GRID_MODEL_TYPE: Int = 1
    const val TYPE_INDEPENDENT_PAINT_BACK: Int = 2
    const val TYPE_INDEPENDENT_PAINT_FINISH: Int = 1
    const val TYPE_INDEPENDENT_PAINT_SHARE: Int = 0
    const val TYPE_INSERT_PICTURE_PHOTOALBUM: Int = 1
    const val TYPE_INSERT_PICTURE_TACK_PICTURE: Int = 0
    const val TYPE_LIST_MODEL_TYPE: Int = 0
    const val TYPE_LONG_PRESS_MOVE_ENCRYPTED: Int = 0
    const val TYPE_LONG_PRESS_MULTIPLE_SELECTION_MOVE_ENCRYPTED: Int = 1
    const val TYPE_MARK_CLICK: String = "markClick"
    const val TYPE_MARK_DELETE: String = "markDelete"
    const val TYPE_MARK_RENAME_ENTER: String = "markRenameEnter"
    const val TYPE_MARK_RENAME_SUC: String = "markRenameSuc"
    const val TYPE_MEMO_DETAILS_MOVE_ENCRYPTED: Int = 2
    const val TYPE_MENU_ENTER: String = "menuEnter"
    /**
     * These are the string codes sent under key_type in the shared db_upgrade_failed event. The
     * three private ones are fixed by setOldDbUpgradeFailed, setEventRoomDbUpgradeFailed and
     * setEventRoomTodoMigrationFailed. Callers pass the public recover codes to
     * setEventDbRecoverFailed and setEventDbRecoverSuccess.
     */
    private const val TYPE_MIGRATE_TODO_FAILED = "2"
    const val TYPE_MIGRATE_TODO_RECOVER: String = "5"
    const val TYPE_MODIFY_ALARM: Int = 1
    const val TYPE_MULTI_SEL: String = "multiSel"
    const val TYPE_NEW_PAINT_INDEPENDENT: Int = 1
    const val TYPE_NEW_TODO: Int = 0
    const val TYPE_NEW_TODO_BY_WIDGHT: Int = 0
    const val TYPE_NEW_TODO_WITH_ALARM: Int = 1
    const val TYPE_NOTE_ALL_TOP: Int = 2
    const val TYPE_NOTE_ALL_UN_TOP: Int = 3
    const val TYPE_NOTE_BACK_DEFULT: Int = 0
    const val TYPE_NOTE_BACK_EDIT: Int = 1
    const val TYPE_NOTE_CANCEL_TODO: Int = 1
    /**
     * These bucket codes, 0 through 6, are reused by setEventNoteNum, setEventNoteTextCount,
     * setEventTitleWordNum and setEventToDoTextCount. Each of those methods has its own ranges, so
     * only the numeric code matters; the range in the name may not match.
     */
    private const val TYPE_NOTE_NUM_FIFTY_ONE_TO_ONE_HUNDRED = 3
    private const val TYPE_NOTE_NUM_FIVE_HUNDRED_ONE_TO_MORE = 6
    private const val TYPE_NOTE_NUM_ONE_HUNDRED_ONE_TO_TWO_HUNDRED = 4
    private const val TYPE_NOTE_NUM_ONE_TO_NINE = 0
    private const val TYPE_NOTE_NUM_TEN_TO_TWENTY = 1
    private const val TYPE_NOTE_NUM_TWENTY_ONE_TO_FIFTY = 2
    private const val TYPE_NOTE_NUM_TWO_HUNDRED_ONE_TO_FIVE_HUNDRED = 5
    const val TYPE_NOTE_TODO: Int = 0
    const val TYPE_NOTE_TODO_STATUS_CHECK: Int = 0
    const val TYPE_NOTE_TODO_STATUS_UN_CHECK: Int = 1
    const val TYPE_NOTE_TOP: Int = 0
    const val TYPE_NOTE_UN_TOP: Int = 1
    const val TYPE_OLD_DB_RECOVER: String = "3"
    private const val TYPE_OLD_DB_UPGRADE_FAILED = "0"
    const val TYPE_OPEN_DRAWER_BUTTON: Int = 0
    const val TYPE_OPEN_DRAWER_SLIDE: Int = 1
    const val TYPE_OPEN_NOTIFICATION_SETTING: Int = 0
    const val TYPE_OPEN_SYNC_SWITCH_ALL_AND_ONLY_WIFI_CLICK: Int = 2
    const val TYPE_OPERATION_STATE_FAIL: Int = 0
    const val TYPE_OPERATION_STATE_SUCCESS: Int = 1
    const val TYPE_PAINT_BACK: Int = 5
    const val TYPE_PAINT_FINISH: Int = 4
    const val TYPE_PAINT_SHARE: Int = 3
    const val TYPE_PICTURE_COPY: String = "picture_copy"
    const val TYPE_PICTURE_DELETE: String = "picture_delete"
    const val TYPE_PICTURE_SAVE: String = "picture_save"
    const val TYPE_PICTURE_SHARE: String = "picture_share"
    const val TYPE_RECOVER_DIALOG: Int = 2
    const val TYPE_RECOVER_LIST: Int = 0
    const val TYPE_RECOVER_NAVIGATION: Int = 1
    /**
     * These are the undo_click_type codes that setEventWithUndoClickType sends. Undo and redo each
     * have a cap click, a plain click and a while-painting click, and undo adds image, text and
     * to-do codes. Every value from 1 to 9 is used once.
     */
    private const val TYPE_REDO_CAP_CLICK = 2
    private const val TYPE_REDO_CLICK = 4
    private const val TYPE_REDO_CLICK_WHEN_PAINT = 9
    private const val TYPE_ROOM_UPGRADE_FAILED = "1"
    const val TYPE_ROOM_UPGRADE_RECOVER: String = "4"
    const val TYPE_SAVE: String = "save"
    private const val TYPE_SELECT_ALL_DELETE = 0
    const val TYPE_SHARE: String = "share"
    const val TYPE_SHARE_NOTE_BY_PIC_DEFULT: Int = 0
    const val TYPE_SHARE_NOTE_BY_PIC_LOCAL: Int = 2
    const val TYPE_SHARE_NOTE_BY_PIC_SHARE: Int = 1
    const val TYPE_SWITCH_NOTE_GRID: Int = 1
    const val TYPE_SWITCH_NOTE_LIST: Int = 0
    const val TYPE_TEXT_ENTER: String = "textEnter"
    const val TYPE_TODO_CREATE_ALARM: Int = 0
    const val TYPE_TODO_CREATE_ALARM_WIDGET: Int = 0
    private const val TYPE_TODO_DEFAULT_PAGE_NOTE = 0
    private const val TYPE_TODO_DEFAULT_PAGE_TODO = 1
    const val TYPE_TODO_DELETE_ALARM: Int = 2
    const val TYPE_TODO_DELETE_ALARM_WIDGET: Int = 2
    /**
     * setEventCompleteToDo sends 0 when a to-do is marked complete and 1 when it is marked
     * uncomplete.
     */
    private const val TYPE_TODO_SET_COMPLETE_STATUS = 0
    private const val TYPE_TODO_SET_UNCOMPLETE_STATUS = 1
    const val TYPE_TODO_UPDATE_ALARM: Int = 1
    const val TYPE_TODO_UPDATE_ALARM_WIDGET: Int = 1
    const val TYPE_TODO_WIDGET_HIDE_COMPLETE_TODO: Int = 2
    const val TYPE_TODO_WIDGET_SHOW_COMPLETE_TODO: Int = 1
    const val TYPE_UNADDED_STATUS: Int = 1
    private const val TYPE_UNDO_CAP_CLICK = 1
    private const val TYPE_UNDO_CLICK = 3
    private const val TYPE_UNDO_CLICK_WHEN_PAINT = 8
    private const val TYPE_UNDO_IMAGE_CLICK = 5
    private const val TYPE_UNDO_TEXT_CLICK = 6
    private const val TYPE_UNDO_TODO_CLICK = 7
    const val TYPE_UNFINISHED_TODO_NUM_FIFTY_ONE_TO_ONE_HUNDRED: Int = 3
    const val TYPE_UNFINISHED_TODO_NUM_FIVE_HUNDRED_TO_MORE: Int = 6
    const val TYPE_UNFINISHED_TODO_NUM_ONE_HUNDRED_AND_ONE_TO_TWO_HUNDRED: Int = 4
    const val TYPE_UNFINISHED_TODO_NUM_ONE_TO_NINE: Int = 0
    const val TYPE_UNFINISHED_TODO_NUM_TEN_TO_TWENTY: Int = 1
    const val TYPE_UNFINISHED_TODO_NUM_TWENTY_ONE_TO_FIFTY: Int = 2
    const val TYPE_UNFINISHED_TODO_NUM_TWO_HUNDRED_AND_ONE_TO_FIVE_HUNDRED: Int = 5
    const val TYPE_UPDATE_SKIN_COLOR: Int = 3
    const val TYPE_UPDATE_SKIN_IMAGE: Int = 1
    const val TYPE_VIEW_ALARM_NOTIFICATION: Int = 0
    private const val UNSUPPORT_TYPE_FUNCTION = "type_function"
    private const val UNSUPPORT_TYPE_SCENE = "type_scene"

    public enum class SortRuleType(@JvmField val mType: Int) {
        SORT_RULE_BY_CREATE_TIME_ON_LIST_MODE(0),
        SORT_RULE_BY_UPDATE_TIME_ON_LIST_MODE(1),
        SORT_RULE_BY_CREATE_TIME_ON_GRID_MODE(2),
        SORT_RULE_BY_UPDATE_TIME_ON_GRID_MODE(3);
    }

    /**
     * Sends the edit-click event in the "2001040" group with a fixed type_function marker and this
     * app's own version code. The version is looked up through DeviceInfoUtils from the
     * application context's package name and turned into text, so the lookup runs on every call.
     */
    @JvmStatic
    fun addClickEditUnSupportNotePoint() {
        val metaMap = HashMap<String, String>().apply {
            put("key_unsupport_type", "type_function")
            put("key_versioncode", DeviceInfoUtils.getPkgVersionCode(MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName()).toString())
        }
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001040", EVENT_CLICK_EDIT_BUTTON, metaMap)
    }

    /**
     * Uses the same two fixed entries as the edit-click event and adds key_show_from. A null
     * showFrom is stored as a null map value, not dropped, which is why the map is typed with
     * nullable values.
     */
    @JvmStatic
    fun addClickUpgradeNoteButtonPoint(showFrom: String?) {
        val metaMap = HashMap<String, String?>().apply {
            put("key_unsupport_type", "type_function")
            put("key_versioncode", DeviceInfoUtils.getPkgVersionCode(MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName()).toString())
            put("key_show_from", showFrom)
        }
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001040", EVENT_CLICK_UPGRADE_BUTTON, metaMap)
    }

    /**
     * This matches the upgrade-button click event in every parameter but uses the show event id. A
     * show and a click can therefore be told apart only by the event id.
     */
    @JvmStatic
    fun addShowUpgradeNoteButtonPoint(showFrom: String?) {
        val metaMap = HashMap<String, String?>().apply {
            put("key_unsupport_type", "type_function")
            put("key_versioncode", DeviceInfoUtils.getPkgVersionCode(MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName()).toString())
            put("key_show_from", showFrom)
        }
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001040", EVENT_SHOW_UPGRADE_BUTTON, metaMap)
    }

    /**
     * Sends EVENT_UNSUPPORT_NOTE_NORMAL with only the marker and the version code. The tip method
     * below sends the same event id and differs only by carrying key_show_from.
     */
    @JvmStatic
    fun addShowUpgradeNoteDialogPoint() {
        val metaMap = HashMap<String, String>().apply {
            put("key_unsupport_type", "type_function")
            put("key_versioncode", DeviceInfoUtils.getPkgVersionCode(MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName()).toString())
        }
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001040", EVENT_UNSUPPORT_NOTE_NORMAL, metaMap)
    }

    /**
     * Shares the event id with addShowUpgradeNoteDialogPoint. A receiver tells a tip from the
     * dialog by whether key_show_from is present, and a null showFrom is put as a null value.
     */
    @JvmStatic
    fun addShowUpgradeNoteTipPoint(showFrom: String?) {
        val metaMap = HashMap<String, String?>().apply {
            put("key_unsupport_type", "type_function")
            put("key_versioncode", DeviceInfoUtils.getPkgVersionCode(MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName()).toString())
            put("key_show_from", showFrom)
        }
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001040", EVENT_UNSUPPORT_NOTE_NORMAL, metaMap)
    }

    /**
     * Walks every rich note once and sends several title and skin events from the counts. Titled
     * notes feed the has-title count, the emoji count and the empty-content count, and each one
     * also fires a title-length event. Notes with an empty title only increase the no-title count.
     * Skins are tallied for every note whose skin id is non-empty and accepted by SkinManager. A
     * null list from the repository returns before anything is sent.
     */
    @JvmStatic
    fun calculateNoteNum() {
        // toMutableList always builds a new list. The clear at the end therefore empties only this
        // copy and never the collection the repository returned.
        val list = RichNoteRepository.getAllRichNote()?.toMutableList() ?: return
        val skinMap = HashMap<String, Int>()
        var total = 0
        var emojiCount = 0
        var emptyTitle = 0
        var emptyContent = 0
        for (note in list) {
            val title = note.title
            // Example: notes ("Hi", rawText "<div></div>", skin s1), (null title, skin s1) and
            // ("Plan", text, no skin) give total 2, emptyTitle 1 and emptyContent 1. They also
            // fire two title-length events, and they give s1 a count of 2 if SkinManager accepts
            // it.
            if (title.isNullOrEmpty()) {
                emptyTitle++
            } else {
                total++
                val rawText = note.rawText
                // Content counts as empty when rawText is null, empty, or exactly the bare
                // "<div></div>" markup. This is checked only for notes that have a title, so
                // emptyContent counts title-only notes.
                if (rawText.isNullOrEmpty() || rawText == "<div></div>") {
                    emptyContent++
                }
                if (NoteInfo.containsEmoji(title)) {
                    emojiCount++
                }
                // This sends one event per titled note, straight away, inside the loop. A store
                // with many titled notes produces that many title-length events before the summary
                // events below.
                setEventTitleWordNum(title.length)
            }
            val skinId = note.skinId
            // The skin id must be non-empty and pass SkinManager.isSkinValid. Notes with an
            // unknown or blank skin are left out of the map and so out of the per-skin events.
            if (!TextUtils.isEmpty(skinId) && SkinManager.isSkinValid(skinId)) {
                val value = skinMap[skinId]
                if (value != null) {
                    skinMap[skinId] = value + 1
                } else {
                    skinMap[skinId] = 1
                }
            }
        }
        // The order of sending is per-skin events first, one per distinct skin, and then the three
        // title summary events. An empty skin map sends no skin events at all.
        setEventOnLineSkinNum(skinMap)
        setEventTitleNoteHasTitleNum(total, emojiCount)
        // The no-title event receives emptyTitle, whatever its parameter is named, and the
        // only-title event receives emptyContent.
        setEventTitleNoteNotTitleNum(emptyTitle)
        setEventTitleNoteOnlyTitleNum(emptyContent)
        list.clear()
    }

    /**
     * onError, onPause and onResume hand the given context, null included, straight to the
     * matching OplusTrack call. No check or extra parameter is added here.
     */
    @JvmStatic
    fun onError(context: Context?) {
        OplusTrack.onError(context)
    }

    @JvmStatic
    fun onPause(context: Context?) {
        OplusTrack.onPause(context)
    }

    @JvmStatic
    fun onResume(context: Context?) {
        OplusTrack.onResume(context)
    }

    /**
     * Each null argument becomes an empty string, so the map never holds a null value. The method
     * returns without sending when the application context is not available.
     */
    @JvmStatic
    fun operationCardClick(configId: String?, clickString: String?, clickType: String?, content: String?) {
        val context = MyApplication.getAppContext() ?: return
        val params = HashMap<String, String>().apply {
            put("config_id", configId ?: "")
            put("button_content", clickString ?: "")
            put("button_type", clickType ?: "")
            put("content", content ?: "")
        }
        OplusTrack.onCommon(context, "2001003", EVENT_CLOUD_CLICK, params)
    }

    /**
     * This is the exposure counterpart of operationCardClick in the same "2001003" group. It
     * carries only config_id, which becomes an empty string when null.
     */
    @JvmStatic
    fun operationCardExposure(configId: String?) {
        val context = MyApplication.getAppContext() ?: return
        val params = HashMap<String, String>().apply {
            put("config_id", configId ?: "")
        }
        OplusTrack.onCommon(context, "2001003", EVENT_CLOUD_EXPOSURE, params)
    }

    /**
     * A null context sends nothing. The event id doubles as the only key, and type travels as text
     * under it, so a type of 2 arrives as {calendar_download_behavior: "2"}.
     */
    @JvmStatic
    fun setCalendarDownloadBehavior(context: Context?, type: Int) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001010", CALENDAR_DOWNLOAD_BEHAVIOR, HashMap<String, String>().apply {
            put(CALENDAR_DOWNLOAD_BEHAVIOR, type.toString())
        })
    }

    /**
     * The call-summary methods below all use the "2001036" group and return early on a null
     * context. Their string arguments may be null and are then put as null values in the map.
     */
    @JvmStatic
    fun setCallSummaryAudioLength(context: Context?, noteId: String?, audioDuration: String?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001036", CALL_SUMMARY_AUDIO_LENGTH, HashMap<String, String?>().apply {
            put(SUMMARY_NOTE_ID, noteId)
            put(AUDIO_DURATION, audioDuration)
        })
    }

    @JvmStatic
    fun setCallSummaryEdited(context: Context?, noteId: String?, editTime: String?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001036", CALL_SUMMARY_EDITED, HashMap<String, String?>().apply {
            put(SUMMARY_NOTE_ID, noteId)
            put(EDIT_TIME, editTime)
        })
    }

    @JvmStatic
    fun setCallSummaryEntityKeywords(context: Context?, noteId: String?, keyWords: String?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001036", CALL_SUMMARY_ENTITY_KEYWORDS, HashMap<String, String?>().apply {
            put(ENTITY_KEYWORDS, keyWords)
            put(SUMMARY_NOTE_ID, noteId)
        })
    }

    /**
     * errStr goes under lrc_exception next to the size. A caller with no error can pass null, and
     * the key is still present with a null value.
     */
    @JvmStatic
    fun setCallSummaryLrcTextSize(context: Context?, noteId: String?, lrcSize: String?, errStr: String?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001036", CALL_SUMMARY_LRC_TEXT_SIZE, HashMap<String, String?>().apply {
            put(SUMMARY_NOTE_ID, noteId)
            put(LRC_TEXT_SIZE, lrcSize)
            put(LRC_EXCEPTION, errStr)
        })
    }

    /**
     * operateTime is sent under the open_time key, not under a key of its own name.
     */
    @JvmStatic
    fun setCallSummaryNoteOpened(context: Context?, noteId: String?, createdTime: String?, operateTime: String?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001036", CALL_SUMMARY_NOTE_OPENED, HashMap<String, String?>().apply {
            put(SUMMARY_NOTE_ID, noteId)
            put(CREATED_TIME, createdTime)
            put(OPEN_TIME, operateTime)
        })
    }

    /**
     * paragraphSizes must be non-null and hold at least three entries. The !! throws on null, and
     * indexes 1 and 2 throw on a shorter list. Entries 0, 1 and 2 go to the title, keyword and
     * to-do size keys in that order, each turned to text with toString.
     */
    @JvmStatic
    fun setCallSummaryParagraphTextSize(context: Context?, paragraphSizes: List<*>?, errStr: String?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001036", CALL_SUMMARY_PARAGRAPH_TEXT_SIZES, HashMap<String, String?>().apply {
            put(TITLE_SIZE, paragraphSizes!![0].toString())
            put(KEYWORDS_SIZE, paragraphSizes[1].toString())
            put(TODO_SIZE, paragraphSizes[2].toString())
            put(SUMMARY_EXCEPTION, errStr)
        })
    }

    /**
     * Buckets num into SIZE_TYPE codes with strict comparisons. For example, 120 gives 1, 1500
     * gives 3, 3000 gives 4 and 40000 gives 6. A num that matches no branch leaves through the
     * else branch without sending. The event carries both the raw num and its bucket.
     */
    @JvmStatic
    fun setCallSummaryTextSize(context: Context?, num: Int) {
        // type is a val assigned inside the when. The compiler accepts this because every branch
        // either assigns it or returns.
        val type: Int
        when {
            num < SIZE_LENGTH_1 -> type = SIZE_TYPE_1
            num > SIZE_LENGTH_1 && num < SIZE_LENGTH_2 -> type = SIZE_TYPE_2
            num > SIZE_LENGTH_2 && num < SIZE_LENGTH_3 -> type = SIZE_TYPE_3
            num > SIZE_LENGTH_3 && num < SIZE_LENGTH_4 -> type = SIZE_TYPE_4
            num > SIZE_LENGTH_4 && num < SIZE_LENGTH_5 -> type = SIZE_TYPE_5
            num > SIZE_LENGTH_5 -> type = SIZE_TYPE_6
            else -> return
        }
        val params = HashMap<String, String>().apply {
            put(CALL_SUMMARY_TEXT_SIZE, num.toString())
            put(CALL_SUMMARY_TEXT_SIZE_TYPE, type.toString())
        }
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, CALL_SUMMARY_TEXT_SIZE, params)
    }

    /**
     * Unlike most methods this passes context through without a null check. The long length is
     * sent as its decimal text under the chrome-pen key.
     */
    @JvmStatic
    fun setChromePenPressTimeLength(context: Context?, length: Long) {
        OplusTrack.onCommon(context, TAG_PAINT, EVENT_ID_CHROME_PEN_ACTION_TIME_LENGTH, HashMap<String, String>().apply {
            put(EVENT_CHROME_PEN_ACTION_TIME_LENGTH, length.toString())
        })
    }

    /**
     * The flag is inverted on the way out. A note fragment sends "0" and any other page sends "1",
     * which agrees in value with TYPE_TODO_DEFAULT_PAGE_NOTE and TYPE_TODO_DEFAULT_PAGE_TODO.
     */
    @JvmStatic
    fun setDefaultEnterPager(context: Context?, isNoteFragment: Boolean) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001010", EVENT_TODO_DEFAULT_ENTER_PAGE, HashMap<String, String>(1).apply {
            put(KEY_TODO_DEFAULT_ENTER_PAGE, (if (!isNoteFragment) 1 else 0).toString())
        })
    }

    /**
     * These widget and new-note methods send null instead of a parameter map, so the event carries
     * only its group and id. The widget ones return early on a null context and send the
     * application context instead of the one given.
     */
    @JvmStatic
    fun setEventAddNewNote(context: Context?) {
        OplusTrack.onCommon(context, TAG_ADD_NOTE, "event_add_new_note", null)
    }

    @JvmStatic
    fun setEventAddNoteWidgetApp(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001014", "event_add_note_widget", null)
    }

    @JvmStatic
    fun setEventAddTodoWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", "event_add_todo_widget", null)
    }

    @JvmStatic
    fun setEventAddTodoWidgetApp(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", "event_add_widget_app", null)
    }

    @JvmStatic
    fun setEventAlarmNotificationView(context: Context?) {
        OplusTrack.onCommon(context, TAG_ALARM, "event_notification_view", HashMap<String, String>(1).apply {
            put(KEY_EVENT_NOTIFICATION_VIEW_TYPE, TYPE_VIEW_ALARM_NOTIFICATION.toString())
        })
    }

    /**
     * context?.let skips the whole send when context is null. The map is built only when there is
     * a context to send it with. The same pattern is used by the other call-page methods and
     * setEventEntityCard.
     */
    @JvmStatic
    fun setEventCallPageEdit(context: Context?, operateType: String?) {
        context?.let {
            val params = HashMap<String, String?>().apply {
                put(KEY_USER_OPERATE, operateType)
            }
            OplusTrack.onCommon(it, TAG_CALL_SUMMARY, CALLPAGE_EDIT_BUTTON_CLICK_OPERATE, params)
        }
    }

    @JvmStatic
    fun setEventCallPageMark(context: Context?, type: String?) {
        context?.let {
            val params = HashMap<String, String?>().apply {
                put(KEY_OP, type)
            }
            OplusTrack.onCommon(it, TAG_CALL_SUMMARY, EVENT_CALLPAGE_MARK, params)
        }
    }

    @JvmStatic
    fun setEventCallPageMultiSel(context: Context?, type: String?) {
        context?.let {
            val params = HashMap<String, String?>().apply {
                put(KEY_OP, type)
            }
            OplusTrack.onCommon(it, TAG_CALL_SUMMARY, EVENT_CALLPAGE_SELECT_BTN, params)
        }
    }

    @JvmStatic
    fun setEventCallPageShare(context: Context?, type: String?) {
        context?.let {
            val params = HashMap<String, String?>().apply {
                put(KEY_OP, type)
            }
            OplusTrack.onCommon(it, TAG_CALL_SUMMARY, EVENT_CALLPAGE_SHARE, params)
        }
    }

    /**
     * These audio and private-list events send no map and pass context through without a null
     * check.
     */
    @JvmStatic
    fun setEventCallSummaryAudioDelete(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, CALL_SUMMARY_AUDIO_DELETE, null)
    }

    @JvmStatic
    fun setEventCallSummaryAudioMove(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, CALL_SUMMARY_AUDIO_MOVE, null)
    }

    /**
     * state is put as given, so a null state becomes a null value under the play-state key rather
     * than a missing key.
     */
    @JvmStatic
    fun setEventCallSummaryAudioPlayOrPause(context: Context?, state: String?) {
        val params = HashMap<String, String?>().apply {
            put(CALL_SUMMARY_AUDIO_PLAY_STATE, state)
        }
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, CALL_SUMMARY_AUDIO_PLAY, params)
    }

    @JvmStatic
    fun setEventCallSummaryAudioSave(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, CALL_SUMMARY_AUDIO_SAVE, null)
    }

    @JvmStatic
    fun setEventCallSummaryAudioShare(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, CALL_SUMMARY_AUDIO_SHARE, null)
    }

    @JvmStatic
    fun setEventCallSummaryListMakePrivate(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, CALL_SUMMARY_LIST_MAKE_PRIVATE, null)
    }

    @JvmStatic
    fun setEventCallSummaryListUnPrivate(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, CALL_SUMMARY_LIST_UN_PRIVATE, null)
    }

    /**
     * This uses the application context, so it needs no caller context, and it sends no
     * parameters.
     */
    @JvmStatic
    fun setEventCancelCreateNotebook() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001017", "event_cancel_create_notebook", null)
    }

    /**
     * Both card values are put as given. A caller reporting only one card kind can pass null for
     * the other, and that key then carries null.
     */
    @JvmStatic
    fun setEventCardEntityAssembly(context: Context?, scheduleCard: String?, contactCard: String?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, CARD_ENTITY_ASSEMBLY, HashMap<String, String?>().apply {
            put(SCHEDULE_CARD, scheduleCard)
            put(CONTACT_CARD, contactCard)
        })
    }

    /**
     * state must not be null, because the !! throws on null. true sends "1" and false sends "0".
     * The two int codes go out unchanged as text.
     */
    @JvmStatic
    fun setEventClickAttachmentsMenu(context: Context?, attachmentType: Int, operationType: Int, state: Boolean?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001002", "event_attachments_selection_menu", HashMap<String, String>().apply {
            put(KEY_ATTACHMENT_TYPE, attachmentType.toString())
            put(KEY_OPERATION_TYPE, operationType.toString())
            put(KEY_OPERATION_STATE, (if (state!!) 1 else 0).toString())
        })
    }

    @JvmStatic
    fun setEventClickContentSearchMenu(context: Context?) {
        OplusTrack.onCommon(context, "2001002", "note_detail_search_menu_click", null)
    }

    /**
     * hashMapOf builds a one-entry map with skin_change. A null type is kept as a null value.
     */
    @JvmStatic
    fun setEventClickSkin(context: Context?, type: String?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001002", "event_click_skin", hashMapOf(KEY_SKIN_CHANGE to type))
    }

    @JvmStatic
    fun setEventClickSplitScreen(context: Context?) {
        OplusTrack.onCommon(context, "2001002", "event_click_split_screen", null)
    }

    /**
     * Sends the application context and returns early on null. isComplete true maps to
     * TYPE_TODO_SET_COMPLETE_STATUS, which is "0".
     */
    @JvmStatic
    fun setEventCompleteToDo(context: Context?, isComplete: Boolean) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001010", EVENT_TODO_SET_FINISH_STATUS, HashMap<String, String>(1).apply {
            put(KEY_TODO_EVENT_SET_COMPLETE_STATUS, (if (isComplete) TYPE_TODO_SET_COMPLETE_STATUS else TYPE_TODO_SET_UNCOMPLETE_STATUS).toString())
        })
    }

    @JvmStatic
    fun setEventCompleteToDoWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", "event_complete_todo_widget", null)
    }

    /** A notebook made in the notebook panel; type is the panel's key_note_book_type (where it was opened from). */
    @JvmStatic
    fun setEventCreateFolder(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001022", "event_create_folder", hashMapOf(KEY_TYPE to type.toString()))
    }

    /**
     * The create and delete system folder events put folderType under a literal "folder_type" key
     * equal to KEY_FOLDER_TYPE. They always use the application context.
     */
    @JvmStatic
    fun setEventCreateSystemFolder(folderType: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001022", "event_create_system_folder", hashMapOf("folder_type" to folderType))
    }

    /**
     * count is turned to text, while type and pkg are kept as given and may be null. The keys are
     * "type", "count" and "package".
     */
    @JvmStatic
    fun setEventCreateSystemNotes(type: String?, count: Int, pkg: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001007", "event_create_system_notes", hashMapOf(
            KEY_NOTE_TYPE to type,
            "count" to count.toString(),
            "package" to pkg
        ))
    }

    /**
     * isFromShortcut true sends "1" under the type key and false sends "0".
     */
    @JvmStatic
    fun setEventCreateToDo(context: Context?, isFromShortcut: Boolean) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001010", EVENT_CREATE_TODO, HashMap<String, String>().apply {
            put(KEY_NOTE_TYPE, (if (isFromShortcut) 1 else 0).toString())
        })
    }

    @JvmStatic
    fun setEventCreateToDoWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", EVENT_CREATE_TODO_WIDGET, null)
    }

    /**
     * The recover, upgrade-failure and migration-failure methods all share the db_upgrade_failed
     * event id and group. Only key_type tells them apart. The failure methods send the exception
     * text, and this method sends the caller's exception string.
     */
    @JvmStatic
    fun setEventDbRecoverFailed(context: Context?, type: String?, exception: String?) {
        OplusTrack.onCommon(context, "2001012", "db_upgrade_failed", HashMap<String, String?>(2).apply {
            put(KEY_TYPE, type)
            put(KEY_EXCEPTION, exception)
        })
    }

    /**
     * A success is reported through the same failure event, with the literal "success" in place of
     * an exception message. A receiver must check key_exception to tell outcomes apart.
     */
    @JvmStatic
    fun setEventDbRecoverSuccess(context: Context?, type: String?) {
        OplusTrack.onCommon(context, "2001012", "db_upgrade_failed", HashMap<String, String?>(2).apply {
            put(KEY_TYPE, type)
            put(KEY_EXCEPTION, "success")
        })
    }

    /**
     * type is sent as text under delete_completely_type. Callers can use
     * TYPE_DELETE_COMPLETELY_LIST (0) or TYPE_DELETE_COMPLETELY_NAVIGATION (1).
     */
    @JvmStatic
    fun setEventDeleteCompletelyNote(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001008", "event_delete_completely_note", HashMap<String, String>(1).apply {
            put(KEY_DELETE_COMPLETELY_TYPE, type.toString())
        })
    }

    @JvmStatic
    fun setEventDeleteNoteWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001014", "event_delete_note_widget", null)
    }

    @JvmStatic
    fun setEventDeleteSystemFolder(folderType: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001022", "event_delete_system_folder", hashMapOf("folder_type" to folderType))
    }

    @JvmStatic
    fun setEventDeleteToDo(context: Context?, completeNumber: Int, unCompleteNumber: Int, isAllSelect: Boolean) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001010", EVENT_DELETE_TODO, HashMap<String, String>(1).apply {
            if (completeNumber > 0) {
                put(KEY_TODO_EVENT_DELETE_COMPLETE_TODO, completeNumber.toString())
            }
            if (unCompleteNumber > 0) {
                put(KEY_TODO_EVENT_DELETE_UNCOMPLETE_TODO, unCompleteNumber.toString())
            }
            if (isAllSelect) {
                put(KEY_TODO_EVENT_DELETE_ALL_TODO, (completeNumber + unCompleteNumber).toString())
            } else {
                put(KEY_TODO_EVENT_DELETE_SOME_TODO, (completeNumber + unCompleteNumber).toString())
            }
        })
    }

    @JvmStatic
    fun setEventDeleteTodoWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", EVENT_DELETE_TODO_WIDGET, null)
    }

    @JvmStatic
    fun setEventDetailsSaveButton(context: Context?) {
        OplusTrack.onCommon(context, "2001002", "event_details_save_button", null)
    }

    @JvmStatic
    fun setEventDetailsShareButton(context: Context?) {
        OplusTrack.onCommon(context, "2001002", "event_details_share_button", null)
    }

    /**
     * The doc-scan start and result events send the given context unchanged after the null check.
     * The note id and the image count are already strings and may be null.
     */
    @JvmStatic
    fun setEventDoDocScan(context: Context?, noteId: String?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001002", "event_do_doc_scan", HashMap<String, String?>().apply {
            put(KEY_NOTE_ID, noteId)
        })
    }

    @JvmStatic
    fun setEventDocScanResult(context: Context?, noteId: String?, imgCount: String?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001002", "event_doc_scan_result", HashMap<String, String?>().apply {
            put(KEY_NOTE_ID, noteId)
            put(KEY_IMG_COUNT, imgCount)
        })
    }

    /**
     * The three doodle events use a KEY_ constant as the event id and send no parameters.
     */
    @JvmStatic
    fun setEventDoodleCopy() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", KEY_PAINT_DOODLE_COPY, null)
    }

    @JvmStatic
    fun setEventDoodleCut() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", KEY_PAINT_DOODLE_CUT, null)
    }

    @JvmStatic
    fun setEventDoodleDelete() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", KEY_PAINT_DOODLE_DELETE, null)
    }

    /**
     * Drag-in and drag-out events all sit in the "2001020" group and use the application context.
     * The error variant puts the MIME type, possibly null, where the others put an int type as
     * text.
     */
    @JvmStatic
    fun setEventDragInError(mimeType: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001020", "event_drag_in_error", hashMapOf(KEY_MIME_TYPE to mimeType))
    }

    @JvmStatic
    fun setEventDragInImage(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001020", "event_drag_in_image", HashMap<String, String>().apply {
            put(KEY_TYPE, type.toString())
        })
    }

    @JvmStatic
    fun setEventDragInText(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001020", "event_drag_in_text", HashMap<String, String>().apply {
            put(KEY_TYPE, type.toString())
        })
    }

    @JvmStatic
    fun setEventDragInWindowMode(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001020", EVENT_DRAG_IN_WINDOW_MODE, HashMap<String, String>().apply {
            put(KEY_TYPE, type.toString())
        })
    }

    @JvmStatic
    fun setEventDragOut(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001020", EVENT_DRAG_OUT, HashMap<String, String>().apply {
            put(KEY_TYPE, type.toString())
        })
    }

    /**
     * The alarm edit type is sent as text under the generic type key. Callers can use
     * TYPE_TODO_CREATE_ALARM, TYPE_TODO_UPDATE_ALARM or TYPE_TODO_DELETE_ALARM, which are 0, 1 and
     * 2.
     */
    @JvmStatic
    fun setEventEditAlarm(context: Context?, type: Int) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001010", EVENT_TODO_EDIT_ALARM, HashMap<String, String>(1).apply {
            put(KEY_NOTE_TYPE, type.toString())
        })
    }

    /**
     * This is the widget counterpart of setEventEditAlarm, using the widget_alarm key in the
     * widget group. The TYPE_*_ALARM_WIDGET constants hold the same 0, 1 and 2.
     */
    @JvmStatic
    fun setEventEditAlarmWidget(context: Context?, type: Int) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", EVENT_UPDATE_ALARM_WIDGET, HashMap<String, String>(1).apply {
            put(KEY_WIDGET_ALARM, type.toString())
        })
    }

    @JvmStatic
    fun setEventEditToDo(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001010", "event_edit_todo", null)
    }

    @JvmStatic
    fun setEventEditToDoWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", "event_edit_todo_widget", null)
    }

    /**
     * Reads the encrypted-note count through NoteInfoDBUtil on the calling thread before sending.
     * Any cost of that query is paid by the caller's thread.
     */
    @JvmStatic
    fun setEventEncryptedMemoCount(context: Context?) {
        val encryptedCount = NoteInfoDBUtil.queryEncryptedNotesCount()
        OplusTrack.onCommon(context, "2001011", SUM_ENCRYPTED_MEMO, HashMap<String, String>(1).apply {
            put(KEY_ENCRYPTED_COUNT, encryptedCount.toString())
        })
    }

    /**
     * Encrypt and decrypt share a group and differ only by event id. Each sends the caller's int
     * type as text under the generic type key.
     */
    @JvmStatic
    fun setEventEncryptedNoteDecrypt(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_ENCRYPTED_NOTE, EVENT_ENCRYPTED_NOTE_DECRYPT, HashMap<String, String>(1).apply {
            put(KEY_TYPE, type.toString())
        })
    }

    @JvmStatic
    fun setEventEncryptedNoteEncrypt(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_ENCRYPTED_NOTE, EVENT_ENCRYPTED_NOTE_ENCRYPT, HashMap<String, String>(1).apply {
            put(KEY_TYPE, type.toString())
        })
    }

    /** The encrypted guide's "got it" answers: [type] 1 the confirm dialog's button, 2 leaving the guide. */
    @JvmStatic
    fun setEventKnowTheButton(context: Context?, type: String) {
        OplusTrack.onCommon(context, TAG_ENCRYPTED_NOTE, "event_know_the_button", HashMap<String, String>(1).apply {
            put(KEY_TYPE, type)
        })
    }

    /** The encrypted guide's choice to set a password for the notebook. */
    @JvmStatic
    fun setEventSetPasswordForNotebook(context: Context?) {
        OplusTrack.onCommon(context, TAG_ENCRYPTED_NOTE, "event_set_password_for_notebook", null)
    }

    @JvmStatic
    fun setEventEntityCard(context: Context?, type: String?) {
        context?.let {
            val params = HashMap<String, String?>().apply {
                put(KEY_OP, type)
            }
            OplusTrack.onCommon(it, TAG_CALL_SUMMARY, EVENT_ENTITY_CARD, params)
        }
    }

    /**
     * This sends the action code under the shared "action" key in the call-summary group, even
     * though it reports on file cards.
     */
    @JvmStatic
    fun setEventFileCardAction(action: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_CALL_SUMMARY, EVENT_CARD_ACTION, HashMap<String, String>().apply {
            put(KEY_FILE_CARD_ACTION, action.toString())
        })
    }

    /**
     * All three strings are put as given, so nulls become null values. The "action" key here is
     * the same text as the file-card and insert-file events.
     */
    @JvmStatic
    fun setEventFileMenuAction(action: String?, category: String?, mimeType: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_ID_FILE_ACTION, HashMap<String, String?>().apply {
            put(KEY_FILE_ACTION, action)
            put(KEY_FILE_CATEGORY, category)
            put(KEY_FILE_MIMETYPE, mimeType)
        })
    }

    /**
     * Sends the caller's number as is. By contrast, setEventFolderNumType and
     * setEventNotebookCover count folders themselves.
     */
    @JvmStatic
    fun setEventFolderNum(context: Context?, num: Int) {
        OplusTrack.onCommon(context, "2001006", EVENT_FOLDER_NUM, HashMap<String, String>(1).apply {
            put(KEY_COUNT, num.toString())
        })
    }

    /**
     * Counts folders through FolderUtil while the map is being built, and subtracts one from the
     * list size. It then buckets with an if chain: 0 to 3 map to codes 0 to 3, 4 and 5 to code 4,
     * 6 to 10 to code 5, 11 to 20 to code 6, and larger values to code 7. For example, 8 folders
     * after the subtraction send "5".
     */
    @JvmStatic
    fun setEventFolderNumType(context: Context?) {
        OplusTrack.onCommon(context, "2001006", EVENT_FOLDER_NUM_TYPE, HashMap<String, String>().apply {
            val noteNum = FolderUtil.getInstance().queryAllFoldersExceptEncryptSync().size - 1
            if (noteNum == 0) {
                put(KEY_FOLDER_NUM_TYPE, TYPE_FOLDER_NUM_ZERO.toString())
            } else if (noteNum == 1) {
                put(KEY_FOLDER_NUM_TYPE, TYPE_FOLDER_NUM_ONE.toString())
            } else if (noteNum == 2) {
                put(KEY_FOLDER_NUM_TYPE, TYPE_FOLDER_NUM_TWO.toString())
            } else if (noteNum == 3) {
                put(KEY_FOLDER_NUM_TYPE, TYPE_FOLDER_NUM_THREE.toString())
            } else if (noteNum < 6) {
                put(KEY_FOLDER_NUM_TYPE, TYPE_FOLDER_NUM_FOUR_TO_FIVE.toString())
            } else if (noteNum < 11) {
                put(KEY_FOLDER_NUM_TYPE, TYPE_FOLDER_NUM_SIX_TO_TEN.toString())
            } else if (noteNum < 21) {
                put(KEY_FOLDER_NUM_TYPE, TYPE_FOLDER_NUM_ELEVEN_TO_TWENTY.toString())
            } else {
                put(KEY_FOLDER_NUM_TYPE, TYPE_FOLDER_NUM_TWENTY_ONE_TO_MORE.toString())
            }
        })
    }

    @JvmStatic
    fun setEventFontOpenCount(context: Context?) {
        OplusTrack.onCommon(context, "2001015", EVENT_FONT_COUNT, null)
    }

    @JvmStatic
    fun setEventGenerateAgain(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, GENERATE_AGAIN, null)
    }

    @JvmStatic
    fun setEventGenerateCompleted(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, GENERATE_COMPLETED, null)
    }

    /**
     * state.toString() accepts null and then sends the text "null". true and false arrive as
     * "true" and "false".
     */
    @JvmStatic
    fun setEventGroupPeopleType(context: Context?, state: Boolean?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, GROUP_PEOPLE, HashMap<String, String>().apply {
            put(GROUP_PEOPLE_TYPE, state.toString())
        })
    }

    @JvmStatic
    fun setEventImgToTxt(context: Context?) {
        OplusTrack.onCommon(context, "2001002", EVENT_IMG_TO_TXT, null)
    }

    /**
     * contentLength goes under the generic count key and the package name under key_package_name.
     * This event is in the "2001007" group, while the text-note and to-do insert events use their
     * own tags.
     */
    @JvmStatic
    fun setEventInsertNote(packageName: String?, contentLength: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001007", "event_insert_note", HashMap<String, String?>(2).apply {
            put(KEY_INSERT_TODO_PACKAGE_NAME, packageName)
            put(KEY_COUNT, contentLength.toString())
        })
    }

    @JvmStatic
    fun setEventInsertPicture(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001002", EVENT_INSERT_PICTURE, HashMap<String, String>(1).apply {
            put(KEY_INSERT_PICTURE_TYPE, type.toString())
        })
    }

    @JvmStatic
    fun setEventInsertTextNote(packageName: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_INSERT_NOTE, EVENT_INSERT_TEXT_NOTE, HashMap<String, String?>(1).apply {
            put(KEY_INSERT_TODO_PACKAGE_NAME, packageName)
        })
    }

    @JvmStatic
    fun setEventInsertTodo(packageName: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_INSERT_TODO, EVENT_INSERT_TODO, HashMap<String, String?>(1).apply {
            put(KEY_INSERT_TODO_PACKAGE_NAME, packageName)
        })
    }

    /**
     * This single sender backs setEventNoteDragOut and setEventTodoDragOut. The two differ only in
     * the drag_type they pass, and all three values go out as text.
     */
    private fun setEventListDragOut(type: Int, count: Int, result: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001020", EVENT_DRAG_LIST, HashMap<String, String>().apply {
            put(KEY_DRAG_LIST_TYPE, type.toString())
            put(KEY_DRAG_LIST_COUNT, count.toString())
            put(KEY_DRAG_LIST_RESULT, result.toString())
        })
    }

    @JvmStatic
    fun setEventMultiWindow() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001018", EVENT_MULTI_WINDOW, null)
    }

    @JvmStatic
    @WorkerThread
    fun setEventNewNote(context: Context?, note: RichData?, tableCount: Int?, editDuration: Long?) {
        if (context == null || note == null) {
            return
        }
        val params = HashMap<String, String?>().apply {
            put("key_new_note_type", "0")
            editDuration?.let { put("edit_duration", it.toString()) }
            tableCount?.let { put("table_count", it.toString()) }
            // The content-type helper also receives tableCount, so a null tableCount reaches it
            // even though table_count itself is left out of the map.
            put("note_content_type", StatisticsHelper.calculateCreateNoteContentType(note, tableCount))
        }
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_ADD_NOTE, EVENT_NEW_NOTE, params)
    }

    /**
     * The new-note event with only the way the note was started as its type.
     */
    @JvmStatic
    fun setEventNewNote(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_ADD_NOTE, EVENT_NEW_NOTE, HashMap<String, String>().apply {
            put("key_new_note_type", type.toString())
        })
    }

    @JvmStatic
    fun setEventNewPaint(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001028", EVENT_NEW_PAINT, HashMap<String, String>().apply {
            put(KEY_NEW_PAINT, type.toString())
        })
    }

    @JvmStatic
    fun setEventNewTodo(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001010", EVENT_NEW_TODO, HashMap<String, String>().apply {
            put(KEY_NEW_TODO_TYPE, type.toString())
        })
    }

    @JvmStatic
    fun setEventNoteBack(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001002", EVENT_NOTE_BACK, HashMap<String, String>(1).apply {
            put(KEY_EDIT_STATUS, type.toString())
        })
    }

    /**
     * Only a type of 2 maps to close type "1". Every other value, including 0 and negatives, sends
     * "0".
     */
    @JvmStatic
    fun setEventNoteClose(type: Int) {
        val closeType = if (type == 2) 1 else 0
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_NOTE_CLOSE, HashMap<String, String>(1).apply {
            put(KEY_TYPE, closeType.toString())
        })
    }

    @JvmStatic
    fun setEventNoteComplete(context: Context?) {
        OplusTrack.onCommon(context, "2001002", EVENT_NOTE_COMPLETE, null)
    }

    @JvmStatic
    fun setEventNoteDetailsMore(context: Context?) {
        OplusTrack.onCommon(context, "2001002", EVENT_NOTE_DETAILS_MORE, null)
    }

    @JvmStatic
    fun setEventNoteDetailsMoreDelete(context: Context?) {
        OplusTrack.onCommon(context, "2001002", EVENT_NOTE_DETAILS_MORE_DELETE, null)
    }

    @JvmStatic
    fun setEventNoteDetailsShare(context: Context?) {
        OplusTrack.onCommon(context, "2001002", EVENT_NOTE_DETAILS_SHARE, null)
    }

    /**
     * This fixes drag_type to the note code 0 and forwards count and result unchanged.
     * setEventTodoDragOut is the same with code 1.
     */
    @JvmStatic
    fun setEventNoteDragOut(count: Int, result: Int) {
        setEventListDragOut(DRAG_LIST_TYPE_NOTE, count, result)
    }

    /**
     * The note-list methods in the "2001003" group fetch the application context themselves and
     * return silently when it is missing. They need no caller context.
     */
    @JvmStatic
    fun setEventNoteEditCancel() {
        val context = MyApplication.getAppContext() ?: return
        OplusTrack.onCommon(context, "2001003", "event_note_edit_cancel", null)
    }

    /**
     * One flag picks between two event ids, not a parameter. A select-all delete and a partial
     * delete are therefore separate event names.
     */
    @JvmStatic
    fun setEventNoteEditDelete(isAllChoose: Boolean) {
        val context = MyApplication.getAppContext() ?: return
        if (isAllChoose) {
            OplusTrack.onCommon(context, "2001003", "event_all_delete_note", null)
        } else {
            OplusTrack.onCommon(context, "2001003", "event_delete_note", null)
        }
    }

    @JvmStatic
    fun setEventNoteEditModel() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001017", EVENT_NOTE_EDIT_MODEL, null)
    }

    @JvmStatic
    fun setEventNoteExpansion() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_NOTE_EXPANSION, null)
    }

    @JvmStatic
    fun setEventNoteFolderDelete() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001017", EVENT_FOLDER_HEARDER_RECENT_DELETE_NOTE, null)
    }

    /** One event of the given log tag carrying a single key and its value. */
    @JvmStatic
    fun setEventTriggered(context: Context, logTag: String, eventId: String, key: String, value: String?) {
        OplusTrack.onCommon(context, logTag, eventId, hashMapOf(key to value))
    }

    /**
     * action, mimeType, fileSize and category are put as given and may be null values. A null cost
     * goes through toString and arrives as the text "null".
     */
    @JvmStatic
    fun setEventNoteInsertFile(action: String?, mimeType: String?, fileSize: String?, category: String?, cost: Long?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", "event_note_insert_file", HashMap<String, String?>().apply {
            put(KEY_INSERT_ACTION, action)
            put(KEY_FILE_MIMETYPE, mimeType)
            put(KEY_FILE_SIZE, fileSize)
            put(KEY_FILE_CATEGORY, category)
            put(KEY_INSERT_TIME_COST, cost.toString())
        })
    }

    @JvmStatic
    fun setEventNoteListClick() {
        val context = MyApplication.getAppContext() ?: return
        OplusTrack.onCommon(context, "2001003", "event_note_list_click", null)
    }

    @JvmStatic
    fun setEventNoteListMakePrivate(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, NOTE_LIST_MAKE_PRIVATE, null)
    }

    @JvmStatic
    fun setEventNoteListUnPrivate(context: Context?) {
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, NOTE_LIST_UN_PRIVATE, null)
    }

    @JvmStatic
    fun setEventNoteLongClickDelete() {
        val context = MyApplication.getAppContext() ?: return
        OplusTrack.onCommon(context, "2001003", "event_note_long_click_delete", null)
    }

    @JvmStatic
    fun setEventNoteMore() {
        val context = MyApplication.getAppContext() ?: return
        OplusTrack.onCommon(context, "2001003", "event_note_more", null)
    }

    @JvmStatic
    fun setEventNoteMove() {
        val context = MyApplication.getAppContext() ?: return
        OplusTrack.onCommon(context, "2001003", "event_note_move", null)
    }

    @JvmStatic
    @WorkerThread
    fun setEventNoteNum(context: Context?) {
        val params = HashMap<String, String>()
        // 计算便签总数
        val numAll = RichNoteRepository.queryAllNotesCount()
        val numRemind = RichNoteRepository.queryAllRemindNotesCount()
        val skinNumMap = RichNoteRepository.queryAllKindsOfSkinCount()
        params[KEY_ALL_COUNT] = numAll.toString()
        params[KEY_REMIND_COUNT] = numRemind.toString()
        val values = skinNumMap.keys
        val numWithPaint = RichNoteRepository.queryCountOfCoverPaintNotes()
        params[KEY_NOTE_WITH_PAINT_COUNT] = numWithPaint.toString()
        var skinNumAll = 0
        var skinDefaultNum = 0
        // Example: numAll 40 and skins {img_skin_1: 5, color_skin_yellow: 3} put img_skin_1_count
        // "5" and color_skin_2_count "3". They also give skinNumAll 8, a not-default count of 8
        // and a no-skin count of 32.
        for (value in values) {
            val skinNum = skinNumMap[value]

            // Known skin names map to their count keys. The three line and dot skins use their own
            // name as the key. Red and grey use the literal keys for slots 6 and 7, which have no
            // constants.
            val key = when (value) {
                "img_skin_1" -> KEY_IMG_SKIN_1_COUNT
                "img_skin_2" -> KEY_IMG_SKIN_2_COUNT
                "img_skin_3" -> KEY_IMG_SKIN_3_COUNT
                "img_skin_4" -> KEY_IMG_SKIN_4_COUNT
                "color_skin_grid_line" -> "color_skin_grid_line"
                "color_skin_horizon_line" -> "color_skin_horizon_line"
                "color_skin_grid_dot" -> "color_skin_grid_dot"
                "color_skin_yellow" -> KEY_COLOR_SKIN_2_COUNT
                "color_skin_green" -> KEY_COLOR_SKIN_3_COUNT
                "color_skin_blue" -> KEY_COLOR_SKIN_5_COUNT
                "color_skin_red" -> "color_skin_6_count"
                "color_skin_grey" -> "color_skin_7_count"
                "color_skin_white" -> {
                    ++skinDefaultNum
                    KEY_COLOR_SKIN_1_COUNT
                }

                else -> ""
            }
            // The count is written even when skinNum is null, but only non-null counts are added
            // into skinNumAll.
            params[key] = skinNum.toString()
            if (skinNum != null) skinNumAll += skinNum
        }
        // 非默认皮肤数量
        params[KEY_NOT_DEFAULT_SKIN_COUNT] = (skinNumAll - skinDefaultNum).toString()
        // 未使用皮肤数量
        params[KEY_NO_SKIN_COUNT] = (numAll - skinNumAll).toString()
        // 便签数量类别
        val noteNumType = when (numAll) {
            in 1..9 -> TYPE_NOTE_NUM_ONE_TO_NINE
            in 10..20 -> TYPE_NOTE_NUM_TEN_TO_TWENTY
            in 21..50 -> TYPE_NOTE_NUM_TWENTY_ONE_TO_FIFTY
            in 51..100 -> TYPE_NOTE_NUM_FIFTY_ONE_TO_ONE_HUNDRED
            in 101..200 -> TYPE_NOTE_NUM_ONE_HUNDRED_ONE_TO_TWO_HUNDRED
            in 201..500 -> TYPE_NOTE_NUM_TWO_HUNDRED_ONE_TO_FIVE_HUNDRED
            else -> TYPE_NOTE_NUM_FIVE_HUNDRED_ONE_TO_MORE
        }
        params[KEY_NOTE_NUM_TYPE] = noteNumType.toString()
        // 便签类型
        val noteTypeCount = RichNoteRepository.getNotesTypeCountStatistics()
        // The type, image and summary counts are copied field by field from the repository result
        // objects into string templates. Renaming a field there needs a matching change here.
        params["only_text_count"] = "${noteTypeCount.mOnlyTextCount}"
        params["doodle_count"] = "${noteTypeCount.mJustDoodleCount}"
        params["record_count"] = "${noteTypeCount.mJustRecordCount}"
        params["file_count"] = "${noteTypeCount.mJustFileCount}"
        params["table_count"] = "${noteTypeCount.mTableCount}"
        // 便签插图数量
        val imageCount = RichNoteRepository.getNotesImageTypeCountStatistics()
        params["pic_count_1"] = "${imageCount.mOneImgNum}"
        params["pic_count_2"] = "${imageCount.mTwoImgNum}"
        params["pic_count_3"] = "${imageCount.mMoreImgNum}"
        // 摘要便签个数
        val summaryCount = RichNoteRepository.getNotesSummaryTypeCountStatistics()
        params["phone_count"] = "${summaryCount.mPhoneNum}"
        params["record_ai_count"] = "${summaryCount.mRecordNum}"
        params["file_ai_count"] = "${summaryCount.mFileNum}"
        // 打点
        OplusTrack.onCommon(context, "2001006", EVENT_NOTE_NUM, params)
    }

    @JvmStatic
    fun setEventNoteRemind() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_NOTE_REMIND, null)
    }

    @JvmStatic
    fun setEventNoteShareByDoc(context: Context?, tableCount: Int) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001002", "share_by_doc", HashMap<String, String>(1).apply {
            put("table_count", tableCount.toString())
        })
    }

    /**
     * A null duration goes through toString and arrives as "null". A real value keeps Double
     * formatting, such as "1.5".
     */
    @JvmStatic
    fun setEventNoteShareByH5(context: Context?, duration: Double?) {
        OplusTrack.onCommon(context, "2001002", "share_by_h5", HashMap<String, String>().apply {
            put(KEY_DURATION, duration.toString())
        })
    }

    /**
     * is_success carries the Boolean text "true" or "false", not the "1" and "0" used by many
     * other events.
     */
    @JvmStatic
    fun setEventNoteShareByH5Result(context: Context?, is_success: Boolean) {
        OplusTrack.onCommon(context, "2001002", "h5_share_result", HashMap<String, String>().apply {
            put(KEY_IS_SUCCESS, is_success.toString())
        })
    }

    /**
     * The PDF, doc and text share events send the application context and table_count as text
     * after a null check. The picture share event below sends the given context instead.
     */
    @JvmStatic
    fun setEventNoteShareByPdf(context: Context?, tableCount: Int) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001002", "share_by_pdf", HashMap<String, String>(1).apply {
            put("table_count", tableCount.toString())
        })
    }

    @JvmStatic
    fun setEventNoteShareCancel() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_NOTE_SHARE_CANCEL, null)
    }

    @JvmStatic
    fun setEventNoteShareDoc(context: Context?) {
        OplusTrack.onCommon(context, "2001002", EVENT_NOTE_SHARE_DOC, null)
    }

    /**
     * Drops num of 1 or less. Otherwise it buckets num with inclusive upper limits: 2 to 10 give
     * 0, then 20, 50, 100, 200, 500 and 1000 give 1 to 6, up to 30000 gives 7, and anything larger
     * gives 8. For example, num 35 sends type "2" along with "35".
     */
    @JvmStatic
    fun setEventNoteTextCount(context: Context?, num: Int) {
        val type = when {
            // The return inside the when leaves the method before any event is built, so no event
            // exists for tiny counts.
            num <= NUM_LENGTH_0 -> return
            num <= NUM_LENGTH_1 -> TYPE_NOTE_NUM_ONE_TO_NINE
            num <= NUM_LENGTH_2 -> TYPE_NOTE_NUM_TEN_TO_TWENTY
            num > NUM_LENGTH_2 && num <= NUM_LENGTH_3 -> TYPE_NOTE_NUM_TWENTY_ONE_TO_FIFTY
            num > NUM_LENGTH_3 && num <= NUM_LENGTH_4 -> TYPE_NOTE_NUM_FIFTY_ONE_TO_ONE_HUNDRED
            num > NUM_LENGTH_4 && num <= NUM_LENGTH_5 -> TYPE_NOTE_NUM_ONE_HUNDRED_ONE_TO_TWO_HUNDRED
            num > NUM_LENGTH_5 && num <= NUM_LENGTH_6 -> TYPE_NOTE_NUM_TWO_HUNDRED_ONE_TO_FIVE_HUNDRED
            num > NUM_LENGTH_6 && num <= NUM_LENGTH_7 -> TYPE_NOTE_NUM_FIVE_HUNDRED_ONE_TO_MORE
            num > NUM_LENGTH_7 && num <= NUM_LENGTH_8 -> NUM_TYPE_7
            else -> NUM_TYPE_8
        }
        OplusTrack.onCommon(context, "2001006", EVENT_NOTE_TEXT_COUNT, HashMap<String, String>(2).apply {
            put(KEY_WORD_COUNT_NUM, num.toString())
            put(KEY_COUNT_TYPE, type.toString())
        })
    }

    /**
     * Fetches ten bucketed text counts in one repository call and copies them to count_1 through
     * count_10 as text. It returns before the query when context is null.
     */
    @JvmStatic
    @WorkerThread
    fun setEventNoteTextNum(context: Context?) {
        if (context == null) return
        val statisticsCount = RichNoteRepository.getNotesTextCountStatistics()
        OplusTrack.onCommon(context.applicationContext, "2001006", EVENT_NOTE_TEXT_NUM, HashMap<String, String>().apply {
            put("count_1", "${statisticsCount.mCount1}")
            put("count_2", "${statisticsCount.mCount2}")
            put("count_3", "${statisticsCount.mCount3}")
            put("count_4", "${statisticsCount.mCount4}")
            put("count_5", "${statisticsCount.mCount5}")
            put("count_6", "${statisticsCount.mCount6}")
            put("count_7", "${statisticsCount.mCount7}")
            put("count_8", "${statisticsCount.mCount8}")
            put("count_9", "${statisticsCount.mCount9}")
            put("count_10", "${statisticsCount.mCount10}")
        })
    }

    @JvmStatic
    fun setEventNoteToDo(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001002", EVENT_NOTE_TODO, HashMap<String, String>(1).apply {
            put(KEY_ADD_TODO_STATUS, type.toString())
        })
    }

    @JvmStatic
    fun setEventNoteToTop() {
        val context = MyApplication.getAppContext() ?: return
        OplusTrack.onCommon(context, "2001003", "event_note_to_top", null)
    }

    @JvmStatic
    fun setEventNoteTodoStatus(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001002", EVENT_NOTE_TODO_STATUS, HashMap<String, String>(1).apply {
            put(KEY_TODO_STATUS, type.toString())
        })
    }

    /**
     * The count is the size of the widget map that NoteWidgetInfoMap returns for this context,
     * read at the moment of the call.
     */
    @JvmStatic
    fun setEventNoteWidgetCount(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001014", "event_note_widget_count", hashMapOf(KEY_COUNT to NoteWidgetInfoMap.getInstance(context).size().toString()))
    }

    @JvmStatic
    fun setEventNoteWidgetToNoteViewEditActivity(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001014", "event_note_widget_to_activity", null)
    }

    /**
     * Reads all folders except the encrypt and sync ones and first sends the notebook-number event
     * for that count minus one. It then tallies covers against CoverCatalog.covers. Folders with
     * an empty cover count as not set. Covers not found in the catalog are skipped and counted
     * nowhere. Every catalog cover is sent with its count, including zeros.
     */
    @JvmStatic
    fun setEventNotebookCover() {
        try {
            var notSetCover = 0
            val folderList = FolderUtil.getInstance().queryAllFoldersExceptEncryptSync()
            setEventNotebookNum(folderList.size - 1)
            val coverArray = CoverCatalog.covers
            // coverNum is parallel to the catalog. Index i holds how many folders use covers[i],
            // so the catalog order decides the pairing.
            val coverNum = IntArray(coverArray.size)
            for (folder in folderList) {
                val cover = folder.extra.getCover()
                if (TextUtils.isEmpty(cover)) {
                    notSetCover++
                } else {
                    val index = CoverCatalog.covers.indexOf(cover)
                    // indexOf returns -1 for a cover missing from the catalog. continue then skips
                    // the folder, so it falls in neither the per-cover counts nor notSetCover.
                    if (index == -1) continue
                    val num = coverNum[index]
                    coverNum[index] = num + 1
                }
            }
            // Example: catalog [A, B], with folders using covers A, A, an empty cover and one
            // unknown cover, gives A "2", B "0" and key_not_cover "1". key_not_default_cover_num
            // is 4 − 1 − 1 = "2".
            val params = HashMap<String, String>().apply {
                for (i in coverArray.indices) {
                    put(CoverCatalog.covers[i], coverNum[i].toString())
                }
                put(KEY_NOT_DEFAULT_COVER_NUM, (folderList.size - 1 - notSetCover).toString())
                put(KEY_NOT_COVER, notSetCover.toString())
            }
            OplusTrack.onCommon(MyApplication.getAppContext(), "2001022", EVENT_NOTEBOOK_COVER, params)
        } catch (e: Exception) {
            e.printStackTrace()
            NoteLoggers.untitledLogger.error(TAG, e.message)
        }
    }

    @JvmStatic
    fun setEventNotebookEdit(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001022", EVENT_NOTEBOOK_EDIT, HashMap<String, String>(1).apply {
            put(KEY_TYPE, type.toString())
        })
    }

    /**
     * The only sender here is setEventNotebookCover, which passes the folder count minus one. For
     * example, 7 maps to TYPE_FOLDER_NUM_SIX_TO_TEN, which is sent as "5".
     */
    private fun setEventNotebookNum(noteNum: Int) {
        // The thresholds are cumulative with strict greater-than. Counts of 6 to 10 land in the
        // six-to-ten bucket, 11 to 20 in the eleven-to-twenty bucket and anything above 20 in the
        // twenty-one-plus bucket.
        val numType = when {
            noteNum > NUM_TWENTY -> TYPE_FOLDER_NUM_TWENTY_ONE_TO_MORE
            noteNum > NUM_NOTEBOOK_COUNT_6 -> TYPE_FOLDER_NUM_ELEVEN_TO_TWENTY
            noteNum > NUM_NOTEBOOK_COUNT_5 -> TYPE_FOLDER_NUM_SIX_TO_TEN
            noteNum > NUM_NOTEBOOK_COUNT_3 -> TYPE_FOLDER_NUM_FOUR_TO_FIVE
            noteNum > NUM_NOTEBOOK_COUNT_2 -> TYPE_FOLDER_NUM_THREE
            noteNum > NUM_NOTEBOOK_COUNT_1 -> TYPE_FOLDER_NUM_TWO
            noteNum > NUM_NOTEBOOK_COUNT_0 -> TYPE_FOLDER_NUM_ONE
            else -> TYPE_FOLDER_NUM_ZERO
        }
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001022", EVENT_NOTEBOOK_NUM, HashMap<String, String>(1).apply {
            put(KEY_COUNT_TYPE, numType.toString())
        })
    }

    @JvmStatic
    fun setEventNotifyNoteFromPhone(context: Context?) {
        OplusTrack.onCommon(context, TAG_ADD_NOTE, EVENT_VIEW_NOTE_BY_PHONE, null)
    }

    /**
     * Returns on a null context. The topped count is put under a literal topped_count key in the
     * "2001003" group.
     */
    @JvmStatic
    fun setEventNumMemoTopped(context: Context?, count: Int) {
        if (context == null) return
        val params = HashMap<String, String>()
        params["topped_count"] = count.toString()
        OplusTrack.onCommon(context, "2001003", "num_memo_topped", params)
    }

    /**
     * Sends one separate event per skin entry, each with the skin id and its count as text. An
     * empty map sends nothing, and the order follows HashMap iteration, not note order.
     */
    private fun setEventOnLineSkinNum(skinMap: HashMap<String, Int>) {
        for (skin in skinMap.entries) {
            OplusTrack.onCommon(MyApplication.getAppContext(), "2001023", EVENT_ONLINE_SKIN_NUM, HashMap<String, String>(2).apply {
                put(KEY_SKIN_ID, skin.key)
                put(KEY_COUNT, skin.value.toString())
            })
        }
    }

    @JvmStatic
    fun setEventOpenAppWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", EVENT_ENTER_APP, null)
    }

    /**
     * Returns on a null context but sends with the application context. is_change is inverted: a
     * changed note sends "0" and an unchanged one "1". edit_duration is added only when non-null,
     * and has_unsupport_feature is "1" when isHighVersion is true. The capacity of 2 is only a
     * starting size for what can be five entries.
     */
    @JvmStatic
    fun setEventOpenMemo(context: Context?, isChangeNote: Boolean, tableCount: Int, editDuration: Long?, isHighVersion: Boolean, noteId: String?) {
        if (context == null) return
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_OPEN_MEMO, HashMap<String, String?>(2).apply {
            put(KEY_IS_CHANGE, if (isChangeNote) "0" else "1")
            editDuration?.let { put("edit_duration", it.toString()) }
            put("table_count", tableCount.toString())
            put(KEY_HAS_UNSUPPORT_FEATURE, if (isHighVersion) "1" else "0")
            put("note_id", noteId)
        })
    }

    @JvmStatic
    fun setEventOpenNote() {
        val context = MyApplication.getAppContext() ?: return
        OplusTrack.onCommon(context, "2001003", "event_open_note", null)
    }

    @JvmStatic
    fun setEventOpenNotification(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001010", EVENT_TODO_OPEN_NOTIFICATION, null)
    }

    @JvmStatic
    fun setEventOpenNotificationSetting(context: Context?) {
        OplusTrack.onCommon(context, "2001009", EVENT_OPEN_NOTIFICATION_SETTING, HashMap<String, String>(1).apply {
            put(KEY_EVENT_OPEN_NOTIFICATION_SETTING_TYPE, TYPE_OPEN_NOTIFICATION_SETTING.toString())
        })
    }

    @JvmStatic
    fun setEventOpenRecentNoteCard(context: Context?) {
        OplusTrack.onCommon(context, "2001005", EVENT_OPEN_RECENT_NOTE_CARD, null)
    }

    @JvmStatic
    fun setEventPaintComplete() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", EVENT_PAINT_COMPLETE, null)
    }

    /**
     * isCreate maps to "1" and anything else to "0" under key_paint_is_create.
     */
    @JvmStatic
    fun setEventPaintOpen(isCreate: Boolean) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", EVENT_PAINT_OPEN, HashMap<String, String>().apply {
            put(KEY_PAINT_IS_CREATE, if (isCreate) "1" else "0")
        })
    }

    /**
     * The event id here is the literal text of the public EVENT_PAINT_OPERATION, and the key is
     * the public KEY_PAINT_OPERATION. Callers can use TYPE_PAINT_SHARE, TYPE_PAINT_FINISH or
     * TYPE_PAINT_BACK (3, 4, 5) as type.
     */
    @JvmStatic
    fun setEventPaintOperation(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001028", "event_paint_operation", HashMap<String, String>().apply {
            put(KEY_PAINT_OPERATION, type.toString())
        })
    }

    @JvmStatic
    fun setEventPaintRedo() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", EVENT_PAINT_REDO, null)
    }

    /**
     * The pen type is the runtime class's simpleName. A subclass reports its own name, and
     * renaming a Pen class changes the reported value. The alpha, color and stroke variants send
     * the same event id with one extra key each.
     */
    @JvmStatic
    fun setEventPaintSelectPen(selectedPen: Pen) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", EVENT_PAINT_SELECT_PEN, HashMap<String, String>().apply {
            put(KEY_PAINT_SELECT_PEN_TYPE, selectedPen.javaClass.simpleName)
        })
    }

    /**
     * The alpha's text gets a literal "%" appended, so an alpha of 60 is sent as "60%".
     */
    @JvmStatic
    fun setEventPaintSelectPenAlpha(selectedPen: Pen) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", EVENT_PAINT_SELECT_PEN, HashMap<String, String>().apply {
            put(KEY_PAINT_SELECT_PEN_TYPE, selectedPen.javaClass.simpleName)
            put(KEY_PAINT_SELECT_ALPHA, selectedPen.alpha.toString() + "%")
        })
    }

    @JvmStatic
    fun setEventPaintSelectPenColor(selectedPen: Pen) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", EVENT_PAINT_SELECT_PEN, HashMap<String, String>().apply {
            put(KEY_PAINT_SELECT_PEN_TYPE, selectedPen.javaClass.simpleName)
            put(KEY_PAINT_SELECT_COLOR, selectedPen.color.toString())
        })
    }

    /**
     * This sends the stroke's name property, not its position or numeric size.
     */
    @JvmStatic
    fun setEventPaintSelectPenStroke(selectedPen: Pen) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", EVENT_PAINT_SELECT_PEN, HashMap<String, String>().apply {
            put(KEY_PAINT_SELECT_PEN_TYPE, selectedPen.javaClass.simpleName)
            put(KEY_PAINT_SELECT_STROKE, selectedPen.stroke.name)
        })
    }

    @JvmStatic
    fun setEventPaintUndo() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", EVENT_PAINT_UNDO, null)
    }

    @JvmStatic
    fun setEventPaintVisibleDuration(duration: Long) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", EVENT_PAINT_VISIBLE_DURATION, HashMap<String, String>().apply {
            put(KEY_PAINT_VISIBLE_DURATION, duration.toString())
        })
    }

    @JvmStatic
    fun setEventPictureCombinationOperation(context: Context?, operate: String?) {
        val params = HashMap<String, String?>().apply {
            put(PICTURE_OPERATE, operate)
        }
        OplusTrack.onCommon(context, TAG_CALL_SUMMARY, PICTURE_COMBINATION_EVENT, params)
    }

    @JvmStatic
    fun setEventQuickPaintActivity() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", KEY_PAINT_QUICKPAINT_ACTIVITY, null)
    }

    @JvmStatic
    fun setEventQuickPaintCreate() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", KEY_PAINT_QUICKPAINT_CREATE, null)
    }

    @JvmStatic
    fun setEventQuickPaintShare() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001028", KEY_PAINT_QUICKPAINT_SHARE, null)
    }

    @JvmStatic
    fun setEventRecoverNote(context: Context?, type: Int) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001008", EVENT_RECOVER_NOTE, HashMap<String, String>(1).apply {
            put(KEY_RECOVER_TYPE, type.toString())
        })
    }

    /** A notebook renamed in the notebook panel. */
    @JvmStatic
    fun setEventRenameFolder(context: Context?) {
        OplusTrack.onCommon(context, "2001022", "event_rename_folder", null)
    }

    /**
     * The redo and undo wrappers carry no arguments. Each fixes one click-type code and leaves the
     * sending to setEventWithUndoClickType.
     */
    @JvmStatic
    fun setEventRedoCapClick() {
        setEventWithUndoClickType(TYPE_REDO_CAP_CLICK)
    }

    @JvmStatic
    fun setEventRedoClick() {
        setEventWithUndoClickType(TYPE_REDO_CLICK)
    }

    @JvmStatic
    fun setEventRedoClickWhenPaint() {
        setEventWithUndoClickType(TYPE_REDO_CLICK_WHEN_PAINT)
    }

    /**
     * The repeat-reminder events each send a bare event id in the "2001029" group. There is one id
     * per repeat choice, plus the entrance and success events.
     */
    @JvmStatic
    fun setEventRepeatEveryDay() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001029", EVENT_REPEAT_EVERY_DAY, null)
    }

    @JvmStatic
    fun setEventRepeatEveryMonth() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001029", EVENT_REPEAT_EVERY_MONTH, null)
    }

    @JvmStatic
    fun setEventRepeatEveryTwoWeeks() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001029", EVENT_REPEAT_EVERY_TWO_WEEKS, null)
    }

    @JvmStatic
    fun setEventRepeatEveryWeek() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001029", EVENT_REPEAT_EVERY_WEEK, null)
    }

    @JvmStatic
    fun setEventRepeatEveryYear() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001029", EVENT_REPEAT_EVERY_YEAR, null)
    }

    @JvmStatic
    fun setEventRepeatOnlyOnce() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001029", EVENT_REPEAT_ONLY_ONCE, null)
    }

    @JvmStatic
    fun setEventRepeatReminderEntrance() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001029", EVENT_REPEAT_REMINDER_ENTRANCE, null)
    }

    @JvmStatic
    fun setEventRepeatSetSuccessfully() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001029", EVENT_REPEAT_SET_SUCCESSFULLY, null)
    }

    @JvmStatic
    fun setEventRestoreToDoWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", EVENT_RESTORE_TODO_WIDGET, null)
    }

    /**
     * This fixes key_type to TYPE_ROOM_UPGRADE_FAILED ("1") under the shared db_upgrade_failed
     * event. The exception text, possibly null, goes under key_exception.
     */
    @JvmStatic
    fun setEventRoomDbUpgradeFailed(context: Context?, exception: String?) {
        OplusTrack.onCommon(context, "2001012", "db_upgrade_failed", HashMap<String, String?>(2).apply {
            put(KEY_TYPE, TYPE_ROOM_UPGRADE_FAILED)
            put(KEY_EXCEPTION, exception)
        })
    }

    /**
     * This is the same shape as the room upgrade failure but with the to-do migration code "2".
     */
    @JvmStatic
    fun setEventRoomTodoMigrationFailed(context: Context?, exception: String?) {
        OplusTrack.onCommon(context, "2001012", "db_upgrade_failed", HashMap<String, String?>(2).apply {
            put(KEY_TYPE, TYPE_MIGRATE_TODO_FAILED)
            put(KEY_EXCEPTION, exception)
        })
    }

    @JvmStatic
    fun setEventSaveNoteFileCount(count: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_ID_SAVE_FILE_COUNT, HashMap<String, String>().apply {
            put(KEY_COUNT, count.toString())
        })
    }

    @JvmStatic
    fun setEventSearchNote(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001003", "event_search_note", null)
    }

    @JvmStatic
    fun setEventSelectAllDeleteNote(context: Context?) {
        OplusTrack.onCommon(context, "2001008", EVENT_SELECT_ALL_DELETE_NOTE, HashMap<String, String>(1).apply {
            put(KEY_SELECT_ALL_DELETE_TYPE, TYPE_SELECT_ALL_DELETE.toString())
        })
    }

    /**
     * Sends only when the folder's guid equals the fixed literal. Any other folder produces no
     * event at all. No parameters are attached.
     */
    @JvmStatic
    fun setEventSelectAllNote(folderInfo: FolderInfo) {
        if ("00000000_0000_0000_0000_000000000000" == folderInfo.guid) {
            OplusTrack.onCommon(MyApplication.getAppContext(), "2001017", EVENT_SELECT_ALL_NOTE, null)
        }
    }

    @JvmStatic
    fun setEventSelectSyncNotebook(context: Context?) {
        OplusTrack.onCommon(context, "2001004", SELECT_SYNC_NOTEBOOK, null)
    }

    /**
     * The close and open sync-switch events take number as a string and put it as given, so null
     * stays a null value.
     */
    @JvmStatic
    fun setEventSelectSyncNotebookSwitchClose(context: Context?, number: String?) {
        val params = HashMap<String, String?>().apply {
            put(SWITCH_CLOSE_NUMBER, number)
        }
        OplusTrack.onCommon(context, "2001004", SELECT_SYNC_NOTEBOOK_SWITCH_CLOSE, params)
    }

    @JvmStatic
    fun setEventSelectSyncNotebookSwitchOpen(context: Context?, number: String?) {
        val params = HashMap<String, String?>().apply {
            put(SWITCH_OPEN_NUMBER, number)
        }
        OplusTrack.onCommon(context, "2001004", SELECT_SYNC_NOTEBOOK_SWITCH_OPEN, params)
    }

    @JvmStatic
    fun setEventSetAlarm(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001009", EVENT_SET_ALARM, HashMap<String, String>(1).apply {
            put(KEY_EVENT_SET_ALARM_TYPE, type.toString())
        })
    }

    /**
     * true sends "1" and false sends "0" under is_set_cover, always with the application context.
     */
    @JvmStatic
    fun setEventSetCoverFromCreateNotebook(isSetCover: Boolean) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001017", "event_set_cover_from_create_notebook", HashMap<String, String>().apply {
            put(KEY_IS_SET_COVER, if (isSetCover) "1" else "0")
        })
    }

    @JvmStatic
    fun setEventSettingOpenCount(context: Context?) {
        OplusTrack.onCommon(context, "2001015", EVENT_SETTING_COUNT, null)
    }

    /**
     * Unlike the other share methods, this sends the given context after its null check, not the
     * application context. table_count is added only when tableCount is non-null.
     */
    @JvmStatic
    fun setEventShareNoteByPic(context: Context?, type: Int, tableCount: Int?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001002", "share_by_pic", HashMap<String, String>(2).apply {
            put(KEY_SHARE_BY_PIC_TYPE, type.toString())
            tableCount?.let { put("table_count", it.toString()) }
        })
    }

    @JvmStatic
    fun setEventShareNoteByText(context: Context?, tableCount: Int) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001002", "share_by_text", HashMap<String, String>(1).apply {
            put("table_count", tableCount.toString())
        })
    }

    @JvmStatic
    fun setEventShowNotification(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001010", EVENT_TODO_SHOW_NOTIFICATION, null)
    }

    /**
     * Only a sortRule of exactly 1 selects create time, and any other value selects update time.
     * isGrid picks the grid or list entry. For example, rule 1 in grid mode sends "2". The type is
     * worked out before the context lookup, so a missing application context still sends nothing.
     */
    @JvmStatic
    fun setEventSortRule(sortRule: Int, isGrid: Boolean) {
        val type = if (isGrid) {
            if (sortRule == 1) {
                SortRuleType.SORT_RULE_BY_CREATE_TIME_ON_GRID_MODE
            } else {
                SortRuleType.SORT_RULE_BY_UPDATE_TIME_ON_GRID_MODE
            }
        } else {
            if (sortRule == 1) {
                SortRuleType.SORT_RULE_BY_CREATE_TIME_ON_LIST_MODE
            } else {
                SortRuleType.SORT_RULE_BY_UPDATE_TIME_ON_LIST_MODE
            }
        }
        val context = MyApplication.getAppContext() ?: return
        val params = HashMap<String, String>().apply {
            put("sort_rule_type", type.mType.toString())
        }
        OplusTrack.onCommon(context, "2001003", "event_sort_rule", params)
    }

    @JvmStatic
    fun setEventSpeechNoteDictation(context: Context?) {
        OplusTrack.onCommon(context, "2001002", EVENT_SPEECH_NOTE_DICTATION, null)
    }

    @JvmStatic
    fun setEventSpeechRevise(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001002", EVENT_SPEECH_REVISE, null)
    }

    /** A plain event of the given category and name, with its optional data. */
    @JvmStatic
    fun setEventActionNormal(context: Context?, category: String, event: String, data: Map<String, String>?) {
        OplusTrack.onCommon(context, category, event, data)
    }

    @JvmStatic
    fun setEventSplitScreenNote() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_SPLIT_SCREEN_NOTE, null)
    }

    @JvmStatic
    fun setEventSummaryFirstScreenTime(context: Context?, noteId: String?, time: String?) {
        if (context == null) return
        val params = HashMap<String, String?>().apply {
            put(SUMMARY_NOTE_ID, noteId)
            put(KEY_SUMMARY_FIRST_SCREEN_TIME, time)
        }
        OplusTrack.onCommon(context, "2001036", EVENT_SUMMARY_FIRST_SCREEN_TIME, params)
    }

    @JvmStatic
    fun setEventSummaryProcessTime(context: Context?, noteId: String?, time: String?) {
        if (context == null) return
        val params = HashMap<String, String?>().apply {
            put(SUMMARY_NOTE_ID, noteId)
            put(KEY_SUMMARY_PROCESS_TIME, time)
        }
        OplusTrack.onCommon(context, "2001036", EVENT_SUMMARY_PROCESS_TIME, params)
    }

    /**
     * noteType and errorCode go out as text, and state stays as given. hashMapOf infers nullable
     * string values because state may be null.
     */
    @JvmStatic
    fun setEventSummaryRecreateClick(state: String?, noteType: Int, errorCode: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_ID_RECREATE_CLICK, hashMapOf(
            KEY_OPERATION_STATE to state,
            KEY_OF_NOTE_TYPE to noteType.toString(),
            KEY_ERROR_REASON to errorCode.toString()
        ))
    }

    @JvmStatic
    fun setEventSummaryStopClick() {
        // This sends an empty map rather than null, so the event carries a map with no entries.
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_ID_SUMMARY_STOP_CLICK, HashMap<String, String>().apply { })
    }

    @JvmStatic
    fun setEventSwitchNote(context: Context?, type: Int) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001003", "event_switch_note", HashMap<String, String>().apply {
            put("switch_type", type.toString())
        })
    }

    @JvmStatic
    fun setEventSwitchNotebookCover() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001017", "event_switch_notebook_cover", null)
    }

    @JvmStatic
    fun setEventTabChange(code: Int) {
        val context = MyApplication.getAppContext() ?: return
        val params = HashMap<String, String>()
        params["key_tab_change"] = code.toString()
        OplusTrack.onCommon(context, "2001003", "event_tab_change", params)
    }

    @JvmStatic
    fun setEventThreadStartToDoWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", "event_thread_start_todo_widget", null)
    }

    @JvmStatic
    fun setEventThreadSynchronizedToDoWidget(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", EVENT_THREAD_SYNCHRONIZED_TODO_WIDGET, null)
    }

    /**
     * The three title summary senders are private and used only by calculateNoteNum. Each sends
     * one or two counts under the generic count keys in the "2001021" group.
     */
    private fun setEventTitleNoteHasTitleNum(titleNum: Int, emoticonNum: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001021", "event_title_note_has_title_num", HashMap<String, String>().apply {
            put(KEY_COUNT, titleNum.toString())
            put(KEY_COUNT_EMOTICON, emoticonNum.toString())
        })
    }

    private fun setEventTitleNoteNotTitleNum(notTitleAndContent: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001021", "event_title_note_not_title_num", HashMap<String, String>().apply {
            put(KEY_COUNT, notTitleAndContent.toString())
        })
    }

    private fun setEventTitleNoteOnlyTitleNum(contentBlank: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001021", "event_title_note_only_title_num", HashMap<String, String>().apply {
            put(KEY_COUNT, contentBlank.toString())
        })
    }

    @JvmStatic
    fun setEventTitleOperation(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001021", "event_title_operation", HashMap<String, String>().apply {
            put(KEY_TYPE, type.toString())
        })
    }

    /**
     * Only calculateNoteNum calls this, once per titled note. It drops lengths of 0 or less and
     * buckets with inclusive upper limits 10, 20, 30 and 40, giving codes 0 to 3, and anything
     * longer gives 4. For example, a 25-character title sends "2".
     */
    private fun setEventTitleWordNum(count: Int) {
        val type = when {
            count <= NUM_ZERO -> return
            count <= NUM_TITLE_LENGTH_0 -> TYPE_NOTE_NUM_ONE_TO_NINE
            count > NUM_TITLE_LENGTH_0 && count <= NUM_TITLE_LENGTH_1 -> TYPE_NOTE_NUM_TEN_TO_TWENTY
            count > NUM_TITLE_LENGTH_1 && count <= NUM_TITLE_LENGTH_2 -> TYPE_NOTE_NUM_TWENTY_ONE_TO_FIFTY
            count > NUM_TITLE_LENGTH_2 && count <= NUM_TITLE_LENGTH_3 -> TYPE_NOTE_NUM_FIFTY_ONE_TO_ONE_HUNDRED
            else -> TYPE_NOTE_NUM_ONE_HUNDRED_ONE_TO_TWO_HUNDRED
        }
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001021", "event_title_word_num", HashMap<String, String>(1).apply {
            put(KEY_COUNT_TYPE, type.toString())
        })
    }

    /**
     * Returns on a null context or a num of 0 or less. It buckets with inclusive upper limits 10,
     * 20, 50, 100, 200, 500, 1000 and 10000, giving codes 0 to 7, and anything larger gives 8. For
     * example, 700 characters send code "6". The raw count and its bucket are sent together.
     */
    @JvmStatic
    fun setEventToDoTextCount(context: Context?, num: Int) {
        if (context == null) return
        val wordNumType = when {
            num <= NUM_TODO_LENGTH_0 -> return
            num <= NUM_TODO_LENGTH_1 -> TYPE_NOTE_NUM_ONE_TO_NINE
            num > NUM_TODO_LENGTH_1 && num <= NUM_TODO_LENGTH_2 -> TYPE_NOTE_NUM_TEN_TO_TWENTY
            num > NUM_TODO_LENGTH_2 && num <= NUM_TODO_LENGTH_3 -> TYPE_NOTE_NUM_TWENTY_ONE_TO_FIFTY
            num > NUM_TODO_LENGTH_3 && num <= NUM_TODO_LENGTH_4 -> TYPE_NOTE_NUM_FIFTY_ONE_TO_ONE_HUNDRED
            num > NUM_TODO_LENGTH_4 && num <= NUM_TODO_LENGTH_5 -> TYPE_NOTE_NUM_ONE_HUNDRED_ONE_TO_TWO_HUNDRED
            num > NUM_TODO_LENGTH_5 && num <= NUM_TODO_LENGTH_6 -> TYPE_NOTE_NUM_TWO_HUNDRED_ONE_TO_FIVE_HUNDRED
            num > NUM_TODO_LENGTH_6 && num <= NUM_TODO_LENGTH_7 -> TYPE_NOTE_NUM_FIVE_HUNDRED_ONE_TO_MORE
            num > NUM_TODO_LENGTH_7 && num <= NUM_TODO_LENGTH_8 -> NUM_TODO_TYPE_7
            else -> NUM_TODO_TYPE_8
        }
        val params = HashMap<String, String>().apply {
            put(KEY_ALL_TODO_TEXT_COUNT, num.toString())
            put(KEY_TODO_COUNT, wordNumType.toString())
        }
        OplusTrack.onCommon(context, "2001010", EVENT_TODO_TEXT_COUNT, params)
    }

    @JvmStatic
    fun setEventTodoCancel() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001010", EVENT_TODO_CANCEL, null)
    }

    @JvmStatic
    fun setEventTodoCardOperation(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001005", EVENT_TODO_CARD_OPERATION, HashMap<String, String>().apply {
            put(KEY_TODO_CARD_OPERATION, type.toString())
        })
    }

    @JvmStatic
    fun setEventTodoDragOut(count: Int, result: Int) {
        setEventListDragOut(DRAG_LIST_TYPE_TODO, count, result)
    }

    @JvmStatic
    fun setEventTodoEditCancel() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001010", EVENT_TODO_EDIT_CANCEL, null)
    }

    @JvmStatic
    fun setEventTodoMoreEdit(context: Context?) {
        OplusTrack.onCommon(context, "2001010", EVENT_TODO_MORE_EDIT, null)
    }

    @JvmStatic
    fun setEventTodoMoreHideFinish(context: Context?) {
        OplusTrack.onCommon(context, "2001010", EVENT_TODO_MORE_HIDE_FINISH, null)
    }

    @JvmStatic
    fun setEventTodoMoreShowFinish(context: Context?) {
        OplusTrack.onCommon(context, "2001010", EVENT_TODO_MORE_SHOW_FINISH, null)
    }

    @JvmStatic
    fun setEventTodoNewButton() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001010", EVENT_TODO_NEW_BUTTON, null)
    }

    /**
     * Queries the done and undone to-do counts inside the map builder. It buckets each with strict
     * greater-than checks against 500, 200, 100, 50, 20 and 9, from the top down. For example, 150
     * finished gives 4, 10 gives 1 and 0 gives 0. Both raw counts and both buckets go out in one
     * event.
     */
    @JvmStatic
    fun setEventTodoNum(context: Context?) {
        val params = HashMap<String, String>().apply {
            // 已完成待办数量
            val toDoFinishedNum = ToDoRepository.getInstance().countOfDone()
            put(KEY_ALL_FINISHED_TODO_NUM, toDoFinishedNum.toString())
            val finishedType = when {
                toDoFinishedNum > NUM_FIVE_HUNDRED -> TYPE_FINISHED_TODO_NUM_FIVE_HUNDRED_TO_MORE
                toDoFinishedNum > NUM_TWO_HUNDRED -> TYPE_FINISHED_TODO_NUM_TWO_HUNDRED_AND_ONE_TO_FIVE_HUNDRED
                toDoFinishedNum > NUM_ONE_HUNDRED -> TYPE_FINISHED_TODO_NUM_ONE_HUNDRED_AND_ONE_TO_TWO_HUNDRED
                toDoFinishedNum > NUM_FIFTY -> TYPE_FINISHED_TODO_NUM_FIFTY_ONE_TO_ONE_HUNDRED
                toDoFinishedNum > NUM_TWENTY -> TYPE_FINISHED_TODO_NUM_TWENTY_ONE_TO_FIFTY
                toDoFinishedNum > NUM_NINE -> TYPE_FINISHED_TODO_NUM_TEN_TO_TWENTY
                else -> TYPE_FINISHED_TODO_NUM_ONE_TO_NINE
            }
            put(KEY_FINISHED_TODO_NUM_TYPE, finishedType.toString())
            // 未完成待办数量
            val toDoUnfinishedNum = ToDoRepository.getInstance().countOfUndone()
            put(KEY_ALL_UNFINISHED_TODO_NUM, toDoUnfinishedNum.toString())
            val unfinishedType = when {
                toDoUnfinishedNum > NUM_FIVE_HUNDRED -> TYPE_UNFINISHED_TODO_NUM_FIVE_HUNDRED_TO_MORE
                toDoUnfinishedNum > NUM_TWO_HUNDRED -> TYPE_UNFINISHED_TODO_NUM_TWO_HUNDRED_AND_ONE_TO_FIVE_HUNDRED
                toDoUnfinishedNum > NUM_ONE_HUNDRED -> TYPE_UNFINISHED_TODO_NUM_ONE_HUNDRED_AND_ONE_TO_TWO_HUNDRED
                toDoUnfinishedNum > NUM_FIFTY -> TYPE_UNFINISHED_TODO_NUM_FIFTY_ONE_TO_ONE_HUNDRED
                toDoUnfinishedNum > NUM_TWENTY -> TYPE_UNFINISHED_TODO_NUM_TWENTY_ONE_TO_FIFTY
                toDoUnfinishedNum > NUM_NINE -> TYPE_UNFINISHED_TODO_NUM_TEN_TO_TWENTY
                else -> TYPE_UNFINISHED_TODO_NUM_ONE_TO_NINE
            }
            put(KEY_UNFINISHED_TODO_NUM_TYPE, unfinishedType.toString())
        }
        OplusTrack.onCommon(context, "2001006", EVENT_TODO_NUM, params)
    }

    @JvmStatic
    fun setEventTodoPluginAdd(context: Context?) {
        OplusTrack.onCommon(context, "2001010", EVENT_TODO_PLUGIN_ADD, null)
    }

    /**
     * Takes no argument and always sends TYPE_TODO_DEFAULT_PAGE_NOTE, which is "0", under
     * key_sort_todo.
     */
    @JvmStatic
    fun setEventTodoSort() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001010", EVENT_SORT_TODO, HashMap<String, String>(1).apply {
            put(KEY_SORT_TODO, TYPE_TODO_DEFAULT_PAGE_NOTE.toString())
        })
    }

    /**
     * These widget methods take a non-null Context. A Kotlin caller cannot pass null, and a Java
     * caller passing null fails the parameter check before anything is sent.
     */
    @JvmStatic
    fun setEventTodoWidgetChangeOpaque(context: Context) {
        OplusTrack.onCommon(context.applicationContext, "2001013", "event_todo_widget_change_opaque", null)
    }

    @JvmStatic
    fun setEventTodoWidgetCurrentOpaque(context: Context, opaque: Int) {
        OplusTrack.onCommon(context.applicationContext, "2001013", "event_todo_widget_current_opaque", HashMap<String, String>().apply {
            put(KEY_TODO_WIDGET_OPAQUE, opaque.toString())
        })
    }

    @JvmStatic
    fun setEventTodoWidgetHideOrShowCompleteTodo(context: Context, showOrHide: Int) {
        OplusTrack.onCommon(context.applicationContext, "2001013", "event_todo_widget_hide_or_show_complete", HashMap<String, String>().apply {
            put(KEY_TODO_WIDGET_HIDE_OR_SHOW_TODO, showOrHide.toString())
        })
    }

    @JvmStatic
    fun setEventTodoWidgetStatus(context: Context?, type: Int) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", EVENT_TODO_WIDGET_STATUS, HashMap<String, String>().apply {
            put(KEY_WIDGET_STATUS, type.toString())
        })
    }

    @JvmStatic
    fun setEventTodoWidgetToSetting(context: Context) {
        OplusTrack.onCommon(context.applicationContext, "2001013", "event_todo_widget_to_setting", null)
    }

    /**
     * The list and detail top events share the EVENT_NOTE_TOP id and top_status key but use
     * different group literals. Only this list version returns early on a null context.
     */
    @JvmStatic
    fun setEventTopped(context: Context?, type: Int) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001003", EVENT_NOTE_TOP, HashMap<String, String>().apply {
            put(KEY_TOP_STATUS, type.toString())
        })
    }

    @JvmStatic
    fun setEventToppedDetails(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001002", EVENT_NOTE_TOP, HashMap<String, String>(1).apply {
            put(KEY_TOP_STATUS, type.toString())
        })
    }

    @JvmStatic
    fun setEventUndoCapClick() {
        setEventWithUndoClickType(TYPE_UNDO_CAP_CLICK)
    }

    @JvmStatic
    fun setEventUndoClick() {
        setEventWithUndoClickType(TYPE_UNDO_CLICK)
    }

    @JvmStatic
    fun setEventUndoClickWhenPaint() {
        setEventWithUndoClickType(TYPE_UNDO_CLICK_WHEN_PAINT)
    }

    @JvmStatic
    fun setEventUndoImage() {
        setEventWithUndoClickType(TYPE_UNDO_IMAGE_CLICK)
    }

    @JvmStatic
    fun setEventUndoText() {
        setEventWithUndoClickType(TYPE_UNDO_TEXT_CLICK)
    }

    @JvmStatic
    fun setEventUndoTodo() {
        setEventWithUndoClickType(TYPE_UNDO_TODO_CLICK)
    }

    @JvmStatic
    fun setEventUpdateTodoHeight(context: Context?, height: Int) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001013", EVENT_UPDATE_TODO_HEIGHT, HashMap<String, String>().apply {
            put(KEY_WIDGET_HEIGHT, height.toString())
        })
    }

    @JvmStatic
    fun setEventUserAgreement() {
        val context = MyApplication.getAppContext() ?: return
        OplusTrack.onCommon(context, "2001003", "event_user_agreement", null)
    }

    /**
     * category, mimeType and fileSize are put as given and may be null. duration goes through
     * toString, so a null duration arrives as "null". viewMethod is sent as text.
     */
    @JvmStatic
    fun setEventViewFile(category: String?, mimeType: String?, viewMethod: Int, fileSize: String?, duration: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_ID_VIEW_FILE, HashMap<String, String?>().apply {
            put(KEY_FILE_CATEGORY, category)
            put(KEY_FILE_MIMETYPE, mimeType)
            put(KEY_FILE_SIZE, fileSize)
            put(KEY_VIEW_FILE_METHOD, viewMethod.toString())
            put(KEY_FILE_DURATION, duration.toString())
        })
    }

    @JvmStatic
    fun setEventViewSummaryForm(from: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_CALL_SUMMARY, EVENT_SUMMARY_VIEW_FROM, hashMapOf(
            KEY_VIEW_FROM to from,
        ))
    }

    @JvmStatic
    fun setEventWidghtOperation(type: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001010", EVENT_WIDGHT_OPERATION, HashMap<String, String>(1).apply {
            put(KEY_TYPE, type.toString())
        })
    }

    /**
     * This is the single sender for all undo and redo wrappers. Each wrapper passes one fixed
     * code, sent as text under undo_click_type in the "2001016" group.
     */
    private fun setEventWithUndoClickType(clickType: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001016", EVENT_UNDO, HashMap<String, String>().apply {
            put(KEY_UNDO_CLICK_TYPE, clickType.toString())
        })
    }

    @JvmStatic
    fun setEventZoomWindow() {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001019", EVENT_ZOOM_WINDOW, null)
    }

    /**
     * Returns on a null context. The action goes under action_type as given, and the duration as
     * decimal text under the shared duration key.
     */
    @JvmStatic
    fun setFunctionUseDur(context: Context?, action: String?, duration: Long) {
        if (context == null) return
        OplusTrack.onCommon(context.applicationContext, "2001002", "function_use_dur", HashMap<String, String?>().apply {
            put("action_type", action)
            put(KEY_DURATION, duration.toString())
        })
    }

    @JvmStatic
    fun setMoveToEncrypted(context: Context?, type: Int) {
        OplusTrack.onCommon(context, "2001011", EVENT_MEMO_ENCRYPT, HashMap<String, String>(1).apply {
            put(KEY_MOVE_ENCRYPTED, type.toString())
        })
    }

    @JvmStatic
    fun setOldDbUpgradeFailed(context: Context?, exception: String?) {
        OplusTrack.onCommon(context, "2001012", "db_upgrade_failed", HashMap<String, String?>(2).apply {
            put(KEY_TYPE, TYPE_OLD_DB_UPGRADE_FAILED)
            put(KEY_EXCEPTION, exception)
        })
    }

    /**
     * Sends the migration result with the application context, then logs the same code and reason
     * at debug level. The event is sent even when the log line is filtered out.
     */
    @JvmStatic
    fun setRedNoteMigrateResult(resultCode: Int, reason: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001030", EVENT_RED_NOTE_MIGRATE_RESULT, HashMap<String, String?>(2).apply {
            put(KEY_MIGRATE_RESULT, resultCode.toString())
            put(KEY_MIGRATE_REASON, reason)
        })
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setRedNoteMigrateResult resultCode = $resultCode, reason = $reason")
    }

    @JvmStatic
    fun setSpeechNumberOfNotes(count: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_INSERT_NOTE, SPEECH_NUMBER_OF_NOTES, HashMap<String, String>(1).apply {
            put(KEY_COUNT, count.toString())
        })
    }

    @JvmStatic
    fun setSpeechToTextWords(count: Int) {
        OplusTrack.onCommon(MyApplication.getAppContext(), TAG_INSERT_NOTE, SPEECH_TO_TEXT_WORDS, HashMap<String, String>(1).apply {
            put(KEY_COUNT, count.toString())
        })
    }

    /**
     * Needs a non-null context and a list of at least six values; otherwise it sends nothing. The
     * first six entries, in order, fill the finished, no-alarm, today, tomorrow, afterwards and
     * expired keys. Any entries beyond six are ignored.
     */
    @JvmStatic
    fun setSumToDoDistribution(context: Context?, distribution: List<Int>?) {
        if (context == null || distribution == null || distribution.size < 6) {
            return
        }
        OplusTrack.onCommon(context.applicationContext, "2001010", "sum_todo_distribution", HashMap<String, String>().apply {
            put("finished", distribution[0].toString())
            put("no_alarm_unfinished", distribution[1].toString())
            put("today_unfinished", distribution[2].toString())
            put("tomorrow_unfinished", distribution[3].toString())
            put("afterwards_unfinished", distribution[4].toString())
            put("expired_unfinished", distribution[5].toString())
        })
    }

    @JvmStatic
    fun setTextAndHtmlError(bridgeName: String?, errorMessage: String?) {
        OplusTrack.onCommon(MyApplication.getAppContext(), "2001002", EVENT_NOTE_GET_WEB_DATA_ERROR, hashMapOf(
            KEY_BRIDGE to bridgeName,
            KEY_ERROR_MESSAGE to errorMessage
        ))
    }

    /**
     * The to-do list view and try-now events send an empty map rather than null after their null
     * check.
     */
    @JvmStatic
    fun setTodoListNoteView(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001010", TODO_LIST_NOTE_VIEW, HashMap<String, String>())
    }

    @JvmStatic
    fun setTodoListTryNowClick(context: Context?) {
        if (context == null) return
        OplusTrack.onCommon(context, "2001010", TODO_LIST_TRY_NOW_CLICK, HashMap<String, String>())
    }

    /**
     * Sends nothing unless failCount is above zero. Both counts go out as text, along with the
     * version codes DeviceInfoUtils returns for the two package names given as literals. Those
     * values are rendered through string templates, so whatever they return is sent as text.
     */
    @JvmStatic
    fun setTodoTransferFail(context: Context?, todoCount: Int, failCount: Int) {
        if (context == null || failCount <= 0) return
        OplusTrack.onCommon(context, "2001010", EVENT_TODO_TRANSFER_FAIL, HashMap<String, String>().apply {
            put(KEY_TODO_TRANSFER_TODO_COUNT, todoCount.toString())
            put(KEY_TODO_TRANSFER_FAIL_COUNT, failCount.toString())
            put(KEY_TODO_TRANSFER_CALENDAR_VERSION, "${DeviceInfoUtils.getPkgVersionCode(context, "com.oplus.calendar")}")
            put(KEY_TODO_TRANSFER_CALENDAR_STORAGE_VERSION, "${DeviceInfoUtils.getPkgVersionCode(context, "com.android.providers.calendar")}")
        })
    }

    /**
     * Returns on a null context. The caller's type is put under model_type, and callers can use
     * TYPE_LIST_MODEL_TYPE (0) or TYPE_GRID_MODEL_TYPE (1).
     */
    @JvmStatic
    fun setTypeMemoModel(context: Context?, type: Int) {
        if (context == null) return
        val params = HashMap<String, String>()
        params["model_type"] = type.toString()
        OplusTrack.onCommon(context, "2001003", "model_type_memo", params)
    }

    /**
     * Fetches the application context itself and returns silently without one. The state goes
     * under key_top_state in the note-list topped event.
     */
    @JvmStatic
    fun topStateChanged(state: Int) {
        val context = MyApplication.getAppContext() ?: return
        val params = HashMap<String, String>()
        params[KEY_TOP_STATE] = state.toString()
        OplusTrack.onCommon(context, "2001003", EVENT_NOTE_LIST_TOPPED, params)
    }
}
