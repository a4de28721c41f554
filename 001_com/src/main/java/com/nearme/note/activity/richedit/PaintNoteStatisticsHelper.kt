/*
 * Collects handwriting (paint) usage statistics and reports them as OplusTrack events. Editor
 * callbacks feed the object's shared state: the block selection counts, the last block operation,
 * the undo flag and a map of paint info keyed by attachment id. Saves then turn that state into
 * create and edit events. onMainStart runs a scan of all non-recycled rich notes at most once per
 * 24 hours, building a count map that is sent as one event. onDestroy clears the state; because
 * this is an object, that state is shared by every caller until onDestroy runs.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PaintTextEntity
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.statistics.OplusTrack
import java.io.File

object PaintNoteStatisticsHelper {

    private const val TAG = "PaintNoteStatisticsHelper"
    /**
     * Divisor turning millisecond differences into whole seconds in getEditDur.
     */
    const val NUM_1000 = 1000L
    /**
     * Passed as the second argument of every onCommon call made here.
     */
    private const val TAG_DETAILS = "2001002"

    private const val EVENT_HANDWRITTEN_CREATE = "handwritten_create"

    private const val KET_HANDWRITTEN_CREATE_ENTRY = "create_entry"
    private const val KET_HANDWRITTEN_CREATE_TIME = "create_time"
    private const val KET_HANDWRITTEN_CREATE_SKIN = "create_skin"


    const val TYPE_HANDWRITTEN_CREATE_ENTRY_APP = 1
    const val TYPE_HANDWRITTEN_CREATE_ENTRY_QUICK = 2
    const val TYPE_HANDWRITTEN_CREATE_ENTRY_PAINT = 3

    const val TYPE_HANDWRITTEN_CREATE_TIME_NEW = 1
    const val TYPE_HANDWRITTEN_CREATE_TIME_OLD = 2
    const val TYPE_HANDWRITTEN_CREATE_TIME_ATUO = 3


    const val TYPE_HHANDWRITTEN_CREATE_SKIN_YES = 1
    const val TYPE_HANDWRITTEN_CREATE_SKIN_NO = 0


    private const val EVENT_HANDWRITTEN_EDIT = "handwritten_edit"

    private const val KET_HANDWRITTEN_EDIT_NOTE_ID = "note_id"
    private const val KET_HANDWRITTEN_EDIT_AREA_ID = "handwritten_area_id"
    private const val KET_HANDWRITTEN_EDIT_SCENE = "edit_scene"
    private const val KET_HANDWRITTEN_EDIT_EDIT_DUR = "edit_dur"

    const val TYPE_HANDWRITTEN_EDIT_SCENE_NEW_CHANGE = 1
    const val TYPE_HANDWRITTEN_EDIT_SCENE_NEW_NO_CHANGE = 2
    const val TYPE_HANDWRITTEN_EDIT_SCENE_OLD_CHANGE = 3

    private const val EVENT_HANDWRITTEN_AREA_CHANGE = "handwritten_area_change"

    private const val KET_HANDWRITTEN_AREA_CHANGE_OPERATE_TYPE = "operate_type"


    const val TYPE_HANDWRITTEN_AREA_CHANGE_AMPLIFY = 1
    const val TYPE_HANDWRITTEN_AREA_CHANGE_REDUCE = 2


    private const val EVENT_HANDWRITTEN_STATIC_NUM = "handwritten_static_num"

    private const val KET_NOTE_NUM = "note_num"
    private const val KET_MIX_NOTE_NUM = "mix_note_num"

    private const val KET_NOTE_AREA_NUM1 = "note_area_num1"
    private const val KET_NOTE_AREA_NUM2 = "note_area_num2"
    private const val KET_NOTE_AREA_NUM3 = "note_area_num3"
    private const val KET_NOTE_AREA_NUM4 = "note_area_num4"

    private const val KET_TEXT_NUM = "text_num"
    private const val KET_NO_TEXT_NUM = "notext_num"

    private const val EVENT_HANDWRITTEN_BLOCK_OPERATION = "handwritten_block_operation"

    private const val KET_HANDWRITTEN_BLOCK_OPERATION_TYPE = "operate_type"

    const val TYPE_HANDWRITTEN_BLOCK_OPERATION_NULL = 0
    const val TYPE_HANDWRITTEN_BLOCK_OPERATION_SELECT = 1
    const val TYPE_HANDWRITTEN_BLOCK_OPERATION_DRAG = 2
    const val TYPE_HANDWRITTEN_BLOCK_OPERATION_MOVE = 3
    const val TYPE_HANDWRITTEN_BLOCK_OPERATION_COPY = 4
    const val TYPE_HANDWRITTEN_BLOCK_OPERATION_CUT = 5
    const val TYPE_HANDWRITTEN_BLOCK_OPERATION_DELETE = 6
    const val TYPE_HANDWRITTEN_BLOCK_OPERATION_SHARE = 7


    /**
     * Preference key in the "note_mode" file that holds the time of the last sent scan result.
     */
    private const val SP_HANDWRITTEN_STATIC_NUM_24_HOUR = "handwritten_static_num_24_hour"
    private const val TIME_24_HOUR = 24 * 3600 * 1000L

    /**
     * Upper bounds of the paint count buckets used by handlePaintCount.
     */
    private const val NUM_5 = 5
    private const val NUM_10 = 10

    /**
     * Keys of the per-note scratch map filled by handleAttachment, not of the event parameters.
     */
    private const val MAP_KEY_PAINT_COUNT = "PaintCount"
    private const val MAP_KEY_ATTACHMENT_COUNT = "attachmentCount"
    const val STRING_PAINT = "paint"


    /**
     * Last map given to onBlockStateUpdated; only its STRING_PAINT count is read, to tell whether
     * the current block selection holds any paint.
     */
    private var mBlockCountMap: Map<String, Int>? = null
    /**
     * Type of the previous block operation, kept so a MOVE is reported only when it follows a
     * DRAG.
     */
    private var mOperationCur = TYPE_HANDWRITTEN_BLOCK_OPERATION_NULL
    /**
     * Set by onUpdatePaintCanUndo and read by getEditScene to tell whether the paint was changed.
     */
    private var mCanUndo = false

    /**
     * Paint info keyed by attachment id, in insertion order; entries stay until onDestroy clears
     * the map.
     */
    private var mPaintInfoMap: MutableMap<String, PaintInfo> = LinkedHashMap()

    /**
     * True only when the map is set and its STRING_PAINT count is above zero; a null map or a
     * missing key counts as zero.
     */
    private fun isExistSelectPaintForBlock(): Boolean {
        return mBlockCountMap != null && (mBlockCountMap?.getOrDefault(STRING_PAINT, 0) ?: 0) > 0
    }

    @JvmStatic
    fun setEventHandwrittenCreate(context: Context, entry: Int, time: Int, skin: Int) {
        // All three values are sent as strings; entry comes from getFromPage, time from
        // getCreateTime and skin from getCreateSkin.
        val params = mapOf(
            KET_HANDWRITTEN_CREATE_ENTRY to entry.toString(),
            KET_HANDWRITTEN_CREATE_TIME to time.toString(),
            KET_HANDWRITTEN_CREATE_SKIN to skin.toString()
        )
        OplusTrack.onCommon(
            context,
            TAG_DETAILS,
            EVENT_HANDWRITTEN_CREATE,
            params
        )
    }

    @JvmStatic
    fun setEventHandwrittenEdit(context: Context, noteId: String, areaId: String, scene: Int, dur: Long) {
        val params = mutableMapOf(
            KET_HANDWRITTEN_EDIT_NOTE_ID to noteId,
            KET_HANDWRITTEN_EDIT_AREA_ID to areaId,
            KET_HANDWRITTEN_EDIT_EDIT_DUR to dur.toString(),
        )
        // Scene 0 is what getEditScene returns when neither case applies, and the key is then left
        // out of the event.
        if (scene != 0) {
            params[KET_HANDWRITTEN_EDIT_SCENE] = scene.toString()
        }
        OplusTrack.onCommon(
            context,
            TAG_DETAILS,
            EVENT_HANDWRITTEN_EDIT,
            params
        )
    }

    @JvmStatic
    fun setEventHandwrittenAreaChange(context: Context, type: Int) {
        val params = mapOf(
            KET_HANDWRITTEN_AREA_CHANGE_OPERATE_TYPE to type.toString()
        )
        OplusTrack.onCommon(
            context,
            TAG_DETAILS,
            EVENT_HANDWRITTEN_AREA_CHANGE,
            params
        )
    }

    @JvmStatic
    fun setEventHandwrittenStaticNum(context: Context, map: Map<String, Int>) {
        // Values are turned into strings; iterating the LinkedHashMap from initMap keeps its key
        // order in the event.
        val params = LinkedHashMap<String, String>()
        val set = map.entries
        for ((key, value) in set) {
            params[key] = value.toString()
        }
        OplusTrack.onCommon(
            context,
            TAG_DETAILS,
            EVENT_HANDWRITTEN_STATIC_NUM,
            params
        )
    }

    @JvmStatic
    fun setEventOnBlockOperation(context: Context, type: Int) {
        val params = mapOf(
            KET_HANDWRITTEN_BLOCK_OPERATION_TYPE to type.toString()
        )
        OplusTrack.onCommon(
            context,
            TAG_DETAILS,
            EVENT_HANDWRITTEN_BLOCK_OPERATION,
            params
        )
    }


    /**
     * Only QUICK or APP can come back from here; the PAINT entry constant is never returned by
     * this method.
     */
    fun getFromPage(fragment: Any): Int {
        return when (fragment) {
            is WVQuickNoteViewEditFragment -> {
                TYPE_HANDWRITTEN_CREATE_ENTRY_QUICK
            }
            else -> {
                TYPE_HANDWRITTEN_CREATE_ENTRY_APP
            }
        }
    }

    /**
     * Select is always reported; any other type is reported only when the current selection holds
     * paint, and a MOVE only when the previous operation was DRAG. mOperationCur is updated on
     * every path, including ones that send nothing.
     */
    fun onBlockOperation(context: Context?, type: Int) {
        val block = (type == TYPE_HANDWRITTEN_BLOCK_OPERATION_SELECT)
        if (block) {
            if (context != null) {
                setEventOnBlockOperation(context, type)
            }
            mOperationCur = type
            return
        }
        if (!isExistSelectPaintForBlock()) {
            mOperationCur = type
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onBlockOperation==$type")
        // A MOVE after anything but DRAG is recorded but not sent, so the next MOVE in the same
        // sequence can still compare against it.
        if (type == TYPE_HANDWRITTEN_BLOCK_OPERATION_MOVE && mOperationCur != TYPE_HANDWRITTEN_BLOCK_OPERATION_DRAG) {
            mOperationCur = type
            return
        }
        if (context != null) {
            setEventOnBlockOperation(context, type)
        }
        mOperationCur = type
    }

    /**
     * A null map clears the selection, so later non-select operations are not reported.
     */
    fun onBlockStateUpdated(map: Map<String, Int>?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onBlockStateUpdated==$map")
        mBlockCountMap = map
    }

    /**
     * Null isExtend means nothing is reported; true maps to AMPLIFY and false to REDUCE.
     */
    fun  onCanvasSizeChange(context: Context?, isExtend: Boolean?) {
        if (isExtend == null) {
            return
        }
        if (context == null) {
            return
        }
        setEventHandwrittenAreaChange(
            context,
            if (isExtend == true) TYPE_HANDWRITTEN_AREA_CHANGE_AMPLIFY else TYPE_HANDWRITTEN_AREA_CHANGE_REDUCE
        )
    }

    /**
     * Resets every piece of shared state, so paints and block state from one editor do not carry
     * over to the next.
     */
    fun onDestroy() {
        mBlockCountMap = null
        mOperationCur = TYPE_HANDWRITTEN_BLOCK_OPERATION_NULL
        mCanUndo = false
        mPaintInfoMap.clear()
    }

    /**
     * The info is stored without an edit start time; ids that are null or empty are ignored.
     */
    fun  onInsertNewPaint(info: PaintInfo) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onInsertNewPaint=${info.attachId}")
        val paintId = info.attachId ?: ""
        if (paintId.isNotEmpty()) {
            mPaintInfoMap[paintId] = info
        }
    }

    /**
     * A missing preference reads as 0. With the last send at T, a call at T plus 23 hours returns
     * early, and a call at T plus 25 hours rescans.
     */
    fun  onMainStart(context: Context) {
        val time = getLastStatisticsTime(context)
        if (System.currentTimeMillis() - time < TIME_24_HOUR) {
            NoteLoggers.untitledLogger.e(TAG, "onMainStart no 24 hour")
            return
        }
        val map = LinkedHashMap<String, Int>()
        val paintAssociatedAttachmentIdList = ArrayList<String>()
        val associatedAttachmentIdList = ArrayList<String>()
        val textPaintAttachmentListAll = ArrayList<Attachment>()
        // Every bucket starts at 0 so the event carries all keys even when a bucket stays empty.
        val statisticsMap = initMap()

        val richNotes = RichNoteRepository.dao.findAllRichNoteWithAttachmentsNoRecycle()
        for (richNote in richNotes) {
            // The scratch counts and lists are reset for each note, so nothing leaks from one note
            // into the next.
            map[MAP_KEY_PAINT_COUNT] = 0
            map[MAP_KEY_ATTACHMENT_COUNT] = 0
            paintAssociatedAttachmentIdList.clear()
            textPaintAttachmentListAll.clear()
            associatedAttachmentIdList.clear()
            // The order matters: a paint item adds its sub-attachment's associated id before
            // handleAttachment reaches type 0 items that come earlier in the stored list, so those
            // items are not counted again.
            val attachmentsList = richNote.attachments?.reversed()
            if (attachmentsList != null) {
                for (item in attachmentsList) {
                    handleAttachment(
                        item, map, paintAssociatedAttachmentIdList,
                        associatedAttachmentIdList, textPaintAttachmentListAll
                    )
                }
            }
            val paintCount = map[MAP_KEY_PAINT_COUNT] ?: 0
            // Notes without any paint add nothing to the statistics.
            if (paintCount > 0) {
                val attachmentCount = map[MAP_KEY_ATTACHMENT_COUNT] ?: 0
                val textPaintAttachmentList = getTextPaintList(
                    paintAssociatedAttachmentIdList,
                    textPaintAttachmentListAll
                )
                // isSizeEqual holds when every counted attachment of the note is a paint.
                handlePaintMix(
                    statisticsMap, attachmentCount == paintCount,
                    richNote.richNote.text, textPaintAttachmentList
                )
                handlePaintCount(statisticsMap, paintCount)
                handlePaintText(statisticsMap, textPaintAttachmentList)
            }
        }

        // Each note with paint increments exactly one of text_num and notext_num, so this sum is
        // the number of such notes.
        val textCount = (statisticsMap.getOrDefault(KET_TEXT_NUM, 0)
                + statisticsMap.getOrDefault(KET_NO_TEXT_NUM, 0))
        // The timestamp is written only when something was sent, so a scan that finds no paint
        // notes is repeated on the next call.
        if (textCount > 0) {
            setEventHandwrittenStaticNum(context, statisticsMap)
            val libEditor: SharedPreferences.Editor = context.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit()
            libEditor.putLong(SP_HANDWRITTEN_STATIC_NUM_24_HOUR, System.currentTimeMillis())
            libEditor.apply()
        }
    }

    /**
     * An id already known keeps its stored info and only gets a new start time and background
     * type; an unknown id stores the passed info itself, then stamps it.
     */
    fun  onNewPaintEditing(info: PaintInfo) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onNewPaintEditing=${info.attachId}")
        val paintId = info.attachId ?: ""
        if (paintId.isNotEmpty()) {
            if (mPaintInfoMap.containsKey(paintId)) {
                mPaintInfoMap[paintId]?.editStartTime = System.currentTimeMillis()
                mPaintInfoMap[paintId]?.backgroundType = info.backgroundType
            } else {
                mPaintInfoMap[paintId] = info
                mPaintInfoMap[paintId]?.editStartTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Only ids already in mPaintInfoMap produce events. A stored paint whose isCreate is true
     * sends a create event and then an edit event; after that isCreate is set false, so later
     * saves send only edit events.
     */
    fun onSavePaintInner(context: Context?, info: PaintInfo, fromPage: Int, noteId: String) {
        val paintId = info.attachId ?: ""
        if (paintId.isEmpty()) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSavePaintInner=${info.attachId}")
        if (mPaintInfoMap.containsKey(paintId)) {
            // Updated before getCreateSkin reads it, so the create event reflects the background
            // at save time.
            mPaintInfoMap[paintId]?.backgroundType = info.backgroundType ?: ""
            if (context != null) {
                if (mPaintInfoMap[paintId]?.isCreate == true) {
                    setEventHandwrittenCreate(
                        context,
                        fromPage,
                        getCreateTime(mPaintInfoMap[paintId]),
                        getCreateSkin(mPaintInfoMap[paintId])
                    )
                }
                setEventHandwrittenEdit(
                    context,
                    noteId,
                    mPaintInfoMap[paintId]?.attachId ?: "",
                    getEditScene(mPaintInfoMap[paintId]),
                    getEditDur(mPaintInfoMap[paintId])
                )
            }
            if (mPaintInfoMap.containsKey(paintId)) {
                mPaintInfoMap[paintId]?.isCreate = false
            }
        }
    }

    fun onUpdatePaintCanUndo(canUndo: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updatePaintCanUndo--$canUndo")
        mCanUndo = canUndo
    }

    private fun getLastStatisticsTime(context: Context): Long {
        val sp: SharedPreferences = context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
        return sp.getLong(SP_HANDWRITTEN_STATIC_NUM_24_HOUR, 0)
    }

    /**
     * For each non-empty paint id, takes the first type 16 attachment associated with it; ids with
     * no match add nothing, so the result holds at most one entry per id, in paint id order.
     */
    private fun getTextPaintList(paintIdList: List<String>?, textPaintList: List<Attachment>?): List<Attachment> {
        val attachmentList = arrayListOf<Attachment>()
        paintIdList?.forEach { s ->
            if (s.isNotEmpty()) {
                // type 16: text attachment associated with a paint
                val attachment = textPaintList?.find {
                    val associateId = it.subAttachment?.associateAttachmentId
                    associateId == s && it.type == 16
                }
                if (attachment != null) {
                    attachmentList.add(attachment)
                }
            }
        }
        return attachmentList
    }

    /**
     * Sorts one attachment into the per-note counts. Type 1 and 4 items with an id count as both a
     * paint and an attachment. Type 16 items are only collected for later text lookup. Type 18 is
     * skipped, and other types with an id count as an attachment.
     */
    private fun handleAttachment(
        item: Attachment,
        map: MutableMap<String, Int>,
        paintAssociatedAttachmentIdList: MutableList<String>,
        associatedAttachmentIdList: MutableList<String>,
        textPaintAttachmentListAll: MutableList<Attachment>
    ) {
        when (item.type) {
            0 -> {
                // not counted when it already belongs to a paint
                val associatedId = item.attachmentId
                // Skipped when a paint visited earlier named this id as its associated attachment.
                if (associatedId.isNotEmpty() && !associatedAttachmentIdList.contains(associatedId)) {
                    map[MAP_KEY_ATTACHMENT_COUNT] = map.getOrDefault(MAP_KEY_ATTACHMENT_COUNT, 0) + 1
                }
            }

            1, 4 -> {
                val associatedAttachmentId = item.attachmentId
                if (associatedAttachmentId.isNotEmpty()) {
                    paintAssociatedAttachmentIdList.add(associatedAttachmentId)
                    map[MAP_KEY_PAINT_COUNT] = map.getOrDefault(MAP_KEY_PAINT_COUNT, 0) + 1
                    map[MAP_KEY_ATTACHMENT_COUNT] = map.getOrDefault(MAP_KEY_ATTACHMENT_COUNT, 0) + 1
                    // Recorded so a later type 0 item with this id is not counted as a separate
                    // attachment.
                    val paintId = item.subAttachment?.associateAttachmentId
                    if (paintId is String && paintId.isNotEmpty()) {
                        associatedAttachmentIdList.add(paintId)
                    }
                }
            }

            16 -> {
                textPaintAttachmentListAll.add(item)
            }

            18 -> {
                // not counted
            }

            else -> {
                if (item.attachmentId.isNotEmpty()) {
                    map[MAP_KEY_ATTACHMENT_COUNT] = map.getOrDefault(MAP_KEY_ATTACHMENT_COUNT, 0) + 1
                }
            }
        }
    }

    /**
     * Created paint: 1 if undo is possible, otherwise 2. Existing paint: 3 if undo is possible.
     * Any other case, including null info, gives 0, which leaves the scene out of the edit event.
     */
    private fun getEditScene(info: PaintInfo?): Int {
        return if (info?.isCreate == true) {
            if (mCanUndo) {
                TYPE_HANDWRITTEN_EDIT_SCENE_NEW_CHANGE
            } else {
                TYPE_HANDWRITTEN_EDIT_SCENE_NEW_NO_CHANGE
            }
        } else {
            if (info != null && mCanUndo) {
                TYPE_HANDWRITTEN_EDIT_SCENE_OLD_CHANGE
            } else {
                0
            }
        }
    }

    /**
     * Any non-empty background other than "whiteboard" or "undefined" gives 1; empty, null or
     * those two values give 0.
     */
    private fun getCreateSkin(info: PaintInfo?): Int {
        return if (info?.backgroundType?.isNotEmpty() == true
            && info.backgroundType != "whiteboard"
            && info.backgroundType != "undefined"
        ) {
            TYPE_HHANDWRITTEN_CREATE_SKIN_YES
        } else {
            TYPE_HANDWRITTEN_CREATE_SKIN_NO
        }
    }

    /**
     * TIME_AUTO is never returned here; any info not flagged as added with a new note, and null
     * info, give OLD.
     */
    private fun getCreateTime(info: PaintInfo?): Int {
        return if (info?.isAddNewPaintByCreateNote == true) {
            TYPE_HANDWRITTEN_CREATE_TIME_NEW
        } else {
            TYPE_HANDWRITTEN_CREATE_TIME_OLD
        }
    }

    /**
     * Whole seconds by integer division: a start at 10000 ms and a save at 13500 ms give 3500 /
     * 1000 = 3. With no start time, for example a paint only seen through onInsertNewPaint, it
     * returns 0.
     */
    private fun getEditDur(info: PaintInfo?): Long {
        val startTime = info?.editStartTime ?: return 0L
        return (System.currentTimeMillis() - startTime.toLong()) / NUM_1000
    }

    /**
     * The keys are inserted in a fixed order so the scan event lists them the same way every time.
     */
    private fun initMap(): MutableMap<String, Int> {
        val statisticsMap: MutableMap<String, Int> = LinkedHashMap()
        statisticsMap[KET_NOTE_NUM] = 0
        statisticsMap[KET_MIX_NOTE_NUM] = 0
        statisticsMap[KET_NOTE_AREA_NUM1] = 0
        statisticsMap[KET_NOTE_AREA_NUM2] = 0
        statisticsMap[KET_NOTE_AREA_NUM3] = 0
        statisticsMap[KET_NOTE_AREA_NUM4] = 0
        statisticsMap[KET_TEXT_NUM] = 0
        statisticsMap[KET_NO_TEXT_NUM] = 0
        return statisticsMap
    }

    private fun handlePaintMix(
        statisticsMap: MutableMap<String, Int>,
        isSizeEqual: Boolean,
        text: String,
        textPaintAttachmentList: List<Attachment>
    ) {

        // Works on a copy of the note text; each text paint's string is removed once, in list
        // order.
        var noteContent = text
        var isNote = isSizeEqual
        // The text is reduced only for notes made of paints alone; mixed notes skip this and land
        // in mix_note_num.
        if (isNote && noteContent.isNotEmpty()) {
            // If any removal throws, the text keeps what was removed so far and the note is still
            // classified below.
            try {
                textPaintAttachmentList.forEach { item ->
                    var textPaint = item.extra?.paintInfo?.textPaint ?: ""
                    if (textPaint.isNotEmpty()) {
                        noteContent = noteContent.replaceFirst(textPaint, "", false)
                    }
                }
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.e(TAG, "replaceFirst failed ", t)
            }
        }

        // Example: the text is "abc" and the only text paint is "abc", so the text becomes empty
        // and the note counts in note_num. If any text is left, it counts in mix_note_num.
        if (isNote && noteContent.isEmpty()) {
            statisticsMap[KET_NOTE_NUM] = statisticsMap.getOrDefault(KET_NOTE_NUM, 0) + 1
        } else {

            statisticsMap[KET_MIX_NOTE_NUM] = statisticsMap.getOrDefault(KET_MIX_NOTE_NUM, 0) + 1
        }
    }

    /**
     * Buckets: 1 goes to num1, 2 to 5 to num2, 6 to 10 to num3, above 10 to num4; for example 7
     * paints go to num3.
     */
    private fun handlePaintCount(statisticsMap: MutableMap<String, Int>, paintCount: Int) {

        // Zero or negative counts add nothing; onMainStart calls this only with counts above zero.
        if (paintCount <= 0) {
            return
        }

        if (paintCount == 1) {

            statisticsMap[KET_NOTE_AREA_NUM1] = statisticsMap.getOrDefault(KET_NOTE_AREA_NUM1, 0) + 1
        } else if (paintCount <= NUM_5) {

            statisticsMap[KET_NOTE_AREA_NUM2] = statisticsMap.getOrDefault(KET_NOTE_AREA_NUM2, 0) + 1
        } else if (paintCount <= NUM_10) {

            statisticsMap[KET_NOTE_AREA_NUM3] = statisticsMap.getOrDefault(KET_NOTE_AREA_NUM3, 0) + 1
        } else {

            statisticsMap[KET_NOTE_AREA_NUM4] = statisticsMap.getOrDefault(KET_NOTE_AREA_NUM4, 0) + 1
        }
    }

    /**
     * One valid handwriting entry among the note's text paint files is enough for text_num; an
     * empty list, unreadable files or only invalid entries give notext_num.
     */
    private fun handlePaintText(statisticsMap: MutableMap<String, Int>, textPaintAttachmentList: List<Attachment>) {
        var hasText = false
        if (textPaintAttachmentList.isNotEmpty()) {
            for (attachment in textPaintAttachmentList) {
                try {
                    var paintAbsolutePath = attachment.absolutePath(MyApplication.getAppContext())
                    // Each file is read and parsed on the calling thread, and a new Gson instance
                    // is made for every attachment.
                    var paintTextEntity = Gson().fromJson(File(paintAbsolutePath).readText(), PaintTextEntity::class.java)
                    val metaData = paintTextEntity.handwriting
                    if (metaData != null && metaData.isValid()) {
                        hasText = true
                    }
                } catch (t: Throwable) {
                    NoteLoggers.untitledLogger.e(TAG, "readFile failed ", t)
                }
            }
        }
        if (hasText) {
            statisticsMap[KET_TEXT_NUM] = statisticsMap.getOrDefault(KET_TEXT_NUM, 0) + 1
        } else {
            statisticsMap[KET_NO_TEXT_NUM] = statisticsMap.getOrDefault(KET_NO_TEXT_NUM, 0) + 1
        }
    }
}
