package com.nearme.note.cardwidget.data

import com.nearme.note.MyApplication
import com.ixlalor.note.R

class NoteCardData {
    /**
     * Starts as CARD_TYPE_LOAD (-1) until a real card type is assigned.
     */
    var type = -1

    /**
     * These lateinit strings throw if read before they are set, so fill all four before use.
     */
    lateinit var date: String

    lateinit var guid: String

    lateinit var title: String

    lateinit var content: String

    /**
     * The default label is read from the application context each time an instance is created.
     */
    var folderName: String? = MyApplication.getAppContext().getString(R.string.memo_all_notes)

    var folderGuid: String = "00000000_0000_0000_0000_000000000000"

    var noteFolderGuid: String = "00000000_0000_0000_0000_000000000000"

    var pic: String? = null

    companion object {

        const val CARD_TYPE_LOAD = -1
        const val CARD_TYPE_EMPTY = 0
        const val CARD_TYPE_NORMAL = 1
        const val CARD_TYPE_FILL = 2
        const val CARD_TYPE_PIC = 3
        const val CARD_TYPE_NO_PRIVACY = 4
        const val CARD_TYPE_MORE = 5
        const val CARD_TYPE_VOICE = 6
        const val CARD_TYPE_DELETE_OR_ENCRYPTED = 7
        const val CARD_TYPE_TITLE_ONLY = 8
        const val CARD_TYPE_SELECT_NOTEBOOK = 9
        const val CARD_ATTACHMENT = 10

        const val CALL_METHOD_REFRESH = "postUIToCard"

        const val TODO_ITEM_ONE = 0x01

        const val TODO_ITEM_TWO = 0x02

        const val TODO_ITEM_THREE = 0x03

        const val TODO_ITEM_FOUR = 0x04

        const val TODO_ITEM_FIVE = 0x05

        const val TODO_ITEM_SIX = 0x06

        const val TODO_ITEM_SEVEN = 0x07

        const val TODO_ITEM_EIGHT = 0x08
    }
}
