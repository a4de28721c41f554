/*
 * Shared constants for the rich editor: view-type ids, drag types, summary states, a title length
 * limit and resource-id keys whose names start with TAG_.
 */
package com.nearme.note.activity.richedit

import com.ixlalor.note.R

object RichAdapter {
    const val DRAG_TYPE_SPEECH_AUDIO: Int = 9
    const val DRAG_TYPE_RECORD: Int = 10
    @JvmField
    val TAG_VIEW_TYPE: Int = R.id.tag_drag_view_type
    @JvmField
    val TAG_PIC_ATTR: Int = R.id.tag_pic_attr
    @JvmField
    val TAG_SCHEDULE_ATTR: Int = R.id.tag_schedule_attr
    const val TITLE_MAX_LENGTH: Int = 50
    const val MIME_TYPE: String = "image"

    const val TAG: String = "RichAdapter"

    @JvmField
    val TAG_SET_SUMMARY_WATCHER: Int = R.id.tag_has_summary_watcher

    @JvmField
    val TAG_CONTACT_ATTR: Int = R.id.tag_contact_attr

    @JvmField
    val TAG_VIEW_HOLDER: Int = R.id.tag_view_holder

    @JvmField
    val TAG_POSITION: Int = R.id.tag_position

    /**
     * View types are not contiguous: 5, 9 and 10 are unused, 9 and 10 equal the drag types above,
     * and 13 is declared after 18, so check for clashes when adding one.
     */
    const val VIEW_TYPE_TITLE: Int = 0
    const val VIEW_TYPE_HINT_TEXT: Int = 1
    const val VIEW_TYPE_TEXT: Int = 2
    const val VIEW_TYPE_IMAGE: Int = 3
    const val VIEW_TYPE_VOICE: Int = 4
    const val VIEW_TYPE_CARD: Int = 6
    const val VIEW_TYPE_HINT: Int = 7
    const val VIEW_TYPE_SUMMARY: Int = 8
    const val VIEW_TYPE_CARD_LOADING: Int = 11
    const val VIEW_TYPE_CONTACT_CARD: Int = 12
    const val VIEW_TYPE_SUMMARY_DOCUMENT: Int = 14
    const val VIEW_TYPE_FILE: Int = 15
    const val VIEW_TYPE_VIDEO: Int = 16
    const val VIEW_TYPE_AUDIO: Int = 17
    const val VIEW_TYPE_HR: Int = 18
    const val VIEW_TYPE_SCHEDULE_CARD: Int = 13
    const val VIEW_TYPE_UNKNOWN: Int = -1
    /**
     * The summary state codes 0 to 3 use the same numbers as VIEW_TYPE_TITLE to VIEW_TYPE_IMAGE,
     * so keep the two sets apart.
     */
    const val SUMMARY_TYPE_ODD: Int = 0
    const val SUMMARY_TYPE_LOADING: Int = 1
    const val SUMMARY_TYPE_GENERATING: Int = 2
    const val SUMMARY_TYPE_STOP_GENERATE: Int = 3
}
