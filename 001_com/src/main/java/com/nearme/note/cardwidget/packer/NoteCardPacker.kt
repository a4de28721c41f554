package com.nearme.note.cardwidget.packer

import com.oplus.note.logger.NoteLoggers
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.nearme.note.cardwidget.data.NoteCardData
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.cardwidget.writeFileProvider
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.cardwidget.util.getCardId
import com.oplus.cardwidget.util.getCardType
import com.oplus.cardwidget.util.getHostId
import com.oplus.note.card.note.utils.NoteCardPrefs
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.utils.DateFormatUtils
import com.oplus.smartenginehelper.dsl.DSLCoder
import com.oplus.smartenginehelper.entity.ContentProviderClickEntity
import com.oplus.smartenginehelper.entity.StartActivityClickEntity
import java.text.NumberFormat
import java.util.Locale

/**
 * One instance packs one card. The three public vars must be set before onPack runs, because every
 * branch reads them and none of the code here loads data itself.
 */
class NoteCardPacker(val context: Context) : BaseDataPack() {
    /**
     * When this is null, the note branch matches no state and shows only the title bar, and the
     * to-do branches skip their privacy check.
     */
    var noteCardData: NoteCardData? = null
    /**
     * Encoded card identity. getCardType, getCardId and getHostId each parse it, and it also keys
     * the stored notebook in clickJumpToMain and the checked-state lookup in setItem.
     */
    var widgetCode: String = ""
    /**
     * A null list and an empty list both count as zero in getToDoItemCount, so either one produces
     * the empty to-do layout.
     */
    var toDoList: List<ToDo>? = emptyList()

    /**
     * Always returns true. A card type that matches none of the three constants writes nothing. A
     * note state outside the listed values leaves only the title bar visible.
     */
    override fun onPack(coder: DSLCoder): Boolean {
        // The decoded card type is matched against the CARD_TYPE constants, not against
        // noteCardData.type. CARD_TYPE_NOTE and the privacy state of the data both happen to be 4,
        // but they are separate values.
        val type: Int? = widgetCode?.let {
            getCardType(it)
        }

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            CARD_TAG,
            "onPack noteCardData cardType: $type, toDoList.size: ${toDoList?.size}, widgetCode: $widgetCode, noteCardData.type: ${noteCardData?.type}"
        )
        when (type) {
            CARD_TYPE_TODO_LARGE -> {
                onPackToDoLarge(coder)
            }

            CARD_TYPE_TODO_MIDDLE -> {
                onPackToDoMiddle(coder)
            }

            CARD_TYPE_NOTE -> {
                // Every note-card container is hidden first so that exactly one ends up visible
                // for the state picked below. Only the title bar starts out visible.
                coder.setVisibility(CON_LOADING, View.GONE)
                coder.setVisibility(CON_FILL, View.GONE)
                coder.setVisibility(CON_NORMAL, View.GONE)
                coder.setVisibility(CON_PIC, View.GONE)
                coder.setVisibility(CON_EMPTY, View.GONE)
                coder.setVisibility(CON_TITLE_ONLY, View.GONE)
                coder.setVisibility(CON_AGREE_PRIVACY, View.GONE)
                coder.setVisibility(CON_SELECT_NOTEBOOK, View.GONE)
                coder.setVisibility(CON_TITLE_BAR, View.VISIBLE)

                val folderGuid = noteCardData?.folderGuid
                // When the card's folder is a summary, collection or handle folder, the parent of
                // the add icon is hidden. For any other guid, including null, it is shown and
                // wired to the editor below.
                val isNotSupportEdit =
                    FolderFactory.isSummaryFolder(folderGuid) ||
                        FolderFactory.isCollectionFolder(folderGuid) ||
                        FolderFactory.isHandleFolder(folderGuid)
                coder.setVisibility(
                    NOTEBOOK_IMG_ADD_PARENT,
                    if (isNotSupportEdit) View.GONE else View.VISIBLE
                )

                // When folderName is null, no notebook title is written.
                noteCardData?.folderName?.let {
                    coder.setTextViewText(
                        TV_NOTEBOOK_TITLE,
                        it
                    )           //最近笔记笔记本名称
                }

                // runCatching keeps a failure while recording the statistics event from stopping
                // the card from being packed.
                runCatching {
                    StatisticsUtils.setEventOpenRecentNoteCard(context)
                }
                clickJumpToMain(coder, CON_TITLE_BAR)            //点击标题栏前往平台应用笔记首页
                // The add icon passes notCreateNote=false. The intent therefore carries the card's
                // folderGuid and no note guid, unlike the content containers, which open a
                // specific note.
                clickJumpToNoteEdit(
                    coder,
                    NOTEBOOK_IMG_ADD_PARENT,
                    notCreateNote = false
                )

                NoteLoggers.untitledLogger.log(Log.DEBUG, CARD_TAG, "noteCardData?.type = ${noteCardData?.type}")
                // States by noteCardData.type: -1 loading, 0 empty, 8 title only, 1 title and
                // content, 2 content only, 3 picture, 6 title in fill style, 4 privacy not agreed,
                // 9 notebook not selected. Null data or any other value adds nothing to the title
                // bar.
                when (noteCardData?.type) {
                    // loading
                    -1 -> {
                        coder.setVisibility(CON_LOADING, View.VISIBLE)
                    }

                    // empty
                    0 -> {
                        // The empty text gets the medium font through setCustomData. The whole
                        // empty container opens the main list, just as the title bar does.
                        coder.setCustomData(TV_EMPTY, FONT_FAMILY_TAG, MEDIUM_VALUE)
                        coder.setVisibility(CON_EMPTY, View.VISIBLE)
                        clickJumpToMain(coder, CON_EMPTY)
                    }

                    // title only
                    8 -> {
                        coder.setVisibility(CON_TITLE_ONLY, View.VISIBLE)
                        // Line limit is 4 by default. It drops to 3 on a foldable or when the icon
                        // size is strictly between 0 and 46. Example: icon size 44 gives 3 lines,
                        // 46 gives 4, and a failed read returns 0, which keeps 4.
                        var maxLine = TEXT_MAX_LINES_PHONE
                        val scale = getIconSize()
                        if (UiHelper.isDeviceFold() || (scale > MIN_ICON_SIZE && scale < MAX_ICON_SIZE_FILL)) {
                            maxLine = TEXT_MAX_LINES_3
                        }
                        // maxLines is sent as a custom attribute before the title text, so the
                        // limit and the text arrive in the same pack.
                        coder.setCustomData(TV_TITLE_ONLY_TITLE, TEXT_MAX_LINES, maxLine)
                        coder.setTextViewText(
                            TV_TITLE_ONLY_TITLE,
                            noteCardData?.title.toString()
                        )
                        coder.setTextViewText(
                            TV_TITLE_ONLY_DATE,
                            noteCardData?.date.toString()
                        )
                        clickJumpToNoteEdit(coder, CON_TITLE_ONLY)
                    }

                    // title and content
                    1 -> {
                        coder.setVisibility(CON_NORMAL, View.VISIBLE)
                        coder.setTextViewText(
                            TV_NORMAL_TITLE,
                            noteCardData?.title.toString()
                        )
                        // Content gets 3 lines by default and 2 on a foldable or when the icon
                        // size is strictly between 0 and 48. The upper bound here is 48, not the
                        // 46 used by the other styles, so icon size 47 gives 2 lines here but 4 in
                        // title-only.
                        var maxLine = TEXT_MAX_LINES_3
                        val scale = getIconSize()
                        if (UiHelper.isDeviceFold() || (scale > MIN_ICON_SIZE && scale < MAX_ICON_SIZE_NORMAL)) {
                            maxLine = TEXT_MAX_LINES_2
                        }
                        coder.setCustomData(TV_NORMAL_CONTENT, TEXT_MAX_LINES, maxLine)
                        coder.setTextViewText(
                            TV_NORMAL_CONTENT,
                            noteCardData?.content.toString()
                        )
                        coder.setTextViewText(
                            TV_NORMAL_DATE,
                            noteCardData?.date.toString()
                        )
                        clickJumpToNoteEdit(coder, CON_NORMAL)
                    }

                    // content only
                    2 -> {
                        coder.setVisibility(CON_FILL, View.VISIBLE)        //填充样式
                        val scale = getIconSize()
                        // The pad check comes first: a pad gets 8 lines, a foldable or an icon
                        // size in (0, 46) gets 3, and anything else gets 4. Example: a pad with
                        // icon size 40 still gets 8.
                        val maxLine = if (UiHelper.isDevicePad()) {
                            TEXT_MAX_LINES_PAD
                        } else if (UiHelper.isDeviceFold() || (scale > MIN_ICON_SIZE && scale < MAX_ICON_SIZE_FILL)) {
                            TEXT_MAX_LINES_3
                        } else {
                            TEXT_MAX_LINES_PHONE
                        }
                        coder.setCustomData(TV_FILL_CONTENT, TEXT_MAX_LINES, maxLine)
                        coder.setTextViewText(
                            TV_FILL_CONTENT,
                            noteCardData?.content.toString()
                        )
                        coder.setTextViewText(
                            TV_FILL_DATE,
                            noteCardData?.date.toString()
                        )
                        clickJumpToNoteEdit(coder, CON_FILL)
                    }

                    // picture
                    3 -> {
                        coder.setVisibility(CON_PIC, View.VISIBLE)
                        // An empty title falls back to the memo_picture string, so the picture
                        // card always shows some title.
                        if (noteCardData?.title?.isNotEmpty()!!) {
                            coder.setTextViewText(
                                TV_PIC_TITLE,
                                noteCardData?.title.toString()
                            )
                        } else {
                            coder.setTextViewText(
                                TV_PIC_TITLE,
                                context.resources.getString(R.string.memo_picture)
                            )
                        }
                        // Foldables use a separate image view. Exactly one of the two image views
                        // is visible, and the URI below is written into that same view, chosen by
                        // the same isDeviceFold check.
                        if (UiHelper.isDeviceFold()) {
                            coder.setVisibility(TV_PIC_CONTENT, View.GONE)
                            coder.setVisibility(TV_PIC_CONTENT_FOLD, View.VISIBLE)

                        } else {
                            coder.setVisibility(TV_PIC_CONTENT, View.VISIBLE)
                            coder.setVisibility(TV_PIC_CONTENT_FOLD, View.GONE)
                        }
                        noteCardData?.pic?.let {
                            val launcherList = listOf(
                                PACKAGE_LAUNCHER,
                                PACKAGE_LAUNCHER_OLD,
                                PACKAGE_ASSISTSCREEN
                            )
                            // writeFileProvider receives the picture and the three package names
                            // and returns a URI or null. If pic or the URI is null, no image
                            // resource is written.
                            val uri = writeFileProvider(
                                context,
                                launcherList,
                                it
                            )
                            uri?.let {
                                if (UiHelper.isDeviceFold()) {
                                    coder.setImageViewResource(
                                        TV_PIC_CONTENT_FOLD,
                                        uri.toString()
                                    )
                                } else {
                                    coder.setImageViewResource(
                                        TV_PIC_CONTENT,
                                        uri.toString()
                                    )
                                }

                            }
                        }
                        // The date is written whether or not an image was set.
                        coder.setTextViewText(
                            TV_PIC_DATE,
                            noteCardData?.date.toString()
                        )
                        clickJumpToNoteEdit(coder, CON_PIC)
                    }

                    // title shown in the fill style
                    6 -> {
                        // State 6 reuses the fill container but puts the title, or an empty string
                        // when the title is null, into the content view, and the date into the
                        // fill date view.
                        coder.setVisibility(CON_FILL, View.VISIBLE)        //填充样式
                        coder.setTextViewText(
                            TV_FILL_CONTENT,
                            noteCardData?.title ?: ""
                        )
                        coder.setTextViewText(
                            TV_FILL_DATE,
                            noteCardData?.date.toString()
                        )
                        clickJumpToNoteEdit(coder, CON_FILL)
                    }

                    // privacy not agreed
                    4 -> {
                        // The privacy state also hides the title bar, so the card shows only the
                        // consent container, and this branch wires no click of its own.
                        coder.setVisibility(CON_TITLE_BAR, View.GONE)
                        coder.setVisibility(CON_AGREE_PRIVACY, View.VISIBLE)
                    }

                    // notebook not selected
                    9 -> {
                        // This state hides the title bar too. The select button opens the notebook
                        // picker with the type, id and host id decoded from widgetCode.
                        coder.setVisibility(CON_TITLE_BAR, View.GONE)
                        coder.setVisibility(CON_SELECT_NOTEBOOK, View.VISIBLE)
                        clickJumpToNoteSelectDialog(coder, BTN_GOTO_SELECT)
                    }
                }
            }
        }
        return true
    }

    /**
     * Packs the large to-do card. It resets the empty, fill and privacy containers, shows the
     * privacy view when noteCardData.type is 4, and otherwise shows the empty or fill layout
     * depending on the count. tempNoteCardData only carries the chosen type, and nothing else
     * reads it.
     */
    @VisibleForTesting
    fun onPackToDoLarge(coder: DSLCoder) {
        coder.setVisibility(TODO_LARGE_EMPTY_LAYOUT, View.GONE)
        coder.setVisibility(TODO_LARGE_FILL_LAYOUT, View.GONE)
        coder.setVisibility(TODO_LARGE_PRIVACY_VIEW, View.GONE)
        noteCardData?.let {
            // The privacy check runs before the list is read. With type 4, the rows are left
            // untouched, and the privacy image gets the to-do jump, which for type 4 always uses
            // the all-notes action.
            if (it.type == 4) {
                coder.setVisibility(TODO_LARGE_PRIVACY_VIEW, View.VISIBLE)
                clickJumpToToDo(coder, PRIVACY_LARGE_IMG_VIEW, "", "app_todo_card", true)
                return
            }
        }
        val toDoItemCount = getToDoItemCount()
        val tempNoteCardData = NoteCardData()
        // Type 2 means at least one to-do, and type 0 means none or a null list. Example: a list
        // of 5 gives type 2 and the count text "5".
        tempNoteCardData.type = if (toDoList != null && toDoItemCount != 0) {
            2
        } else {
            0
        }
        val toDoSize: String = context.getString(R.string.todo_app_name)
        val toDoCountStr: String = convertNumberToLocale(toDoItemCount)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            CARD_TAG,
            "onPackToDoLarge  toDoItemCount: $toDoItemCount, toDoSize: $toDoSize"
        )
        when (tempNoteCardData.type) {
            0, 4 -> {
                setLargeCardEmpty(coder, toDoCountStr, toDoSize)
            }

            2 -> {
                setLargeCardFill(coder, toDoItemCount, toDoSize)
            }

            else -> {}
        }
    }

    /**
     * Follows the same flow as onPackToDoLarge for the middle card, but writes the empty and fill
     * layouts inline and has only three rows.
     */
    fun onPackToDoMiddle(coder: DSLCoder) {
        coder.setVisibility(TODO_MIDDLE_EMPTY_LAYOUT, View.GONE)
        coder.setVisibility(TODO_MIDDLE_FILL_VIEW, View.GONE)
        coder.setVisibility(TODO_MIDDLE_PRIVACY_VIEW, View.GONE)
        noteCardData?.let {
            if (it.type == 4) {
                coder.setVisibility(TODO_MIDDLE_PRIVACY_VIEW, View.VISIBLE)
                clickJumpToToDo(coder, PRIVACY_MIDDLE_IMG_VIEW, "", "app_todo_card", false)
                return
            }
        }
        val toDoItemCount = getToDoItemCount()
        NoteLoggers.untitledLogger.log(Log.DEBUG, CARD_TAG, "onPackToDoMiddle  toDoItemCount: $toDoItemCount")
        val tempNoteCardData = NoteCardData()
        tempNoteCardData.type = if (toDoList != null && toDoItemCount != 0) {
            2
        } else {
            0
        }
        val toDoSize: String = context.getString(R.string.todo_app_name)
        val toDoCountStr: String = convertNumberToLocale(toDoItemCount)
        NoteLoggers.untitledLogger.log(Log.DEBUG, CARD_TAG, "onPackToDoMiddle  toDoCountStr: $toDoCountStr")
        when (tempNoteCardData.type) {
            0, 4 -> {
                // Both the count and the app name are written before the container is shown. The
                // whole empty container opens the to-do screen with action_from app_todo_card.
                coder.setTextViewText(TODO_MIDDLE_EMPTY_TITLE_SIZE, toDoCountStr)
                coder.setTextViewText(TODO_MIDDLE_EMPTY_TITLE, toDoSize)
                coder.setCustomData(TODO_MIDDLE_EMPTY_TITLE, FONT_FAMILY_TAG, MEDIUM_VALUE)
                coder.setCustomData(TODO_MIDDLE_FILL_CONTENT, FONT_FAMILY_TAG, REGULAR_VALUE)
                coder.setVisibility(TODO_MIDDLE_EMPTY_LAYOUT, View.VISIBLE)
                clickJumpToToDo(coder, TODO_MIDDLE_EMPTY_LAYOUT, "", "app_todo_card", false)
                return
            }

            2 -> {
                // Counts the to-dos beyond the first two, with a floor of zero. Example: 5 to-dos
                // give 3, and 1 gives 0. The plural text goes into tv_other, but
                // setMiddleItemVisibility then sets that view to GONE.
                var otherSize = toDoItemCount - 2
                if (otherSize < 0) {
                    otherSize = 0
                }
                val otherStr = context.resources.getQuantityString(
                    R.plurals.todo_plus,
                    otherSize, otherSize
                )
                coder.setTextViewText(TODO_MIDDLE_FILL_TITLE_SIZE, toDoCountStr)
                coder.setTextViewText(TODO_MIDDLE_FILL_TITLE, toDoSize)
                coder.setCustomData(TODO_MIDDLE_FILL_TITLE, FONT_FAMILY_TAG, MEDIUM_VALUE)
                // Every content row gets the medium font, including rows that stay empty for
                // shorter lists.
                for (id in TODO_MIDDLE_CONTENT_ITEMS) {
                    coder.setCustomData(id, FONT_FAMILY_TAG, MEDIUM_VALUE)
                }
                coder.setTextViewText(TODO_MIDDLE_TEXT_VIEW_OTHER, otherStr)
                toDoList?.let {
                    // Only the first three to-dos are rendered, one per row index. Any further
                    // items only raise the header count.
                    for ((indexFor, todo) in it.withIndex()) {
                        if (indexFor < TODO_MIDDLE_CONTENT_ITEMS.size) {
                            //提醒时间已过期
                            val dateTime = if (todo.isAlarmExpired) {
                                // For an expired alarm, the expired date view is shown and its id
                                // is returned; otherwise the normal view is shown and returned.
                                // setItem then writes the date text into whichever view is
                                // visible.
                                coder.setVisibility(
                                    TODO_MIDDLE_DATE_TIME_ITEMS_EXPIRED[indexFor],
                                    View.VISIBLE
                                )
                                coder.setVisibility(
                                    TODO_MIDDLE_DATE_TIME_ITEMS[indexFor],
                                    View.GONE
                                )
                                TODO_MIDDLE_DATE_TIME_ITEMS_EXPIRED[indexFor]
                            } else {
                                coder.setVisibility(
                                    TODO_MIDDLE_DATE_TIME_ITEMS[indexFor],
                                    View.VISIBLE
                                )
                                coder.setVisibility(
                                    TODO_MIDDLE_DATE_TIME_ITEMS_EXPIRED[indexFor],
                                    View.GONE
                                )
                                TODO_MIDDLE_DATE_TIME_ITEMS[indexFor]
                            }
                            val radioViewId = TODO_MIDDLE_RADIO_BUTTON_ITEMS[indexFor]
                            val contentViewId = TODO_MIDDLE_CONTENT_ITEMS[indexFor]
                            setItem(
                                coder,
                                todo,
                                radioViewId,
                                contentViewId,
                                dateTime
                            )
                            // Each row wires three actions. The radio button calls the content
                            // provider with this to-do's localId. The content text and the date
                            // row both open the to-do screen with action_from app_todo_card_edit.
                            clickCheckbox(
                                coder,
                                radioViewId,
                                todo.localId.toString(),
                                false
                            )                             //点击完成待办
                            clickJumpToToDo(
                                coder,
                                contentViewId,
                                "",
                                "app_todo_card_edit",
                                false
                            )         //点击单个待办，内容标题跳转
                            clickJumpToToDo(
                                coder,
                                TODO_MIDDLE_DATE_TIME_ITEMS_LL[indexFor],
                                "",
                                "app_todo_card_edit",
                                false
                            )                  //点击单个待办，时间跳转
                        }
                    }
                }
                // Runs after the rows are filled and shows or hides whole rows by count. The fill
                // container is made visible only after both steps and its click is attached.
                setMiddleItemVisibility(coder, toDoItemCount)
                clickJumpToToDo(coder, TODO_MIDDLE_FILL_VIEW, "", "app_todo_card", false)     //点击进入待办应用
                coder.setVisibility(TODO_MIDDLE_FILL_VIEW, View.VISIBLE)
                NoteLoggers.untitledLogger.log(Log.DEBUG, CARD_TAG, "onPackToDoMiddle end widgetCode: $widgetCode")
                return
            }

            else -> {}
        }

    }

    fun setLargeItemVisibility(coder: DSLCoder, toDoItemCount: Int) {

        if (toDoItemCount >= TODO_LARGE_RADIO_BUTTON_ITEMS.size) {
            for (i in TODO_LARGE_RADIO_BUTTON_ITEMS.indices) {
                coder.setVisibility(
                    TODO_LARGE_RADIO_BUTTON_ITEMS[i],
                    View.VISIBLE
                )
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    CARD_TAG,
                    "setLargeItemVisibility else TODO_LARGE_RADIO_BUTTON_ITEMS[]: ${TODO_LARGE_RADIO_BUTTON_ITEMS[i]}, indexVisble: $i"
                )
                coder.setVisibility(TODO_LARGE_CONTENTS[i], View.VISIBLE)
                coder.setVisibility(TODO_LARGE_DATE_TIMES_LL[i], View.VISIBLE)
                // List-item containers are toggled only when the OsConfigurations check used here
                // returns true. On other devices they keep their layout visibility.
                if (OsConfigurations.isOnePlus()) {
                    coder.setVisibility(TODO_LARGE_LIST_ITEMS[i], View.VISIBLE)
                }
                // Eight dividers sit between nine rows, so the last row gets none.
                if (i < TODO_LARGE_RADIO_BUTTON_ITEMS.size - 1) {
                    coder.setVisibility(TODO_LARGE_DIVIDING_LINES[i], View.VISIBLE)
                }
            }
            // When the fold check in the helper below passes and the build-version check fails, a
            // full card still hides its last row, so eight rows show.
            if (isOnePlusExportFolder() && !OplusBuildProxy.isVersionAtLeast37()) {
                hideLargeCardLastItem(coder)
            }

        } else {
            for (i in TODO_LARGE_RADIO_BUTTON_ITEMS.indices) {
                coder.setVisibility(
                    TODO_LARGE_RADIO_BUTTON_ITEMS[i],
                    View.GONE
                )
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    CARD_TAG,
                    "setLargeItemVisibility TODO_LARGE_RADIO_BUTTON_ITEMS: ${TODO_LARGE_RADIO_BUTTON_ITEMS[i]}, indexGone: $i"
                )
                coder.setVisibility(TODO_LARGE_CONTENTS[i], View.INVISIBLE)
                coder.setVisibility(TODO_LARGE_DATE_TIMES_LL[i], View.GONE)

                if (OsConfigurations.isOnePlus()) {
                    coder.setVisibility(TODO_LARGE_LIST_ITEMS[i], View.INVISIBLE)
                }
                // Guards the divider index, since the divider array is one shorter than the row
                // array.
                if (i < TODO_LARGE_DIVIDING_LINES.size) {
                    coder.setVisibility(TODO_LARGE_DIVIDING_LINES[i], View.INVISIBLE)
                }
            }
            // The count is below nine on this path, so indices 0 until count stay inside every row
            // array.
            for (i in 0 until toDoItemCount) {
                coder.setVisibility(
                    TODO_LARGE_RADIO_BUTTON_ITEMS[i],
                    View.VISIBLE
                )
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    CARD_TAG,
                    "setLargeItemVisibility TODO_LARGE_RADIO_BUTTON_ITEMS[]: ${TODO_LARGE_RADIO_BUTTON_ITEMS[i]}, indexVisble: $i, toDoItemCount: $toDoItemCount"
                )
                coder.setVisibility(TODO_LARGE_CONTENTS[i], View.VISIBLE)
                coder.setVisibility(TODO_LARGE_DATE_TIMES_LL[i], View.VISIBLE)

                if (OsConfigurations.isOnePlus()) {
                    coder.setVisibility(TODO_LARGE_LIST_ITEMS[i], View.VISIBLE)
                }
                if (i < toDoItemCount - 1) {
                    coder.setVisibility(TODO_LARGE_DIVIDING_LINES[i], View.VISIBLE)
                }
            }
        }
        // The extra-count text written by setLargeCardFill is hidden here on every path.
        coder.setVisibility(TODO_LARGE_OTHER, View.GONE)
    }

    /**
     * The middle-card counterpart of setLargeItemVisibility, with three rows and two dividers.
     * Example: count 2 shows rows 0 and 1 with divider 0, and hides row 2 and divider 1. With 3 or
     * more, all rows and both dividers are shown.
     */
    fun setMiddleItemVisibility(coder: DSLCoder, toDoItemCount: Int) {
        if (toDoItemCount >= TODO_MIDDLE_RADIO_BUTTON_ITEMS.size) {
            for (i in TODO_MIDDLE_RADIO_BUTTON_ITEMS.indices) {
                coder.setVisibility(
                    TODO_MIDDLE_RADIO_BUTTON_ITEMS[i],
                    View.VISIBLE
                )
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    CARD_TAG,
                    "setMiddleItemVisibility else TODO_MIDDLE_RADIO_BUTTON_ITEMS[]: ${TODO_MIDDLE_RADIO_BUTTON_ITEMS[i]}, indexVisble: $i"
                )
                coder.setVisibility(TODO_MIDDLE_CONTENT_ITEMS[i], View.VISIBLE)
                coder.setVisibility(TODO_MIDDLE_DATE_TIME_ITEMS_LL[i], View.VISIBLE)

                if (OsConfigurations.isOnePlus()) {
                    coder.setVisibility(TODO_MIDDLE_LIST_ITEMS[i], View.VISIBLE)
                }
                if (i < TODO_MIDDLE_RADIO_BUTTON_ITEMS.size - 1) {
                    coder.setVisibility(TODO_MIDDLE_DIVIDING_LINE[i], View.VISIBLE)
                }
            }
            // The same fold and build-version condition as the large card hides the third row even
            // when three or more to-dos exist.
            if (isOnePlusExportFolder() && !OplusBuildProxy.isVersionAtLeast37()) {
                hideMiddleCardLastItem(coder)
            }

        } else {
            for (i in TODO_MIDDLE_RADIO_BUTTON_ITEMS.indices) {
                coder.setVisibility(
                    TODO_MIDDLE_RADIO_BUTTON_ITEMS[i],
                    View.GONE
                )

                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    CARD_TAG,
                    "setMiddleItemVisibility TODO_MIDDLE_RADIO_BUTTON_ITEMS: ${TODO_MIDDLE_RADIO_BUTTON_ITEMS[i]}, indexGone: $i"
                )
                coder.setVisibility(TODO_MIDDLE_CONTENT_ITEMS[i], View.INVISIBLE)
                coder.setVisibility(TODO_MIDDLE_DATE_TIME_ITEMS_LL[i], View.GONE)

                if (OsConfigurations.isOnePlus()) {
                    coder.setVisibility(TODO_MIDDLE_LIST_ITEMS[i], View.INVISIBLE)
                }
                if (i < TODO_MIDDLE_DIVIDING_LINE.size) {
                    coder.setVisibility(TODO_MIDDLE_DIVIDING_LINE[i], View.INVISIBLE)
                }
            }
            for (i in 0 until toDoItemCount) {
                coder.setVisibility(
                    TODO_MIDDLE_RADIO_BUTTON_ITEMS[i],
                    View.VISIBLE
                )
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    CARD_TAG,
                    "setMiddleItemVisibility TODO_MIDDLE_RADIO_BUTTON_ITEMS[]: ${TODO_MIDDLE_RADIO_BUTTON_ITEMS[i]}, indexVisble: $i"
                )
                coder.setVisibility(TODO_MIDDLE_CONTENT_ITEMS[i], View.VISIBLE)
                coder.setVisibility(TODO_MIDDLE_DATE_TIME_ITEMS_LL[i], View.VISIBLE)

                if (OsConfigurations.isOnePlus()) {
                    coder.setVisibility(TODO_MIDDLE_LIST_ITEMS[i], View.VISIBLE)
                }
                if (i < toDoItemCount - 1) {
                    coder.setVisibility(TODO_MIDDLE_DIVIDING_LINE[i], View.VISIBLE)
                }
            }
        }
        // tv_other, filled with the plural extra-count text in onPackToDoMiddle, ends up GONE on
        // both paths.
        coder.setVisibility(TODO_MIDDLE_TEXT_VIEW_OTHER, View.GONE)
    }


    private fun setItem(
        coder: DSLCoder,
        toDo: ToDo,
        radioViewId: String,
        contentViewId: String,
        dateTimeViewId: String
    ) {
        val checked =
            NoteCardWidgetProvider.instance.getRadioChecked(toDo.localId.toString(), widgetCode)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            CARD_TAG,
            "setItem radioViewId: $radioViewId checked: $checked  contentViewId: $contentViewId todo.localId: ${toDo.localId}  widgetCode: $widgetCode"
        )
        // When content is null, no text is written for this row.
        toDo.content?.let {
            coder.setTextViewText(contentViewId, it)
        }

        coder.setCustomData(radioViewId, "checked", checked)
        // When there is no alarm, the date text is set to an empty string, so no date appears for
        // this row.
        toDo.alarmTime?.let {
            setDateTimeText(coder, it.time, dateTimeViewId)
        } ?: run {
            coder.setTextViewText(dateTimeViewId, "")
        }
    }

    private fun setDateTimeText(coder: DSLCoder, alarmTime: Long, dateTimeViewId: String) {
        // The alarm time in epoch millis goes through DateFormatUtils, and the formatted string
        // goes directly into the chosen date view.
        val timeStr = DateFormatUtils.formatDateTime(context, alarmTime, true)
        coder.setTextViewText(dateTimeViewId, timeStr)
        NoteLoggers.untitledLogger.log(Log.DEBUG, CARD_TAG, "setDateTimeText timeStr: $timeStr")
    }

    /**
     * Opens the note list in a fresh task, using CLEAR_TASK plus NEW_TASK, pointed at the notebook
     * stored for this widgetCode. cardType is always specifyNotebook2x2, and the folder name is
     * added only when one is known.
     */
    private fun clickJumpToMain(coder: DSLCoder, viewId: String) {
        val clickEntity = StartActivityClickEntity()
        clickEntity.packageName = context.packageName
        clickEntity.action = "action.nearme.note.allnote"
        clickEntity.setParams("action_from", "app_note_card")
        clickEntity.setParams(
            "cardType",
            "specifyNotebook2x2"
        )

        // With no stored value, the all-notes guid is used. The check below also replaces an
        // uncategorized folder guid with the all-notes guid.
        val folder = NoteCardPrefs.getCardOrDefault(context,widgetCode,FolderFactory.getAllNotesFolderGuid()) ?: FolderFactory.getAllNotesFolderGuid()
        clickEntity.setParams(
            "note_folder_guid",
            if (FolderFactory.isUncategorizedFolder(folder)) FolderFactory.getAllNotesFolderGuid() else folder
        )
        noteCardData?.folderName?.let { clickEntity.setParams("note_folder", it) }

        clickEntity.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        clickEntity.addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)

        coder.setOnClickStartActivity(viewId, clickEntity)

    }

    /**
     * With notCreateNote true, the default, the intent carries the current note's guid and its
     * noteFolderGuid. With false, used by the add icon, it carries only the card's folderGuid.
     * Unlike the main-list jump, only NEW_TASK is added.
     */
    private fun clickJumpToNoteEdit(
        coder: DSLCoder,
        viewId: String,
        notCreateNote: Boolean = true
    ) {
        val clickEntity = StartActivityClickEntity()
        clickEntity.packageName = context.packageName
        clickEntity.action = "action.nearme.note.textnote"
        if (notCreateNote) {
            clickEntity.setParams("guid", noteCardData?.guid!!)
            noteCardData?.noteFolderGuid?.let {
                clickEntity.setParams(
                    "note_folder_guid",
                    it
                )
            }
        } else {
            noteCardData?.folderGuid?.let {
                clickEntity.setParams(
                    "note_folder_guid",
                    it
                )
            }
        }

        noteCardData?.folderName?.let {
            clickEntity.setParams(
                "note_folder",
                it
            )
        }

        clickEntity.setParams("open_type", "OPEN_TYPE_WIDGET")
        clickEntity.setParams("from_inside", "1")
        clickEntity.setParams(
            "cardType",
            "specifyNotebook2x2"
        )
        clickEntity.addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
        coder.setOnClickStartActivity(viewId, clickEntity)
    }

    /**
     * Passes the card type, card id and host id decoded from widgetCode as strings. The picker
     * starts in a cleared new task.
     */
    private fun clickJumpToNoteSelectDialog(coder: DSLCoder, viewId: String) {
        val clickEntity = StartActivityClickEntity()
        clickEntity.packageName = context.packageName
        clickEntity.action =
            "com.oplus.note.action.card.note.assistantScreen.selectNotebook"
        clickEntity.setParams("cardType", getCardType(widgetCode).toString())
        clickEntity.setParams("cardId", getCardId(widgetCode).toString())
        clickEntity.setParams("hostId", getHostId(widgetCode).toString())

        clickEntity.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        clickEntity.addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
        coder.setOnClickStartActivity(viewId, clickEntity)
    }

    /**
     * Attaches a content-provider call to the view instead of an activity launch. cardType tells
     * the provider whether the click came from the 4x4 or the 2x4 card.
     */
    private fun clickCheckbox(
        coder: DSLCoder,
        viewId: String,
        toDoLocalId: String,
        isLargeCard: Boolean
    ) {
        val clickEntity = ContentProviderClickEntity()
        clickEntity.uri = "content://com.nearme.note/todo_change"
        clickEntity.method = "todoRadioButtonClick"
        clickEntity.setParams("viewId", viewId)
        // The backslash stops Kotlin interpolation, so the value is the literal text
        // ${<viewId>.isChecked()}, for example ${rdo_btn_item_one.isChecked()}. It is not
        // evaluated in this class.
        clickEntity.setParams("isChecked", "\${$viewId.isChecked()}")
        // The two ids are joined with a comma. Example: localId 15 gives "15,<widgetCode>".
        clickEntity.setParams("localIdAndWidgetCode", "$toDoLocalId,$widgetCode")
        clickEntity.setParams("cardType",if (isLargeCard) "event_todo_4x4" else "event_todo_2x4")
        coder.setOnClickStartContentProvider(viewId, clickEntity)
    }

    /**
     * Chooses the launch action. When ConfigUtils.isToDoDeprecated() is true and the card is not
     * in the privacy state, with null data counting as not, the to-do notice action is used.
     * Otherwise the all-notes action is used. isLargeCard only picks the 4x4 or 2x4 cardType
     * value.
     */
    fun clickJumpToToDo(
        coder: DSLCoder,
        viewId: String,
        toDoLocalId: String,
        actionFrom: String,
        isLargeCard: Boolean
    ) {
        val clickEntity = StartActivityClickEntity()
        clickEntity.packageName = context.packageName
        if (ConfigUtils.isToDoDeprecated()) {
            if (noteCardData == null || noteCardData?.type != 4) {
                clickEntity.action = "action.oplus.note.todo.notice"
            } else {
                clickEntity.action = "action.nearme.note.allnote"
            }
        } else {
            clickEntity.action = "action.nearme.note.allnote"
        }
        clickEntity.setParams("action_from", actionFrom)
        clickEntity.setParams("app_todo_card_local_id", toDoLocalId)
        if (isLargeCard) {
            clickEntity.setParams(
                "cardType",
                    "event_todo_4x4"
            )
        } else {
            clickEntity.setParams(
                "cardType",
                    "event_todo_2x4"
            )
        }
        clickEntity.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        clickEntity.addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
        NoteLoggers.untitledLogger.log(Log.DEBUG, CARD_TAG, "clickOtherJumpToToDo,packageName=${context.packageName}")
        coder.setOnClickStartActivity(viewId, clickEntity)
    }

    /**
     * Converts the dimension to pixels and returns the text util's suitable font size for the
     * current fontScale and textLevel. Returns -1F when context is null.
     */
    @VisibleForTesting
    fun getTextSizeLargest(dimenId: Int, context: Context?, textLevel: Int): Float {
        return context?.resources?.let {
            COUIChangeTextUtil.getSuitableFontSize(
                it.getDimensionPixelSize(dimenId),
                it.configuration.fontScale,
                textLevel
            )
        } ?: -1F
    }

    /**
     * Uses text level 2 and appends "px". Example: a size of 42 gives "42.0px", and a null context
     * gives "-1.0px", because a Float's string form keeps the decimal.
     */
    fun getTextSizeLargestToG2String(dimenId: Int, context: Context?): String {
        return "${getTextSizeLargest(dimenId, context, 2)}" + "px"
    }

    /**
     * Empty state for the large card. It writes the count text and the app name, sets the fonts,
     * shows the container, and makes the whole container open the to-do screen.
     */
    @VisibleForTesting
    fun setLargeCardEmpty(coder: DSLCoder, toDoCountStr: String, toDoSize: String) {
        coder.setTextViewText(TODO_LARGE_EMPTY_SIZE, toDoCountStr)
        coder.setTextViewText(TODO_LARGE_EMPTY_TITLE, toDoSize)
        coder.setCustomData(TODO_LARGE_EMPTY_TITLE, FONT_FAMILY_TAG, MEDIUM_VALUE)
        coder.setCustomData(TODO_LARGE_EMPTY_CONTENT, FONT_FAMILY_TAG, REGULAR_VALUE)
        coder.setVisibility(TODO_LARGE_EMPTY_LAYOUT, View.VISIBLE)
        clickJumpToToDo(coder, TODO_LARGE_EMPTY_LAYOUT, "", "app_todo_card", true)
    }

    /**
     * Reads the secure float setting layout_icon_size. It falls back to MIN_ICON_SIZE, which is 0,
     * both when the key is absent and when the read throws; the timing is only logged. All callers
     * require a value above 0, so the fallback never changes the line limit.
     */
    private fun getIconSize(): Float {
        val startTime = System.currentTimeMillis()
        val result = kotlin.runCatching {
            Settings.Secure.getFloat(context.contentResolver, "layout_icon_size", MIN_ICON_SIZE)
        }
        result.onFailure { error ->
            val duration = System.currentTimeMillis() - startTime
            NoteLoggers.untitledLogger.log(Log.WARN, "IconSize", "Failed to get icon size: duration=${duration}ms, error=${error.message}")
        }.onSuccess { value ->
            val duration = System.currentTimeMillis() - startTime
            NoteLoggers.untitledLogger.log(Log.DEBUG, "IconSize", "Successfully got icon size: ${value}, duration=${duration}ms")
        }
        return result.getOrDefault(MIN_ICON_SIZE)
    }

    /**
     * Returns 0 for a null list and the list size otherwise. The size-zero check returns the same
     * 0 it tests for.
     */
    fun getToDoItemCount(): Int {
        toDoList?.let {
            if (it.size != 0) {
                return it.size
            }
            return 0
        }
        return 0
    }

    /**
     * Fills up to nine large rows. The header count uses convertNumberToLocale. otherSize is count
     * minus 6 with a floor of 0, for example 10 gives 4 and 3 gives 0. That text lands in
     * tv_large_other, which setLargeItemVisibility then sets to GONE.
     */
    @VisibleForTesting
    fun setLargeCardFill(coder: DSLCoder, toDoItemCount: Int, toDoSize: String) {
        var otherSize = toDoItemCount - 6
        if (otherSize < 0) {
            otherSize = 0
        }
        val otherStr = context.resources.getQuantityString(
            R.plurals.todo_plus,
            otherSize,
            otherSize
        )
        coder.setTextViewText(TODO_LARGE_FILL_SIZE, convertNumberToLocale(toDoItemCount))
        coder.setTextViewText(TODO_LARGE_FILL_TITLE, toDoSize)
        coder.setCustomData(TODO_LARGE_FILL_TITLE, FONT_FAMILY_TAG, MEDIUM_VALUE)
        for (id in TODO_LARGE_CONTENTS) {
            coder.setCustomData(id, FONT_FAMILY_TAG, MEDIUM_VALUE)
        }

        coder.setTextViewText(TODO_LARGE_OTHER, otherStr)
        toDoList?.let {
            for ((indexFor, todo) in it.withIndex()) {
                // Only the first nine to-dos get a row. Later ones only raise the header count.
                if (indexFor < TODO_LARGE_CONTENTS.size) {
                    //提醒时间已过期
                    val dateTime: String = if (todo.isAlarmExpired) {
                        // The same expired-or-normal choice as on the middle card: the visible
                        // date view's id is returned so setItem writes into it.
                        coder.setVisibility(
                            TODO_LARGE_DATE_TIMES_EXPIRED[indexFor],
                            View.VISIBLE
                        )
                        coder.setVisibility(TODO_LARGE_DATE_TIMES[indexFor], View.GONE)
                        TODO_LARGE_DATE_TIMES_EXPIRED[indexFor]
                    } else {
                        coder.setVisibility(TODO_LARGE_DATE_TIMES[indexFor], View.VISIBLE)
                        coder.setVisibility(
                            TODO_LARGE_DATE_TIMES_EXPIRED[indexFor],
                            View.GONE
                        )
                        TODO_LARGE_DATE_TIMES[indexFor]
                    }
                    val radioViewId = TODO_LARGE_RADIO_BUTTON_ITEMS[indexFor]
                    val contentViewId = TODO_LARGE_CONTENTS[indexFor]

                    setItem(
                        coder,
                        todo,
                        radioViewId,
                        contentViewId,
                        dateTime
                    )
                    clickCheckbox(coder, radioViewId, todo.localId.toString(), true)                    //点击完成待办
                    clickJumpToToDo(
                        coder,
                        contentViewId,
                        "",
                        "app_todo_card_edit",
                        true
                    )      //点击单个待办，内容标题跳转
                    clickJumpToToDo(
                        coder,
                        TODO_LARGE_DATE_TIMES_LL[indexFor],
                        "",
                        "app_todo_card_edit",
                        true
                    )           //点击单个待办，时间跳转

                }
            }
        }
        // Row visibility is settled after the loop, and then the fill layout is shown. The
        // layout's own click uses action_from app_todo_card, while the per-row clicks set earlier
        // use app_todo_card_edit.
        setLargeItemVisibility(coder, toDoItemCount)
        clickJumpToToDo(coder, TODO_LARGE_FILL_LAYOUT, "", "app_todo_card", true)
        coder.setVisibility(TODO_LARGE_FILL_LAYOUT, View.VISIBLE)
    }

    /**
     * Formats with the default locale's NumberFormat, then strips ASCII and full-width commas.
     * Example: 1234 in an English locale formats as "1,234" and returns "1234". Separators other
     * than those two commas stay. If formatting throws, the error is logged and number.toString()
     * is returned.
     */
    private fun convertNumberToLocale(number:Number): String{
      return  kotlin.runCatching {
          val result = NumberFormat.getInstance(Locale.getDefault()).format(number).replace(",","").replace("，","")
          NoteLoggers.untitledLogger.log(Log.DEBUG, CARD_TAG,"convertNumberToLocale result: $result")
            result
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.ERROR, CARD_TAG,"convertNumberToLocale error: $it")
        }.getOrDefault(number.toString())
    }
    
    private fun hideMiddleCardLastItem(coder: DSLCoder) {
        coder.setVisibility(
            TODO_MIDDLE_RADIO_BUTTON_ITEMS[TODO_MIDDLE_RADIO_BUTTON_ITEMS.size - 1],
            View.GONE
        )
        coder.setVisibility(
            TODO_MIDDLE_CONTENT_ITEMS[TODO_MIDDLE_CONTENT_ITEMS.size - 1],
            View.INVISIBLE
        )

        coder.setVisibility(
            TODO_MIDDLE_DATE_TIME_ITEMS_LL[TODO_MIDDLE_DATE_TIME_ITEMS.size - 1],
            View.GONE
        )

        coder.setVisibility(
            TODO_MIDDLE_LIST_ITEMS[TODO_MIDDLE_LIST_ITEMS.size - 1],
            View.INVISIBLE
        )

        coder.setVisibility(
            TODO_MIDDLE_DIVIDING_LINE[TODO_MIDDLE_DIVIDING_LINE.size - 1],
            View.INVISIBLE
        )
    }

    /**
     * Hides the ninth large row in the same way, along with the eighth divider, the one above that
     * row.
     */
    private fun hideLargeCardLastItem(coder: DSLCoder) {
        coder.setVisibility(
            TODO_LARGE_RADIO_BUTTON_ITEMS[TODO_LARGE_RADIO_BUTTON_ITEMS.size - 1],
            View.GONE
        )
        coder.setVisibility(
            TODO_LARGE_CONTENTS[TODO_LARGE_CONTENTS.size - 1],
            View.INVISIBLE
        )

        coder.setVisibility(
            TODO_LARGE_DATE_TIMES_LL[TODO_LARGE_DATE_TIMES_LL.size - 1],
            View.GONE
        )

        coder.setVisibility(
            TODO_LARGE_LIST_ITEMS[TODO_LARGE_LIST_ITEMS.size - 1],
            View.INVISIBLE
        )

        coder.setVisibility(
            TODO_LARGE_DIVIDING_LINES[TODO_LARGE_DIVIDING_LINES.size - 1],
            View.INVISIBLE
        )
    }

    /**
     * True only when both the OsConfigurations check and UiHelper.isDeviceFold() hold. The
     * visibility helpers combine it with the build-version check to hide the last to-do row.
     */
    private fun isOnePlusExportFolder(): Boolean {
        return OsConfigurations.isOnePlus() && UiHelper.isDeviceFold()
    }

    companion object {
        private const val CARD_TAG = "NoteCardPacker"
        /**
         * These card types are compared with getCardType(widgetCode) in onPack. They are unrelated
         * to the NoteCardData.type state values.
         */
        private const val CARD_TYPE_NOTE = 4
        private const val CARD_TYPE_TODO_MIDDLE = 222220030
        private const val CARD_TYPE_TODO_LARGE = 222220031
        /**
         * View ids are string names that every DSLCoder call uses to address views, not integer
         * resource ids.
         */
        private const val CON_NORMAL = "con_normal"
        private const val CON_FILL = "con_fill"
        private const val TV_FILL_CONTENT = "tv_fill_content"
        private const val TV_FILL_DATE = "tv_fill_date"
        private const val CON_PIC = "con_pic"
        private const val TV_PIC_TITLE = "tv_pic_title"
        private const val CON_TITLE_ONLY = "con_title_only"
        private const val CON_EMPTY = "con_empty"  //empty
        private const val TV_EMPTY = "tv_empty"
        private const val TV_PIC_CONTENT = "tv_pic_content"  //Image
        private const val TV_PIC_CONTENT_FOLD = "tv_pic_content_fold"  //Image

        private const val TV_PIC_DATE = "tv_pic_date"  //Image
        private const val TV_NORMAL_TITLE = "tv_normal_title"
        private const val TV_NORMAL_CONTENT = "tv_normal_content"
        private const val TV_NORMAL_DATE = "tv_normal_date"
        private const val TV_TITLE_ONLY_TITLE = "tv_title_only_title"
        private const val TV_TITLE_ONLY_DATE = "tv_title_only_date"
        /**
         * Package names passed to writeFileProvider for the picture card.
         */
        private const val PACKAGE_LAUNCHER = "com.android.launcher"
        private const val PACKAGE_LAUNCHER_OLD = "com.oppo.launcher"
        private const val PACKAGE_ASSISTSCREEN = "com.coloros.assistantscreen"

        private const val CON_LOADING = "con_loading"

        private const val TV_NOTEBOOK_TITLE = "tv_notebook_title"          //笔记簿标题

        private const val CON_AGREE_PRIVACY = "con_note_agree_privacy"
        private const val CON_SELECT_NOTEBOOK = "con_select_notebook"
        private const val BTN_GOTO_SELECT = "btn_goto_select"
        private const val CON_TITLE_BAR = "con_title_bar"
        private const val NOTEBOOK_IMG_ADD_PARENT = "notebook_img_add_parent"          //笔记簿 Icon 的父 View

        //ToDo middle card all view
        private const val TODO_MIDDLE_EMPTY_LAYOUT = "con_todo_middle_empty"
        private const val TODO_MIDDLE_EMPTY_TITLE = "tv_todo_empty_title"
        private const val TODO_MIDDLE_EMPTY_TITLE_SIZE = "tv_todo_empty_title_size"
        private const val TODO_MIDDLE_FILL_VIEW = "con_todo_middle_fill"
        private const val TODO_MIDDLE_FILL_TITLE = "tv_todo_fill_title"
        private const val TODO_MIDDLE_FILL_TITLE_SIZE = "tv_todo_fill_title_size"
        private const val TODO_MIDDLE_FILL_CONTENT = "tv_todo_fill_content"
        //ToDo middle card item view
        private val TODO_MIDDLE_RADIO_BUTTON_ITEMS: Array<String> = arrayOf(
            "rdo_btn_item_one",
            "rdo_btn_item_two",
            "rdo_btn_item_three"
        )
        /**
         * The middle row arrays are parallel: index i in each names the radio button, content,
         * date, date row, expired date or list item of row i. All six must keep the same length of
         * three.
         */
        private val TODO_MIDDLE_CONTENT_ITEMS: Array<String> = arrayOf(
            "todo_content_item_one",
            "todo_content_item_two",
            "todo_content_item_three"
        )
        private val TODO_MIDDLE_DATE_TIME_ITEMS: Array<String> = arrayOf(
            "date_time_item_one",
            "date_time_item_two",
            "date_time_item_three"
        )
        private val TODO_MIDDLE_DATE_TIME_ITEMS_LL: Array<String> = arrayOf(
            "date_time_item_one_ll",
            "date_time_item_two_ll",
            "date_time_item_three_ll"
        )
        private val TODO_MIDDLE_DATE_TIME_ITEMS_EXPIRED: Array<String> = arrayOf(
            "date_time_item_one_expired",
            "date_time_item_two_expired",
            "date_time_item_three_expired"
        )
        private val TODO_MIDDLE_LIST_ITEMS: Array<String> = arrayOf(
            "con_todo_middle_list_item_one",
            "con_todo_middle_list_item_two",
            "con_todo_middle_list_item_three"
        )
        /**
         * Dividers sit between rows, so this array has one entry fewer than the rows. Both
         * visibility paths guard their indices with that.
         */
        private val TODO_MIDDLE_DIVIDING_LINE = arrayOf(
            "dividing_line",
            "dividing_line_two"
        )
        
        private const val TODO_MIDDLE_TEXT_VIEW_OTHER = "tv_other"
        private const val TODO_MIDDLE_PRIVACY_VIEW = "con_todo_middle_privacy"

        //ToDo large card all view
        private const val TODO_LARGE_EMPTY_LAYOUT = "con_todo_large_empty"
        private const val TODO_LARGE_FILL_LAYOUT = "con_todo_large_fill"
        private const val TODO_LARGE_EMPTY_SIZE = "tv_todo_large_empty_size"
        private const val TODO_LARGE_FILL_SIZE = "tv_todo_large_fill_size"
        private const val TODO_LARGE_EMPTY_TITLE = "tv_todo_large_empty_title"
        private const val TODO_LARGE_EMPTY_CONTENT = "tv_todo_large_empty_content"
        private const val TODO_LARGE_FILL_TITLE = "tv_todo_large_fill_title"
        private const val TODO_LARGE_OTHER = "tv_large_other"
        //ToDo large card item view
        private val TODO_LARGE_RADIO_BUTTON_ITEMS: Array<String> = arrayOf(
            "rdo_btn_large_item_one",
            "rdo_btn_large_item_two",
            "rdo_btn_large_item_three",
            "rdo_btn_large_item_four",
            "rdo_btn_large_item_five",
            "rdo_btn_large_item_six",
            "rdo_btn_large_item_seven",
            "rdo_btn_large_item_eight",
            "rdo_btn_large_item_nine",
        )
        /**
         * The large row arrays are parallel in the same way and hold nine entries each. The loops
         * and setLargeItemVisibility index them with the same row number.
         */
        private val TODO_LARGE_CONTENTS: Array<String> = arrayOf(
            "todo_large_content_item_one",
            "todo_large_content_item_two",
            "todo_large_content_item_three",
            "todo_large_content_item_four",
            "todo_large_content_item_five",
            "todo_large_content_item_six",
            "todo_large_content_item_seven",
            "todo_large_content_item_eight",
            "todo_large_content_item_nine",
        )
        private val TODO_LARGE_DATE_TIMES: Array<String> = arrayOf(
            "date_time_large_item_one",
            "date_time_large_item_two",
            "date_time_large_item_three",
            "date_time_large_item_four",
            "date_time_large_item_five",
            "date_time_large_item_six",
            "date_time_large_item_seven",
            "date_time_large_item_eight",
            "date_time_large_item_nine",
        )
        private val TODO_LARGE_DATE_TIMES_LL: Array<String> = arrayOf(
            "date_time_large_item_one_ll",
            "date_time_large_item_two_ll",
            "date_time_large_item_three_ll",
            "date_time_large_item_four_ll",
            "date_time_large_item_five_ll",
            "date_time_large_item_six_ll",
            "date_time_large_item_seven_ll",
            "date_time_large_item_eight_ll",
            "date_time_large_item_nine_ll"
        )
        private val TODO_LARGE_DATE_TIMES_EXPIRED: Array<String> = arrayOf(
            "date_time_large_item_one_expired",
            "date_time_large_item_two_expired",
            "date_time_large_item_three_expired",
            "date_time_large_item_four_expired",
            "date_time_large_item_five_expired",
            "date_time_large_item_six_expired",
            "date_time_large_item_seven_expired",
            "date_time_large_item_eight_expired",
            "date_time_large_item_nine_expired",
        )
        private val TODO_LARGE_LIST_ITEMS: Array<String> = arrayOf(
            "con_todo_large_list_item_one",
            "con_todo_large_list_item_two",
            "con_todo_large_list_item_three",
            "con_todo_large_list_item_four",
            "con_todo_large_list_item_five",
            "con_todo_large_list_item_six",
            "con_todo_large_list_item_seven",
            "con_todo_large_list_item_eight",
            "con_todo_large_list_item_nine",
        )
        /**
         * Eight dividers for nine rows. The last index is the line above the ninth row.
         */
        private val TODO_LARGE_DIVIDING_LINES: Array<String> = arrayOf(
            "dividing_large_line_one",
            "dividing_line_large_two",
            "dividing_line_large_three",
            "dividing_line_large_four",
            "dividing_line_large_five",
            "dividing_line_large_six",
            "dividing_line_large_seven",
            "dividing_line_large_eight",
        )

        private const val TODO_LARGE_PRIVACY_VIEW = "con_todo_large_privacy"
        private const val PRIVACY_LARGE_IMG_VIEW = "img_view_privacy_large"
        private const val PRIVACY_MIDDLE_IMG_VIEW = "img_view_privacy_middle"
        /**
         * MIN_ICON_SIZE is both the getIconSize fallback and the exclusive lower bound in the
         * line-limit checks. The two MAX values are exclusive upper bounds: 46 for the title-only
         * and fill styles, 48 for the normal style.
         */
        private const val MIN_ICON_SIZE = 0F
        private const val MAX_ICON_SIZE_FILL = 46F
        private const val MAX_ICON_SIZE_NORMAL = 48F
        /**
         * Attribute names and font values sent through setCustomData: fontFamily takes the medium
         * or regular family, and maxLines takes one of the limits below.
         */
        private const val FONT_FAMILY_TAG = "fontFamily"
        private const val TEXT_MAX_LINES = "maxLines"
        private const val HINT_TAG = "hint"
        private const val REGULAR_VALUE = "sans-serif-regular"
        private const val MEDIUM_VALUE = "sans-serif-medium"
        /**
         * Line limits chosen in onPack: 4 for phones, 8 for pads, and 3 or 2 for foldables and
         * mid-range icon sizes.
         */
        private const val TEXT_MAX_LINES_PHONE = 4
        private const val TEXT_MAX_LINES_PHONE_OLD = 5
        private const val TEXT_MAX_LINES_PAD = 8
        private const val TEXT_MAX_LINES_3 = 3
        private const val TEXT_MAX_LINES_2 = 2
    }
}
