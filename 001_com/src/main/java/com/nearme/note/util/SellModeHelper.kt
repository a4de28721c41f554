/*
 * Seeds the notes app with demonstration content: rich notes with pictures and paint attachments,
 * two optional call-summary notes, and to-do items. getSellModeNoteText fills string resources to
 * make each note's texts. buildAttachments copies files from the directory chosen by
 * getSellModeFileDir into per-note folders under filesDir, and buildNote joins texts and
 * attachments into one RichNoteWithAttachments. insetSellModeNotes and insertTodoData are the
 * entry points; they write through RichNoteRepository or the to-do DAO and then notify search. The
 * GUID fields are the shared state: the same value must appear in the raw text, the attachment
 * records and the file paths.
 */
package com.nearme.note.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.text.SpannableStringBuilder
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.common.feedbacklog.FeedbackLog
import com.nearme.note.common.feedbacklog.ToDoLogger
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.remind.RepeatDataHelper
import com.nearme.note.remind.RepeatManage
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.search.NoteSearchManager
import com.heytap.okhttp.extension.util.HtmlUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Apart from the GUID fields, which stay fixed for the life of the process, the object holds no
 * state. Building notes copies files on the caller's thread. Only the audio and JSON copies
 * started by the summary-note builders run elsewhere, on Dispatchers.IO.
 */
object SellModeHelper {
    /**
     * Log tag used by copyFromSellMode and insetSellModeNewNotes, and passed to
     * ThirdDataStatisticsHelper by both summary-note builders.
     */
    private const val TAG = "SellModeHelper"

    /**
     * Source directory for the bundled pictures, paint files and summary media; the code only
     * reads from it. getSellModeFileDir returns this path whenever SELL_MODE_FILE_DIR_BEFORE_11_3
     * does not exist. Both constants end in a separator, so callers append a bare file name.
     */
    private const val SELL_MODE_FILE_DIR = "/data/oplus/common/screensavers/com.nearme.note/"
    private const val SELL_MODE_FILE_DIR_BEFORE_11_3 = "/data/oppo/common/screensavers/com.nearme.note/"

    /**
     * Each id is generated with UUID.randomUUID when the object is first initialised. Every
     * process therefore gets fresh values, and a note inserted in one run will not match these ids
     * in a later run. Each value serves as the RichNote localId, as the folder name under
     * filesDir, and as the key that getSellModeNoteText, buildAttachments and getSkinId compare
     * against. The fields are public, so code outside this object can read them.
     */
    val SELL_MODE_NOTE_1_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_2_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_3_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_4_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_5_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_6_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_7_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_8_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_9_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_10_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_11_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_12_GUID = UUID.randomUUID().toString()
    val SELL_MODE_NOTE_13_GUID = UUID.randomUUID().toString()

    /**
     * File names of the bundled pictures inside the sell-mode directory. Note 3 uses pictures 1 to
     * 5, note 8 uses 6, 7, 8, 9 and 11, and note 13 uses 10. The paint notes take their file names
     * from string resources instead.
     */
    private const val SELL_MODE_NOTE_PIC_1_NAME = "sell_mode_pic_1.png"
    private const val SELL_MODE_NOTE_PIC_2_NAME = "sell_mode_pic_2.png"
    private const val SELL_MODE_NOTE_PIC_3_NAME = "sell_mode_pic_3.png"
    private const val SELL_MODE_NOTE_PIC_4_NAME = "sell_mode_pic_4.png"
    private const val SELL_MODE_NOTE_PIC_5_NAME = "sell_mode_pic_5.png"
    private const val SELL_MODE_NOTE_PIC_6_NAME = "sell_mode_pic_6.png"
    private const val SELL_MODE_NOTE_PIC_7_NAME = "sell_mode_pic_7.png"
    private const val SELL_MODE_NOTE_PIC_8_NAME = "sell_mode_pic_8.png"
    private const val SELL_MODE_NOTE_PIC_9_NAME = "sell_mode_pic_9.png"
    private const val SELL_MODE_NOTE_PIC_10_NAME = "sell_mode_pic_10.png"
    private const val SELL_MODE_NOTE_PIC_11_NAME = "sell_mode_pic_11.png"

    /**
     * Attachment ids for note 3. Each is formatted into note 3's raw text, which places the
     * picture between text parts. Each is also the Attachment id and the stem of the copied file
     * name, so all three uses read the same field.
     */
    private val SELL_MODE_NOTE_3_ATTACHMENT_1_GUID = UUID.randomUUID().toString()
    private val SELL_MODE_NOTE_3_ATTACHMENT_2_GUID = UUID.randomUUID().toString()
    private val SELL_MODE_NOTE_3_ATTACHMENT_3_GUID = UUID.randomUUID().toString()
    private val SELL_MODE_NOTE_3_ATTACHMENT_4_GUID = UUID.randomUUID().toString()
    private val SELL_MODE_NOTE_3_ATTACHMENT_5_GUID = UUID.randomUUID().toString()

    /**
     * Attachment ids for note 8, numbered in the order they appear among the raw-text format
     * arguments. buildAttachments pairs them with pictures 6, 7, 8, 9 and 11 in that order.
     */
    private val SELL_MODE_NOTE_8_ATTACHMENT_1_GUID = UUID.randomUUID().toString()
    private val SELL_MODE_NOTE_8_ATTACHMENT_2_GUID = UUID.randomUUID().toString()
    private val SELL_MODE_NOTE_8_ATTACHMENT_3_GUID = UUID.randomUUID().toString()
    private val SELL_MODE_NOTE_8_ATTACHMENT_4_GUID = UUID.randomUUID().toString()
    private val SELL_MODE_NOTE_8_ATTACHMENT_5_GUID = UUID.randomUUID().toString()

    /**
     * The single picture id of note 13. It is formatted into the raw text between raw parts 17 and
     * 18 and used as the attachment id and file stem.
     */
    private val SELL_MODE_NOTE_13_ATTACHMENT_1_GUID = UUID.randomUUID().toString()

    /**
     * Picture and paint ids for note 6. The picture id is the only format argument of note 6's raw
     * text. The paint record points back at the picture through
     * SubAttachment.associateAttachmentId, and its file is stored as the paint id plus ".paint".
     */
    private val SELLMODE_NOTE_6_PAINT_PICTURE_1_GUID = UUID.randomUUID().toString()
    private val SELLMODE_NOTE_6_PAINT_1_GUID = UUID.randomUUID().toString()

    /**
     * Picture and paint ids for note 12. Note 12's raw-text resource takes no arguments, so these
     * ids appear only in the attachment records and file names.
     */
    private val SELLMODE_NOTE_12_PAINT_PICTURE_1_GUID = UUID.randomUUID().toString()
    private val SELLMODE_NOTE_12_PAINT_1_GUID = UUID.randomUUID().toString()

    /**
     * Picture and paint ids for note 9. As with note 12, they are used only by buildAttachments
     * and are not formatted into the note text.
     */
    private val SELLMODE_NOTE_9_PAINT_PICTURE_1_GUID = UUID.randomUUID().toString()
    private val SELLMODE_NOTE_9_PAINT_1_GUID = UUID.randomUUID().toString()

    /**
     * Unlike the random ids above, these two ids are fixed, so they are identical in every
     * process. Each is passed to createCallLogNote as the summary note id and used as the noteId
     * for updateSummary and updateSpeechLogEntity. Only note 14's id is public.
     */
    const val SELL_MODE_NOTE_14_GUID = "c2742bc4-7587-4656-863e-4cadc72a2a69"
    private const val SELL_MODE_NOTE_15_GUID = "093382c9-c427-4a98-afc9-4caefa8f86f4"

    /**
     * Names inside the sell-mode directory of note 14's transcript JSON and audio. They are copied
     * to <filesDir>/<note localId>/<note localId>.json and .mp3 by copyJson and copyAudio.
     */
    private const val SELL_MODE_NOTE_14_SUMMARY_LRC_NAME = "sell_mode_summary_lrc_14.json"
    private const val SELL_MODE_NOTE_14_SUMMARY_AUDIO_NAME = "sell_mode_summary_audio_14.mp3"

    /**
     * Note 15's transcript and audio file names, copied the same way as note 14's.
     */
    private const val SELL_MODE_NOTE_15_SUMMARY_LRC_NAME = "sell_mode_summary_lrc_15.json"
    private const val SELL_MODE_NOTE_15_SUMMARY_AUDIO_NAME = "sell_mode_summary_audio_15.mp3"

    /**
     * Initial capacities of the two note lists; they do not limit how many notes are added. The
     * old list always receives six notes. The new list receives seven, or five when
     * ConfigUtils.isLightOS is true.
     */
    private const val SELL_MODE_NOTE_OLD_COUNT = 6
    private const val SELL_MODE_NOTE_NEW_COUNT = 7

    /**
     * Fixed epoch-millisecond instants used by insertTodoData for alarm, timestamp and update
     * fields. They are stored as given, without being shifted relative to the current clock.
     */
    private const val TO_ONE_TIME_MILLIS = 1670812200000
    private const val TO_TWO_TIME_MILLIS = 1672381800000
    private const val TO_THREE_TIME_MILLIS = 1672452000000
    private const val TO_FOUR_TIME_MILLIS = 2084860800000
    private const val TO_FIVE_TIME_MILLIS = 1673056800000
    private const val TO_SIX_TIME_MILLIS = 1672916373658
    private const val TO_SEVEN_TIME_MILLIS = 1672916373664
    /**
     * iCalendar recurrence rule meaning "every week", with weeks starting on Sunday. Only the
     * repeating to-do in insertTodoData uses it; RepeatDataHelper turns it into the data that
     * RepeatManage uses to compute the next alarm.
     */
    private const val REPEAT_RULE = "FREQ=WEEKLY;INTERVAL=1;WKST=SU"

    /**
     * Passed as the last argument of createCallLogNote for note 14; note 15 passes null in that
     * position.
     */
    private const val SELL_NAME_SUMMARY_14 = "2024/1/12 09:00 女儿"

    /**
     * Summary body stored for note 14 through updateSummary. It is plain text in three sections,
     * each a heading line followed by content lines, with blank lines between sections. The line
     * breaks are stored exactly as written.
     */
    private const val SUMMARY_14 =
        "智能摘要\n女儿今年过年除夕下午两点坐高铁回家，我要去接她。并且计划在大年初二一早去孩子奶奶家拜年。\n\n核心事件\n女儿告诉我今年过年准备除夕那天回家，并买了特产。\n女儿将在2月9号下午两点坐高铁回家，晚上六点左右到家。\n我答应女儿回家后给她做油焖大虾。\n我们计划在大年初二一早去奶奶家拜年。\n\n待办事项\n下午两点去高铁站接女儿回家。\n为女儿准备油焖大虾。\n大年初二一早去奶奶家拜年。"
    /**
     * Summary body for note 15, with the same three-section, blank-line-separated layout as
     * SUMMARY_14.
     */
    private const val SUMMARY_15 =
        "智能摘要\n丁总通知我明天十点在3008会议室开会，并要求我今天完成旅游策划方案，明天上午在会上讲解。\n\n核心事件\n丁总告诉我明天十点在3008会议室开会，要求我带电脑和激光笔。\n我询问是否需要准备其他事项，丁总表示不需要。\n丁总要求我今天完成旅游策划方案，明天上午在会上讲解。\n方案已经写完，正在检查细节，等会儿会发给丁总查看。\n丁总要求我明天讲完方案后，让市场部抓紧启动招商流程，确保年底方案落地。\n\n待办事项\n今天完成旅游策划方案，并发给丁总查看。\n明天十点在3008会议室开会，讲解旅游策划方案。"
    /**
     * JSON passed unchanged to updateSpeechLogEntity for note 14. It is one object whose entities
     * array lists marked spans, each with index_start, index_end, an id, the span text under name,
     * summaryindex, timestamp, turnId and a type. Nothing in this object parses or checks it, so a
     * syntax error would surface only in whatever later reads the stored entity.
     */
    private const val INSERTENTITY_14 =
        "{\n" +
                "    \"entities\":[\n" +
                "        {\n" +
                "            \"index_end\":7,\n" +
                "            \"id\":\"2229\",\n" +
                "            \"name\":\"2月9号下午两点\",\n" +
                "            \"index_start\":6,\n" +
                "            \"summaryindex\":528,\n" +
                "            \"timestamp\":\"108759365\",\n" +
                "            \"turnId\":99,\n" +
                "            \"type\":\"时间\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"index_end\":10,\n" +
                "            \"id\":\"1023\",\n" +
                "            \"name\":\"晚上六点左右\",\n" +
                "            \"index_start\":8,\n" +
                "            \"summaryindex\":502,\n" +
                "            \"timestamp\":\"108759365\",\n" +
                "            \"turnId\":98,\n" +
                "            \"type\":\"时间\"\n" +
                "        }\n" +
                "    ]\n" +
                "}"
    /**
     * Entity JSON for note 15, in the same shape as INSERTENTITY_14 but with three entries, two of
     * which also carry a scheduleTime field.
     */
    private const val INSERTENTITY_15 =
        "{\n" +
                "    \"entities\":[\n" +
                "        {\n" +
                "            \"index_end\":7,\n" +
                "            \"id\":\"2729\",\n" +
                "            \"name\":\"明天十点\",\n" +
                "            \"index_start\":6,\n" +
                "            \"summaryindex\":228,\n" +
                "            \"timestamp\":\"108407436\",\n" +
                "            \"turnId\":29,\n" +
                "            \"type\":\"时间\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"index_end\":10,\n" +
                "            \"id\":\"4023\",\n" +
                "            \"name\":\"3008会议室\",\n" +
                "            \"scheduleTime\":\"1704441600000\",\n" +
                "            \"index_start\":8,\n" +
                "            \"summaryindex\":202,\n" +
                "            \"timestamp\":\"108407436\",\n" +
                "            \"turnId\":31,\n" +
                "            \"type\":\"地址\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"index_end\":11,\n" +
                "            \"id\":\"4029\",\n" +
                "            \"name\":\"丁总\",\n" +
                "            \"scheduleTime\":\"1704441600000\",\n" +
                "            \"index_start\":8,\n" +
                "            \"summaryindex\":222,\n" +
                "            \"timestamp\":\"108405476\",\n" +
                "            \"turnId\":33,\n" +
                "            \"type\":\"人名\"\n" +
                "        }\n" +
                "    ]\n" +
                "}"

    /**
     * Builds the four strings of one demo note: index 0 is the plain text, 1 the raw rich text, 2
     * the title and 3 the rich title. Each branch fills a format resource with part resources. For
     * notes 3, 6, 8 and 13 it also passes attachment ids, so the raw text names the same ids that
     * buildAttachments later uses. Any GUID without a branch, including notes 14 and 15, gets back
     * four nulls.
     */
    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    private fun getSellModeNoteText(context: Context, noteGuid: String): Array<String?> {
        // Four slots, all null until a branch assigns them; buildNote reads them by fixed index.
        val sellModeNoteTexts = arrayOfNulls<String>(4)
        // The checks run in order from note 1 to note 13. At most one can match, because each
        // field holds a separately generated UUID.
        if (noteGuid == SELL_MODE_NOTE_1_GUID) {
            SELL_MODE_NOTE_1_GUID.let {
                // The outer format string receives six part strings in order. Following
                // java.util.Formatter rules, extra arguments beyond the resource's placeholders
                // are ignored, while a placeholder with no argument throws. Resource edits must
                // therefore keep placeholder counts in step with these argument lists.
                sellModeNoteTexts[0] = context.getString(R.string.sell_mode_note_1_text,
                    context.getString(R.string.sell_mode_note_1_text_part_1),
                    context.getString(R.string.sell_mode_note_1_text_part_2),
                    context.getString(R.string.sell_mode_note_1_text_part_3),
                    context.getString(R.string.sell_mode_note_1_text_part_4),
                    context.getString(R.string.sell_mode_note_1_text_part_5),
                    context.getString(R.string.sell_mode_note_1_text_part_6)
                )
                // The raw text uses its own rawtext_part resources, eleven of them, and every
                // newline is removed after formatting. Any line break inside the resources
                // therefore does not survive into the stored raw text.
                sellModeNoteTexts[1] = context.getString(
                    R.string.sell_mode_note_1_raw_text,
                    context.getString(R.string.sell_mode_note_1_rawtext_part_1),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_2),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_3),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_4),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_5),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_6),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_7),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_8),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_9),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_10),
                    context.getString(R.string.sell_mode_note_1_rawtext_part_11)
                ).replace("\n", "")
                // The title is the bare resource string. The rich title at index 3 is that same
                // string passed through HtmlUtils.toHtml as a SpannableStringBuilder with no
                // spans.
                sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_1_title)
                sellModeNoteTexts[3] = HtmlUtils
                    .toHtml(SpannableStringBuilder(context.getString(R.string.sell_mode_note_1_title)))
            }
        } else {
            if (noteGuid == SELL_MODE_NOTE_2_GUID) {
                SELL_MODE_NOTE_2_GUID.let {
                    // Note 2 builds both texts from the same four plain-text parts; only the outer
                    // format resources differ.
                    sellModeNoteTexts[0] = context.getString(R.string.sell_mode_note_2_text,
                        context.getString(R.string.sell_mode_note_2_text_part_1),
                        context.getString(R.string.sell_mode_note_2_text_part_2),
                        context.getString(R.string.sell_mode_note_2_text_part_3),
                        context.getString(R.string.sell_mode_note_2_text_part_4)
                    )
                    // The raw text reuses the plain parts, and its newlines are still stripped
                    // after formatting.
                    sellModeNoteTexts[1] = context.getString(R.string.sell_mode_note_2_raw_text,
                        context.getString(R.string.sell_mode_note_2_text_part_1),
                        context.getString(R.string.sell_mode_note_2_text_part_2),
                        context.getString(R.string.sell_mode_note_2_text_part_3),
                        context.getString(R.string.sell_mode_note_2_text_part_4)
                    ).replace("\n", "")
                    sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_2_title)
                    sellModeNoteTexts[3] = HtmlUtils
                        .toHtml(SpannableStringBuilder(context.getString(R.string.sell_mode_note_2_title)))
                }
            } else {
                if (noteGuid == SELL_MODE_NOTE_3_GUID) {
                    SELL_MODE_NOTE_3_GUID.let {
                        // Sixteen plain-text parts; the plain text carries no attachment ids.
                        sellModeNoteTexts[0] = context.getString(R.string.sell_mode_note_3_text,
                            context.getString(R.string.sell_mode_note_3_text_part_1),
                            context.getString(R.string.sell_mode_note_3_text_part_2),
                            context.getString(R.string.sell_mode_note_3_text_part_3),
                            context.getString(R.string.sell_mode_note_3_text_part_4),
                            context.getString(R.string.sell_mode_note_3_text_part_5),
                            context.getString(R.string.sell_mode_note_3_text_part_6),
                            context.getString(R.string.sell_mode_note_3_text_part_7),
                            context.getString(R.string.sell_mode_note_3_text_part_8),
                            context.getString(R.string.sell_mode_note_3_text_part_9),
                            context.getString(R.string.sell_mode_note_3_text_part_10),
                            context.getString(R.string.sell_mode_note_3_text_part_11),
                            context.getString(R.string.sell_mode_note_3_text_part_12),
                            context.getString(R.string.sell_mode_note_3_text_part_13),
                            context.getString(R.string.sell_mode_note_3_text_part_14),
                            context.getString(R.string.sell_mode_note_3_text_part_15),
                            context.getString(R.string.sell_mode_note_3_text_part_16)
                        )
                        // The raw text interleaves the five attachment ids with the sixteen parts,
                        // after parts 4, 6, 8, 12 and 14. Each picture therefore sits where its id
                        // lands in the text. The placeholder order in sell_mode_note_3_raw_text
                        // has to follow this argument order.
                        sellModeNoteTexts[1] = context.getString(R.string.sell_mode_note_3_raw_text,
                            context.getString(R.string.sell_mode_note_3_text_part_1),
                            context.getString(R.string.sell_mode_note_3_text_part_2),
                            context.getString(R.string.sell_mode_note_3_text_part_3),
                            context.getString(R.string.sell_mode_note_3_text_part_4),
                            SELL_MODE_NOTE_3_ATTACHMENT_1_GUID,
                            context.getString(R.string.sell_mode_note_3_text_part_5),
                            context.getString(R.string.sell_mode_note_3_text_part_6),
                            SELL_MODE_NOTE_3_ATTACHMENT_2_GUID,
                            context.getString(R.string.sell_mode_note_3_text_part_7),
                            context.getString(R.string.sell_mode_note_3_text_part_8),
                            SELL_MODE_NOTE_3_ATTACHMENT_3_GUID,
                            context.getString(R.string.sell_mode_note_3_text_part_9),
                            context.getString(R.string.sell_mode_note_3_text_part_10),
                            context.getString(R.string.sell_mode_note_3_text_part_11),
                            context.getString(R.string.sell_mode_note_3_text_part_12),
                            SELL_MODE_NOTE_3_ATTACHMENT_4_GUID,
                            context.getString(R.string.sell_mode_note_3_text_part_13),
                            context.getString(R.string.sell_mode_note_3_text_part_14),
                            SELL_MODE_NOTE_3_ATTACHMENT_5_GUID,
                            context.getString(R.string.sell_mode_note_3_text_part_15),
                            context.getString(R.string.sell_mode_note_3_text_part_16)
                        ).replace("\n", "")
                        sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_3_title)
                        sellModeNoteTexts[3] = HtmlUtils
                            .toHtml(SpannableStringBuilder(context.getString(R.string.sell_mode_note_3_title)))
                    }
                } else {
                    if (noteGuid == SELL_MODE_NOTE_4_GUID) {
                        SELL_MODE_NOTE_4_GUID.let {
                            // Note 4's plain text has three parts, while its raw text uses six
                            // separate rawtext parts.
                            sellModeNoteTexts[0] = context.getString(R.string.sell_mode_note_4_text,
                                context.getString(R.string.sell_mode_note_4_text_part_1),
                                context.getString(R.string.sell_mode_note_4_text_part_2),
                                context.getString(R.string.sell_mode_note_4_text_part_3)
                            )
                            // Six raw parts with no attachment ids; note 4 gets no attachments
                            // from buildAttachments.
                            sellModeNoteTexts[1] = context.getString(
                                R.string.sell_mode_note_4_raw_text,
                                context.getString(R.string.sell_mode_note_4_rawtext_part_1),
                                context.getString(R.string.sell_mode_note_4_rawtext_part_2),
                                context.getString(R.string.sell_mode_note_4_rawtext_part_3),
                                context.getString(R.string.sell_mode_note_4_rawtext_part_4),
                                context.getString(R.string.sell_mode_note_4_rawtext_part_5),
                                context.getString(R.string.sell_mode_note_4_rawtext_part_6)
                            ).replace("\n", "")
                            sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_4_title)
                            sellModeNoteTexts[3] = HtmlUtils
                                .toHtml(SpannableStringBuilder(context.getString(R.string.sell_mode_note_4_title)))
                        }
                    } else {
                        if (noteGuid == SELL_MODE_NOTE_5_GUID) {
                            SELL_MODE_NOTE_5_GUID.let {
                                // Eight plain-text parts; the raw text below reuses the same
                                // eight.
                                sellModeNoteTexts[0] = context.getString(R.string.sell_mode_note_5_text,
                                    context.getString(R.string.sell_mode_note_5_text_part_1),
                                    context.getString(R.string.sell_mode_note_5_text_part_2),
                                    context.getString(R.string.sell_mode_note_5_text_part_3),
                                    context.getString(R.string.sell_mode_note_5_text_part_4),
                                    context.getString(R.string.sell_mode_note_5_text_part_5),
                                    context.getString(R.string.sell_mode_note_5_text_part_6),
                                    context.getString(R.string.sell_mode_note_5_text_part_7),
                                    context.getString(R.string.sell_mode_note_5_text_part_8)
                                )
                                sellModeNoteTexts[1] = context.getString(
                                    R.string.sell_mode_note_5_raw_text,
                                    context.getString(R.string.sell_mode_note_5_text_part_1),
                                    context.getString(R.string.sell_mode_note_5_text_part_2),
                                    context.getString(R.string.sell_mode_note_5_text_part_3),
                                    context.getString(R.string.sell_mode_note_5_text_part_4),
                                    context.getString(R.string.sell_mode_note_5_text_part_5),
                                    context.getString(R.string.sell_mode_note_5_text_part_6),
                                    context.getString(R.string.sell_mode_note_5_text_part_7),
                                    context.getString(R.string.sell_mode_note_5_text_part_8)
                                ).replace("\n", "")
                                sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_5_title)
                                // Note 5's rich title is built by a raw_title format resource
                                // wrapping the plain title, not by HtmlUtils as for notes 1 to 4.
                                sellModeNoteTexts[3] = context.getString(
                                    R.string.sell_mode_note_5_raw_title,
                                    context.getString(R.string.sell_mode_note_5_title)
                                )
                            }
                        } else {
                            if (noteGuid == SELL_MODE_NOTE_6_GUID) {
                                SELL_MODE_NOTE_6_GUID.let {
                                    // Note 6 has an empty plain text. Its raw text carries only
                                    // the paint picture id, so the body is the picture-and-paint
                                    // pair that buildAttachments adds.
                                    sellModeNoteTexts[0] = ""
                                    sellModeNoteTexts[1] = context.getString(
                                        R.string.sell_mode_note_6_raw_text,
                                        SELLMODE_NOTE_6_PAINT_PICTURE_1_GUID
                                    )
                                    sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_6_title)
                                    // The rich title comes from a separate resource that takes no
                                    // arguments.
                                    sellModeNoteTexts[3] = context.getString(R.string.sell_mode_note_6_raw_title)
                                }
                            } else {
                                if (noteGuid == SELL_MODE_NOTE_7_GUID) {
                                    SELL_MODE_NOTE_7_GUID.let {
                                        // Sixteen plain-text parts, and sixteen separate rawtext
                                        // parts below; note 7 has no attachments.
                                        sellModeNoteTexts[0] = context.getString(R.string.sell_mode_note_7_text,
                                            context.getString(R.string.sell_mode_note_7_text_part_1),
                                            context.getString(R.string.sell_mode_note_7_text_part_2),
                                            context.getString(R.string.sell_mode_note_7_text_part_3),
                                            context.getString(R.string.sell_mode_note_7_text_part_4),
                                            context.getString(R.string.sell_mode_note_7_text_part_5),
                                            context.getString(R.string.sell_mode_note_7_text_part_6),
                                            context.getString(R.string.sell_mode_note_7_text_part_7),
                                            context.getString(R.string.sell_mode_note_7_text_part_8),
                                            context.getString(R.string.sell_mode_note_7_text_part_9),
                                            context.getString(R.string.sell_mode_note_7_text_part_10),
                                            context.getString(R.string.sell_mode_note_7_text_part_11),
                                            context.getString(R.string.sell_mode_note_7_text_part_12),
                                            context.getString(R.string.sell_mode_note_7_text_part_13),
                                            context.getString(R.string.sell_mode_note_7_text_part_14),
                                            context.getString(R.string.sell_mode_note_7_text_part_15),
                                            context.getString(R.string.sell_mode_note_7_text_part_16)
                                        )
                                        sellModeNoteTexts[1] = context.getString(
                                            R.string.sell_mode_note_7_raw_text,
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_1),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_2),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_3),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_4),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_5),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_6),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_7),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_8),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_9),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_10),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_11),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_12),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_13),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_14),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_15),
                                            context.getString(R.string.sell_mode_note_7_rawtext_part_16)
                                        ).replace("\n", "")
                                        sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_7_title)
                                        sellModeNoteTexts[3] = HtmlUtils
                                            .toHtml(
                                                SpannableStringBuilder(
                                                    context.getString(R.string.sell_mode_note_7_title)
                                                )
                                            )
                                    }
                                } else {
                                    if (noteGuid == SELL_MODE_NOTE_8_GUID) {
                                        SELL_MODE_NOTE_8_GUID.let {
                                            // Ten plain-text parts; the plain text carries no
                                            // attachment ids.
                                            sellModeNoteTexts[0] = context.getString(
                                                R.string.sell_mode_note_8_text,
                                                context.getString(R.string.sell_mode_note_8_text_part_1),
                                                context.getString(R.string.sell_mode_note_8_text_part_2),
                                                context.getString(R.string.sell_mode_note_8_text_part_3),
                                                context.getString(R.string.sell_mode_note_8_text_part_4),
                                                context.getString(R.string.sell_mode_note_8_text_part_5),
                                                context.getString(R.string.sell_mode_note_8_text_part_6),
                                                context.getString(R.string.sell_mode_note_8_text_part_7),
                                                context.getString(R.string.sell_mode_note_8_text_part_8),
                                                context.getString(R.string.sell_mode_note_8_text_part_9),
                                                context.getString(R.string.sell_mode_note_8_text_part_10))
                                            // The raw text places the five attachment ids after
                                            // raw parts 12, 15, 20 and 25, and the last id closes
                                            // the text after part 30. buildAttachments adds the
                                            // pictures in the same order 1 to 5.
                                            sellModeNoteTexts[1] = context.getString(
                                                R.string.sell_mode_note_8_raw_text,
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_1),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_2),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_3),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_4),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_5),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_6),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_7),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_8),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_9),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_10),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_11),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_12),
                                                SELL_MODE_NOTE_8_ATTACHMENT_1_GUID,
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_13),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_14),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_15),
                                                SELL_MODE_NOTE_8_ATTACHMENT_2_GUID,
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_16),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_17),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_18),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_19),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_20),
                                                SELL_MODE_NOTE_8_ATTACHMENT_3_GUID,
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_21),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_22),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_23),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_24),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_25),
                                                SELL_MODE_NOTE_8_ATTACHMENT_4_GUID,
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_26),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_27),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_28),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_29),
                                                context.getString(R.string.sell_mode_note_8_rawtext_part_30),
                                                SELL_MODE_NOTE_8_ATTACHMENT_5_GUID).replace("\n", "")
                                            sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_8_title)
                                            sellModeNoteTexts[3] = HtmlUtils
                                                .toHtml(
                                                    SpannableStringBuilder(
                                                        context.getString(R.string.sell_mode_note_8_title)
                                                    )
                                                )
                                        }
                                    } else {
                                        if (noteGuid == SELL_MODE_NOTE_9_GUID) {
                                            SELL_MODE_NOTE_9_GUID.let {
                                                // Empty plain text and a raw-text resource without
                                                // arguments. buildAttachments still adds note 9's
                                                // picture and paint, but their ids are not formatted
                                                // into this text.
                                                sellModeNoteTexts[0] = ""
                                                sellModeNoteTexts[1] =
                                                    context.getString(R.string.sell_mode_note_9_raw_text)
                                                sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_9_title)
                                                sellModeNoteTexts[3] =
                                                    context.getString(R.string.sell_mode_note_9_raw_title)
                                            }
                                        } else {
                                            if (noteGuid == SELL_MODE_NOTE_10_GUID) {
                                                SELL_MODE_NOTE_10_GUID.let {
                                                    // Note 10 has no attachments. Its plain text has ten
                                                    // parts and its raw text twelve separate parts.
                                                    sellModeNoteTexts[0] = context.getString(
                                                        R.string.sell_mode_note_10_text,
                                                        context.getString(R.string.sell_mode_note_10_text_part_1),
                                                        context.getString(R.string.sell_mode_note_10_text_part_2),
                                                        context.getString(R.string.sell_mode_note_10_text_part_3),
                                                        context.getString(R.string.sell_mode_note_10_text_part_4),
                                                        context.getString(R.string.sell_mode_note_10_text_part_5),
                                                        context.getString(R.string.sell_mode_note_10_text_part_6),
                                                        context.getString(R.string.sell_mode_note_10_text_part_7),
                                                        context.getString(R.string.sell_mode_note_10_text_part_8),
                                                        context.getString(R.string.sell_mode_note_10_text_part_9),
                                                        context.getString(R.string.sell_mode_note_10_text_part_10))
                                                    sellModeNoteTexts[1] = context.getString(
                                                        R.string.sell_mode_note_10_raw_text,
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_1),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_2),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_3),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_4),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_5),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_6),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_7),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_8),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_9),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_10),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_11),
                                                        context.getString(R.string.sell_mode_note_10_rawtext_part_12)
                                                    ).replace("\n", "")
                                                    sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_10_title)
                                                    sellModeNoteTexts[3] = HtmlUtils.toHtml(SpannableStringBuilder(
                                                        context.getString(R.string.sell_mode_note_10_title)))
                                                }
                                            } else {
                                                if (noteGuid == SELL_MODE_NOTE_11_GUID) {
                                                    SELL_MODE_NOTE_11_GUID.let {
                                                        // Fifteen plain-text parts and sixteen raw parts.
                                                        // The rich title is made by wrapping the title in a
                                                        // raw_title resource, as for note 5.
                                                        sellModeNoteTexts[0] = context.getString(R.string.sell_mode_note_11_text,
                                                            context.getString(R.string.sell_mode_note_11_text_part_1),
                                                            context.getString(R.string.sell_mode_note_11_text_part_2),
                                                            context.getString(R.string.sell_mode_note_11_text_part_3),
                                                            context.getString(R.string.sell_mode_note_11_text_part_4),
                                                            context.getString(R.string.sell_mode_note_11_text_part_5),
                                                            context.getString(R.string.sell_mode_note_11_text_part_6),
                                                            context.getString(R.string.sell_mode_note_11_text_part_7),
                                                            context.getString(R.string.sell_mode_note_11_text_part_8),
                                                            context.getString(R.string.sell_mode_note_11_text_part_9),
                                                            context.getString(R.string.sell_mode_note_11_text_part_10),
                                                            context.getString(R.string.sell_mode_note_11_text_part_11),
                                                            context.getString(R.string.sell_mode_note_11_text_part_12),
                                                            context.getString(R.string.sell_mode_note_11_text_part_13),
                                                            context.getString(R.string.sell_mode_note_11_text_part_14),
                                                            context.getString(R.string.sell_mode_note_11_text_part_15))
                                                        sellModeNoteTexts[1] = context.getString(R.string.sell_mode_note_11_raw_text,
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_1),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_2),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_3),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_4),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_5),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_6),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_7),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_8),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_9),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_10),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_11),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_12),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_13),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_14),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_15),
                                                            context.getString(R.string.sell_mode_note_11_rawtext_part_16)).replace("\n", "")
                                                        sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_11_title)
                                                        sellModeNoteTexts[3] = context.getString(R.string.sell_mode_note_11_raw_title, context.getString(R.string.sell_mode_note_11_title))
                                                    }
                                                } else if (noteGuid == SELL_MODE_NOTE_12_GUID) {
                                                    SELL_MODE_NOTE_12_GUID.let {
                                                        // Note 12's title and rich title are both formatted
                                                        // with the memo_cover string. Like note 9, its raw
                                                        // text takes no attachment id.
                                                        sellModeNoteTexts[0] = ""
                                                        sellModeNoteTexts[1] = context.getString(R.string.sell_mode_note_12_raw_text)
                                                        sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_12_title, context.getString(R.string.memo_cover))
                                                        sellModeNoteTexts[3] = context.getString(R.string.sell_mode_note_12_raw_title, context.getString(R.string.memo_cover))
                                                    }
                                                } else if (noteGuid == SELL_MODE_NOTE_13_GUID) {
                                                    SELL_MODE_NOTE_13_GUID.let {
                                                        // Thirteen plain-text parts. The raw text below has
                                                        // nineteen parts with the picture id between parts
                                                        // 17 and 18.
                                                        sellModeNoteTexts[0] = context.getString(R.string.sell_mode_note_13_text,
                                                            context.getString(R.string.sell_mode_note_13_text_part_1),
                                                            context.getString(R.string.sell_mode_note_13_text_part_2),
                                                            context.getString(R.string.sell_mode_note_13_text_part_3),
                                                            context.getString(R.string.sell_mode_note_13_text_part_4),
                                                            context.getString(R.string.sell_mode_note_13_text_part_5),
                                                            context.getString(R.string.sell_mode_note_13_text_part_6),
                                                            context.getString(R.string.sell_mode_note_13_text_part_7),
                                                            context.getString(R.string.sell_mode_note_13_text_part_8),
                                                            context.getString(R.string.sell_mode_note_13_text_part_9),
                                                            context.getString(R.string.sell_mode_note_13_text_part_10),
                                                            context.getString(R.string.sell_mode_note_13_text_part_11),
                                                            context.getString(R.string.sell_mode_note_13_text_part_12),
                                                            context.getString(R.string.sell_mode_note_13_text_part_13))
                                                        sellModeNoteTexts[1] = context.getString(R.string.sell_mode_note_13_raw_text,
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_1),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_2),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_3),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_4),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_5),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_6),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_7),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_8),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_9),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_10),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_11),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_12),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_13),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_14),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_15),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_16),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_17),
                                                            SELL_MODE_NOTE_13_ATTACHMENT_1_GUID,
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_18),
                                                            context.getString(R.string.sell_mode_note_13_rawtext_part_19)).replace("\n", "")
                                                        sellModeNoteTexts[2] = context.getString(R.string.sell_mode_note_13_title)
                                                        sellModeNoteTexts[3] = HtmlUtils.toHtml(SpannableStringBuilder(
                                                            context.getString(R.string.sell_mode_note_13_title)))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The array always has length four, which buildNote relies on when it indexes it directly.
        return sellModeNoteTexts
    }

    /**
     * Copies the files for one note into filesDir and appends the matching Attachment records to
     * the list passed in. Notes 1, 2, 4, 5, 7, 10 and 11, and any other id, add nothing. Three
     * shapes exist: a picture plus a paint file linked to it (6, 9, 12), one picture (13), and
     * five pictures (3 and 8). Picture sizes are read from the copied file after any missing
     * non-paint source has been replaced by the placeholder.
     */
    private fun buildAttachments(context: Context, noteGuid: String, attachments: MutableList<Attachment>) {
        if (noteGuid == SELL_MODE_NOTE_6_GUID) {
            val guid = SELL_MODE_NOTE_6_GUID
            guid.let {
                // Both paths use the same sell-mode directory. The file names come from string
                // resources, not from the picture-name constants.
                val sellModeDir = getSellModeFileDir()
                val srcThumbPath = sellModeDir + context.getString(R.string.sell_mode_note_6_paint_pic_name)
                val paintPath = sellModeDir + context.getString(R.string.sell_mode_note_6_paint_name)

                val attachmentGuid = SELLMODE_NOTE_6_PAINT_PICTURE_1_GUID
                val paint_id = SELLMODE_NOTE_6_PAINT_1_GUID

                // The picture is copied first because its size feeds the Picture record. The paint
                // file is copied with isPaint set, so a missing paint source leaves an empty
                // .paint file rather than a placeholder image.
                val imageSize = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid, srcThumbPath)
                copyPaint(context, noteGuid, paint_id, paintPath)

                // Note 6 uses types 0 and 1 for the picture and paint, while notes 9 and 12 use 3
                // and 4 for the same pairing. The paint record has no Picture and refers to the
                // picture through associateAttachmentId.
                val attachment1 = Attachment(
                    attachmentId = attachmentGuid, richNoteId = noteGuid, type = 0, picture = Picture(width = imageSize[0], height = imageSize[1])
                )
                val attachment2 = Attachment(
                    attachmentId = paint_id, richNoteId = noteGuid, type = 1,
                    subAttachment = SubAttachment(associateAttachmentId = attachment1.attachmentId)
                )
                // The picture is added before the paint record that refers to it.
                attachments.add(attachment1)
                attachments.add(attachment2)
            }
        } else {
            if (noteGuid == SELL_MODE_NOTE_9_GUID) {
                val guid = SELL_MODE_NOTE_9_GUID
                guid.let {
                    val sellModeDir = getSellModeFileDir()

                    val srcThumbPath = sellModeDir + context.getString(R.string.sell_mode_note_9_paint_pic_name)
                    val paintPath = sellModeDir + context.getString(R.string.sell_mode_note_9_paint_name)

                    val attachmentGuid = SELLMODE_NOTE_9_PAINT_PICTURE_1_GUID
                    val paint_id = SELLMODE_NOTE_9_PAINT_1_GUID

                    // The pairing is the same as note 6's, but with types 3 and 4; note 9's file
                    // names come from its own resources.
                    val imageSize = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid, srcThumbPath)
                    copyPaint(context, noteGuid, paint_id, paintPath)

                    val attachment1 = Attachment(
                        attachmentId = attachmentGuid, richNoteId = noteGuid, type = 3,
                        picture = Picture(width = imageSize[0], height = imageSize[1])
                    )
                    val attachment2 = Attachment(
                        attachmentId = paint_id, richNoteId = noteGuid, type = 4,
                        subAttachment = SubAttachment(associateAttachmentId = attachment1.attachmentId)
                    )

                    attachments.add(attachment1)
                    attachments.add(attachment2)
                }
            } else {
                if (noteGuid == SELL_MODE_NOTE_12_GUID) {
                    val guid = SELL_MODE_NOTE_12_GUID
                    guid.let {
                        val sellModeDir = getSellModeFileDir()
                        val srcThumbPath = sellModeDir + context.getString(R.string.sell_mode_note_12_paint_pic_name)
                        val paintPath = sellModeDir + context.getString(R.string.sell_mode_note_12_paint_name)

                        val attachmentGuid = SELLMODE_NOTE_12_PAINT_PICTURE_1_GUID
                        val paint_id = SELLMODE_NOTE_12_PAINT_1_GUID

                        // Note 12 follows the same copy-then-record sequence as note 9, with
                        // identical types.
                        val imageSize = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid, srcThumbPath)
                        copyPaint(context, noteGuid, paint_id, paintPath)

                        val attachment1 = Attachment(
                            attachmentId = attachmentGuid, richNoteId = noteGuid, type = 3,
                            picture = Picture(width = imageSize[0], height = imageSize[1])
                        )
                        val attachment2 = Attachment(
                            attachmentId = paint_id, richNoteId = noteGuid, type = 4,
                            subAttachment = SubAttachment(associateAttachmentId = attachment1.attachmentId)
                        )

                        attachments.add(attachment1)
                        attachments.add(attachment2)
                    }
                } else if (noteGuid == SELL_MODE_NOTE_13_GUID) {
                    SELL_MODE_NOTE_13_GUID.let {
                        // Note 13 has a single picture, sell_mode_pic_10.png, stored under its
                        // only attachment id.
                        val attachmentGuid1 = SELL_MODE_NOTE_13_ATTACHMENT_1_GUID
                        val sellModeDir = getSellModeFileDir()
                        val fileName1 = sellModeDir + SELL_MODE_NOTE_PIC_10_NAME
                        val imageSize = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid1, fileName1)
                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid1,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSize[0], height = imageSize[1])
                            )
                        )
                    }
                } else if (noteGuid == SELL_MODE_NOTE_8_GUID) {
                    SELL_MODE_NOTE_8_GUID.let {
                        // Five pictures are each copied to <filesDir>/<note 8 id>/<attachment
                        // id>_thumb.png. Ids 1 to 4 map to pictures 6 to 9, and id 5 maps to
                        // picture 11.
                        val attachmentGuid1 = SELL_MODE_NOTE_8_ATTACHMENT_1_GUID
                        val attachmentGuid2 = SELL_MODE_NOTE_8_ATTACHMENT_2_GUID
                        val attachmentGuid3 = SELL_MODE_NOTE_8_ATTACHMENT_3_GUID
                        val attachmentGuid4 = SELL_MODE_NOTE_8_ATTACHMENT_4_GUID
                        val attachmentGuid5 = SELL_MODE_NOTE_8_ATTACHMENT_5_GUID
                        val sellModeDir = getSellModeFileDir()
                        val fileName1 = sellModeDir + SELL_MODE_NOTE_PIC_6_NAME
                        val fileName2 = sellModeDir + SELL_MODE_NOTE_PIC_7_NAME
                        val fileName3 = sellModeDir + SELL_MODE_NOTE_PIC_8_NAME
                        val fileName4 = sellModeDir + SELL_MODE_NOTE_PIC_9_NAME
                        val fileName5 = sellModeDir + SELL_MODE_NOTE_PIC_11_NAME
                        // Every copy finishes before any record is added. copyFromSellMode catches
                        // and prints its own failures, so five records are added whatever happens,
                        // and any picture that cannot be decoded gets a size of 0 by 0.
                        val imageSizes1 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid1, fileName1)
                        val imageSizes2 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid2, fileName2)
                        val imageSizes3 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid3, fileName3)
                        val imageSizes4 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid4, fileName4)
                        val imageSizes5 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid5, fileName5)
                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid1,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes1[0], height = imageSizes1[1])
                            )
                        )
                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid2,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes2[0], height = imageSizes2[1])
                            )
                        )

                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid3,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes3[0], height = imageSizes3[1])
                            )
                        )

                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid4,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes4[0], height = imageSizes4[1])
                            )
                        )

                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid5,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes5[0], height = imageSizes5[1])
                            )
                        )
                    }
                } else if (noteGuid == SELL_MODE_NOTE_3_GUID) {
                    SELL_MODE_NOTE_3_GUID.let {
                        // Pictures 1 to 5 map one to one onto attachment ids 1 to 5, the same ids
                        // formatted into note 3's raw text.
                        val attachmentGuid1 = SELL_MODE_NOTE_3_ATTACHMENT_1_GUID
                        val attachmentGuid2 = SELL_MODE_NOTE_3_ATTACHMENT_2_GUID
                        val attachmentGuid3 = SELL_MODE_NOTE_3_ATTACHMENT_3_GUID
                        val attachmentGuid4 = SELL_MODE_NOTE_3_ATTACHMENT_4_GUID
                        val attachmentGuid5 = SELL_MODE_NOTE_3_ATTACHMENT_5_GUID
                        val sellModeDir = getSellModeFileDir()
                        val fileName1 = sellModeDir + SELL_MODE_NOTE_PIC_1_NAME
                        val fileName2 = sellModeDir + SELL_MODE_NOTE_PIC_2_NAME
                        val fileName3 = sellModeDir + SELL_MODE_NOTE_PIC_3_NAME
                        val fileName4 = sellModeDir + SELL_MODE_NOTE_PIC_4_NAME
                        val fileName5 = sellModeDir + SELL_MODE_NOTE_PIC_5_NAME
                        val imageSizes1 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid1, fileName1)
                        val imageSizes2 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid2, fileName2)
                        val imageSizes3 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid3, fileName3)
                        val imageSizes4 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid4, fileName4)
                        val imageSizes5 = copyAttachmentsAndReturnWHs(context, noteGuid, attachmentGuid5, fileName5)
                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid1,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes1[0], height = imageSizes1[1])
                            )
                        )
                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid2,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes2[0], height = imageSizes2[1])
                            )
                        )

                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid3,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes3[0], height = imageSizes3[1])
                            )
                        )

                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid4,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes4[0], height = imageSizes4[1])
                            )
                        )

                        attachments.add(
                            Attachment(
                                attachmentId = attachmentGuid5,
                                richNoteId = noteGuid,
                                type = 0,
                                picture = Picture(width = imageSizes5[0], height = imageSizes5[1])
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Joins getSellModeNoteText and buildAttachments into one unsaved RichNoteWithAttachments; the
     * caller saves it with insertList. Null text slots become empty strings, but title and
     * rawTitle stay null for an unknown GUID. All three time fields share one clock reading, so a
     * new note shows identical creation, update and timestamp values.
     */
    private fun buildNote(context: Context, noteGuid: String): RichNoteWithAttachments {
        val sellModeNoteTexts: Array<String?> = getSellModeNoteText(context, noteGuid)
        val plainText = sellModeNoteTexts[0] ?: ""
        val rawText = sellModeNoteTexts[1] ?: ""
        val curTime = System.currentTimeMillis()
        // The skin depends on configuration and device type through getSkinId; notes without a
        // listed skin get color_skin_white.
        val skinId = getSkinId(noteGuid)
        val title = sellModeNoteTexts[2]
        val richTitle = sellModeNoteTexts[3]
        val note = RichNote(
            localId = noteGuid,
            text = plainText,
            rawText = rawText,
            timestamp = curTime,
            createTime = curTime,
            updateTime = curTime,
            skinId = skinId,
            title = title,
            rawTitle = richTitle
        )
        // Attachment files are copied here on the calling thread, even for notes the caller later
        // leaves out, such as notes 9 and 12 when isLightOS is true.
        val attachments = ArrayList<Attachment>()
        buildAttachments(context, noteGuid, attachments)
        return RichNoteWithAttachments(note, attachments)
    }

    /**
     * Copies one picture into place and returns its [width, height]. A 1080×720 source gives
     * [1080, 720]. If decodeFile returns null the array stays [0, 0], and that becomes the Picture
     * size. The decoded bitmap is used only for its dimensions.
     */
    private fun copyAttachmentsAndReturnWHs(
        context: Context,
        noteGuid: String,
        attachmentGuid: String,
        srcFilePath: String
    ): IntArray {
        val size = IntArray(2)
        // Creates the note folder and an empty <attachmentGuid>_thumb.png before the copy writes
        // into it.
        val path = createAttachmentFiles(context, noteGuid, attachmentGuid)
        copyFromSellMode(context, path, srcFilePath)
        // The size is read from the destination, so it reflects what was actually written there,
        // including the placeholder when the source was missing.
        val bitmap = BitmapFactory.decodeFile(path)
        if (bitmap != null) {
            size[0] = bitmap.width
            size[1] = bitmap.height
            // Only the dimensions are kept, so the bitmap's memory is released at once.
            bitmap.recycle()
        }
        return size
    }

    /**
     * Copies a paint file to <filesDir>/<noteGuid>/<attachmentGuid>.paint. isPaint = true goes to
     * both helpers: the path helper uses it to choose the .paint suffix, and the copy uses it to
     * skip the placeholder image when the source is missing.
     */
    private fun copyPaint(
        context: Context,
        noteGuid: String,
        attachmentGuid: String,
        srcFilePath: String
    ) {
        copyFromSellMode(
            context,
            createAttachmentFiles(context, noteGuid, attachmentGuid, true),
            srcFilePath,
            true
        )
    }

    /**
     * Copies srcFilePath to desFilePath byte for byte. When the source is absent, a non-paint
     * destination gets the file_not_exist drawable saved in its place, and a paint destination is
     * left as it is. Every exception is caught and printed, so callers never see a failure and
     * carry on with whatever the destination holds.
     */
    private fun copyFromSellMode(
        context: Context,
        desFilePath: String,
        srcFilePath: String,
        isPaint: Boolean = false,
    ) {
        AppLogger.logger.log(Log.DEBUG, TAG, "copyFromSellMode srcPath=$srcFilePath")
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            // Existence is checked before opening, so a missing source takes the branch below
            // instead of throwing FileNotFoundException. A file that exists but cannot be read
            // still throws and ends in the catch.
            val file = File(srcFilePath)
            if (file.exists()) {
                inputStream = FileInputStream(srcFilePath)
                val newFile = File(desFilePath)
                // createNewFile does nothing if the file already exists. FileOutputStream
                // truncates the file either way, so a repeated copy replaces earlier contents.
                newFile.createNewFile()
                outputStream = FileOutputStream(desFilePath)
                copyFile(inputStream, outputStream)
            } else if (!isPaint) {
                // Missing source images are replaced by a placeholder picture
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.file_not_exist)
                FileUtil.saveBmpToFile(bitmap, desFilePath)
            }
        } catch (e: Exception) {
            // Errors are only printed. Whatever was written before the failure stays in the
            // destination file.
            e.printStackTrace()
        } finally {
            // Streams are closed on every path, including after a caught exception. The input is
            // closed first, and the output is flushed before it is closed.
            try {
                inputStream?.close()
                if (outputStream != null) {
                    outputStream.flush()
                    outputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies until read returns -1, writing exactly the count read each time. A 2500-byte file
     * read in full chunks goes out as 1024, 1024 and 452 bytes. Neither stream is closed here,
     * because copyFromSellMode owns both.
     */
    private fun copyFile(inputStream: InputStream, outputStream: OutputStream) {
        val buf = ByteArray(1024)
        var len: Int
        // also assigns the count before the comparison, so len always holds the result of the
        // latest read.
        while (-1 != inputStream.read(buf).also { len = it }) {
            outputStream.write(buf, 0, len)
        }
    }

    /**
     * Returns the destination path for a picture or paint file and makes sure the note folder and
     * an empty file exist. mkdir creates only the note folder itself, so filesDir must already
     * exist. A failed createNewFile is printed and the path is returned anyway.
     */
    private fun createAttachmentFiles(
        context: Context,
        noteGuid: String,
        attachmentGuid: String,
        isPaint: Boolean = false
    ): String {
        val path = (context.filesDir.absolutePath
                + File.separator + noteGuid)
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdir()
        }
        // For note id N and attachment id A, a picture goes to <filesDir>/N/A_thumb.png and a
        // paint file to <filesDir>/N/A.paint.
        val targetPath =
            if (isPaint) path + File.separator + attachmentGuid + ".paint"
            else path + File.separator + attachmentGuid + "_thumb.png"
        val file = File(targetPath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return targetPath
    }

    /**
     * Public entry for seeding notes, running on the caller's thread, file copies included. The
     * old notes are always inserted. The new set, with any summary notes, is added only when
     * ConfigUtils.isSupportSellModeNewInsert is true, and always after the old set.
     */
    @JvmStatic
    fun insetSellModeNotes(context: Context) {
        insetSellModeOldNotes(context)
        if (ConfigUtils.isSupportSellModeNewInsert) {
            insetSellModeNewNotes(context)
        }
    }

    /**
     * Builds notes 1 to 6 and inserts them in one insertList call. The build order 6, 1, 3, 4, 5,
     * 2 sets the order of file copies and clock readings, so note 6 gets the earliest time and
     * note 2 the latest or an equal one. The list order 1 to 6 is what reaches the repository.
     */
    private fun insetSellModeOldNotes(context: Context) {
        val notes = ArrayList<RichNoteWithAttachments>(SELL_MODE_NOTE_OLD_COUNT)
        val noteWithAttachments6 = buildNote(context, SELL_MODE_NOTE_6_GUID)
        val noteWithAttachments1 = buildNote(context, SELL_MODE_NOTE_1_GUID)
        val noteWithAttachments3 = buildNote(context, SELL_MODE_NOTE_3_GUID)
        val noteWithAttachments4 = buildNote(context, SELL_MODE_NOTE_4_GUID)
        val noteWithAttachments5 = buildNote(context, SELL_MODE_NOTE_5_GUID)
        val noteWithAttachments2 = buildNote(context, SELL_MODE_NOTE_2_GUID)

        notes.add(noteWithAttachments1)
        notes.add(noteWithAttachments2)
        notes.add(noteWithAttachments3)
        notes.add(noteWithAttachments4)
        notes.add(noteWithAttachments5)
        notes.add(noteWithAttachments6)
        // Search is told to refresh only after the whole list has been inserted.
        RichNoteRepository.insertList(notes)
        NoteSearchManagerWrapper.notifyDataChange(true)
    }

    /**
     * Inserts notes 7 to 13, plus call-summary notes 14 and 15 when
     * ThirdLogNoteBuildHelper.isSupportSummaryNote allows. The summary notes are not in the list;
     * each is written through its own repository calls as it is created, before insertList runs.
     * Building runs 10, 13, 14, 7, 11, 9, 12, 8, 15, which sets each note's clock reading, while
     * insertion follows 7 to 13.
     */
    fun insetSellModeNewNotes(context: Context) {
        val notes = ArrayList<RichNoteWithAttachments>(SELL_MODE_NOTE_NEW_COUNT)
        val noteWithAttachments10 = buildNote(context, SELL_MODE_NOTE_10_GUID)
        val noteWithAttachments13 = buildNote(context, SELL_MODE_NOTE_13_GUID)

        // Read once and reused, so notes 14 and 15 are either both attempted or both skipped.
        val supportSummaryNote = ThirdLogNoteBuildHelper.isSupportSummaryNote(context)
        if (supportSummaryNote) {
            createSummaryNote14(context, SELL_MODE_NOTE_14_GUID)
        } else {
            AppLogger.logger.log(Log.DEBUG, TAG, "not support summary note")
        }
        val noteWithAttachments7 = buildNote(context, SELL_MODE_NOTE_7_GUID)
        val noteWithAttachments11 = buildNote(context, SELL_MODE_NOTE_11_GUID)
        val noteWithAttachments9 = buildNote(context, SELL_MODE_NOTE_9_GUID)
        val noteWithAttachments12 = buildNote(context, SELL_MODE_NOTE_12_GUID)
        val noteWithAttachments8 = buildNote(context, SELL_MODE_NOTE_8_GUID)

        if (supportSummaryNote) {
            createSummaryNote15(context, SELL_MODE_NOTE_15_GUID)
        }

        notes.add(noteWithAttachments7)
        notes.add(noteWithAttachments8)
        // When isLightOS is true, notes 9 and 12 are left out, giving five notes instead of seven,
        // even though they were already built and their picture and paint files copied.
        if (!ConfigUtils.isLightOS()) {
            notes.add(noteWithAttachments9)
        }
        notes.add(noteWithAttachments10)
        notes.add(noteWithAttachments11)
        if (!ConfigUtils.isLightOS()) {
            notes.add(noteWithAttachments12)
        }
        notes.add(noteWithAttachments13)
        RichNoteRepository.insertList(notes)
        NoteSearchManagerWrapper.notifyDataChange(true)
    }

    /**
     * Creates the second call-summary note. It ensures the folder, builds a call-log note with a
     * fixed name and number, and records speech info. It then starts the audio and transcript
     * copies and stores SUMMARY_15 and INSERTENTITY_15 against summaryNoteId. Exceptions thrown in
     * this block are printed and reported through ThirdDataStatisticsHelper instead of
     * propagating; errors inside the launched copies are not seen here.
     */
    private fun createSummaryNote15(context: Context, summaryNoteId: String) {
        kotlin.runCatching {
            // Runs before the note is created; the same folder GUID string is passed to
            // createCallLogNote below.
            FolderUtil.createSummaryNoteByFolderGuid("00000000_0000_0000_0000_000000000002")
            // Both source paths go through getSellModeFileDir, so they follow the same directory
            // choice as the note pictures.
            val summaryAudioPath = getSellModeFileDir() + SELL_MODE_NOTE_15_SUMMARY_AUDIO_NAME
            val summaryLrcPath = getSellModeFileDir() + SELL_MODE_NOTE_15_SUMMARY_LRC_NAME

            // One time value is shared by the call-log note and its speech info.
            val summaryNoteCreateTime = System.currentTimeMillis()
            val summaryNoteName = "丁总"
            val readlPhoneNumber = "13000000000"

            // Arguments are positional: an empty string, the note id, summaryNoteName, the number,
            // the creation time, speech id "15", the folder GUID, the application context, and
            // null where note 14 passes SELL_NAME_SUMMARY_14.
            val summaryNote = ThirdLogNoteBuildHelper.createCallLogNote(
                "",
                summaryNoteId,
                summaryNoteName,
                readlPhoneNumber,
                summaryNoteCreateTime,
                "15",
                "00000000_0000_0000_0000_000000000002",
                MyApplication.appContext,
                null
            )
            // The speech id matches the "15" given to createCallLogNote, and startTime reuses the
            // note's creation time.
            ThirdLogNoteBuildHelper.createSpeechInfo(
                note = summaryNote,
                speechId = "15",
                type = 0,
                name = summaryNoteName,
                number = readlPhoneNumber,
                cover = null,
                startTime = summaryNoteCreateTime,
                status = 0
            )
            // Each copy runs in its own new CoroutineScope on Dispatchers.IO and is not awaited.
            // updateSummary and the search refresh below can therefore run before the audio or
            // JSON file is in place. Both copies use summaryNote.localId as folder and file stem.
            CoroutineScope(Dispatchers.IO).launch {
                copyAudio(context, summaryNote.localId, summaryNote.localId, summaryAudioPath)
            }
            CoroutineScope(Dispatchers.IO).launch {
                copyJson(context, summaryNote.localId, summaryNote.localId, summaryLrcPath)
            }
            // The summary and entity writes go by summaryNoteId, the fixed SELL_MODE_NOTE_15_GUID
            // passed in.
            RichNoteRepository.updateSummary(
                noteId = summaryNoteId,
                summary = SUMMARY_15,
                isFinishIng = true
            )
            RichNoteRepository.updateSpeechLogEntity(
                noteId = summaryNoteId,
                entity = INSERTENTITY_15
            )
            // Refreshes search for the summary note; insetSellModeNewNotes refreshes again after
            // its own list insert.
            NoteSearchManagerWrapper.notifyDataChange(true)
        }.onFailure {
            // Unlike createSummaryNote14, this path also prints the stack trace before reporting.
            it.printStackTrace()
            ThirdDataStatisticsHelper.thirdLog(
                TAG, "50010201", "createSummaryNote err: ${it.message}"
            )
        }
    }

    /**
     * Follows the same sequence as createSummaryNote15, with note 14's files, summary and entity
     * JSON, and SELL_NAME_SUMMARY_14 as the last createCallLogNote argument. insetSellModeNewNotes
     * calls it first of the two, between the builds of notes 13 and 7.
     */
    private fun createSummaryNote14(context: Context, summaryNoteId: String) {
        kotlin.runCatching {
            FolderUtil.createSummaryNoteByFolderGuid("00000000_0000_0000_0000_000000000002")
            val summaryAudioPath = getSellModeFileDir() + SELL_MODE_NOTE_14_SUMMARY_AUDIO_NAME
            val summaryLrcPath = getSellModeFileDir() + SELL_MODE_NOTE_14_SUMMARY_LRC_NAME

            // The creation time is taken here, after notes 10 and 13 have been built, so it falls
            // between their times and note 7's.
            val summaryNoteCreateTime = System.currentTimeMillis()
            val summaryNoteName = "女儿"
            val readlPhoneNumber = "13000000000"

            val summaryNote = ThirdLogNoteBuildHelper.createCallLogNote(
                "",
                summaryNoteId,
                summaryNoteName,
                readlPhoneNumber,
                summaryNoteCreateTime,
                "14",
                "00000000_0000_0000_0000_000000000002",
                MyApplication.appContext,
                SELL_NAME_SUMMARY_14
            )
            ThirdLogNoteBuildHelper.createSpeechInfo(
                note = summaryNote,
                speechId = "14",
                type = 0,
                name = summaryNoteName,
                number = readlPhoneNumber,
                cover = null,
                startTime = summaryNoteCreateTime,
                status = 0
            )
            // The same unawaited IO copies as in createSummaryNote15, writing
            // <filesDir>/<localId>/<localId>.mp3 and .json.
            CoroutineScope(Dispatchers.IO).launch {
                copyAudio(context, summaryNote.localId, summaryNote.localId, summaryAudioPath)
            }
            CoroutineScope(Dispatchers.IO).launch {
                copyJson(context, summaryNote.localId, summaryNote.localId, summaryLrcPath)
            }

            RichNoteRepository.updateSummary(
                noteId = summaryNoteId,
                summary = SUMMARY_14,
                isFinishIng = true
            )
            RichNoteRepository.updateSpeechLogEntity(
                noteId = summaryNoteId,
                entity = INSERTENTITY_14
            )
            NoteSearchManagerWrapper.notifyDataChange(true)
        }.onFailure {
            // Failures are only reported through ThirdDataStatisticsHelper; no stack trace is
            // printed.
            ThirdDataStatisticsHelper.thirdLog(
                TAG, "50010201", "createSummaryNote err: ${it.message}"
            )
        }

    }

    /**
     * Prepares the folder and an empty file the same way createAttachmentFiles does, but with an
     * .mp3 suffix: note id N and attachment id A give <filesDir>/N/A.mp3.
     */
    private fun createAttachmentAudioFiles(context: Context, noteId: String, attachmentId: String): String {
        val path = (context.filesDir.absolutePath + File.separator + noteId)
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val targetPath = path + File.separator + attachmentId + ".mp3"
        val file = File(targetPath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return targetPath
    }

    /**
     * Copies srcFilePath to the .mp3 path prepared above. copyFromSellMode is called with its
     * default isPaint = false, so it takes the non-paint branch when the source is absent.
     */
    internal fun copyAudio(
        context: Context,
        noteId: String,
        attachmentId: String,
        srcFilePath: String,
    ) {
        copyFromSellMode(context, createAttachmentAudioFiles(context, noteId, attachmentId), srcFilePath)
    }

    /**
     * The same preparation with a .json suffix: note id N and attachment id A give
     * <filesDir>/N/A.json.
     */
    private fun createAttachmentJsonFiles(context: Context, noteId: String, attachmentId: String): String {
        val path = (context.filesDir.absolutePath + File.separator + noteId)
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val targetPath = path + File.separator + attachmentId + ".json"
        val file = File(targetPath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return targetPath
    }

    /**
     * Copies srcFilePath to the .json path prepared above through copyFromSellMode with the
     * default isPaint = false.
     */
    internal fun copyJson(
        context: Context,
        noteId: String,
        attachmentId: String,
        srcFilePath: String,
    ) {
        copyFromSellMode(context, createAttachmentJsonFiles(context, noteId, attachmentId), srcFilePath)
    }

    @JvmStatic
    fun insertTodoData(context: Context) {
        if (!ConfigUtils.isSupportSellModeNewInsert) {
            // One object is reused for all six inserts, with localId and a few fields changed each
            // time. Any field not reassigned keeps the previous item's value. So status NEW
            // carries through all six, items 3 to 6 have no finishTime, and item 5 clears the
            // alarm item 4 set.
            val todo = ToDo()
            todo.content = context.getString(R.string.sell_mode_todo_6)
            todo.createTime = Date(System.currentTimeMillis())
            todo.finishTime = Date(System.currentTimeMillis())
            // A new random localId before each insert keeps the six rows distinct even though the
            // object is shared.
            todo.localId = UUID.randomUUID()
            todo.status = ToDo.StatusEnum.NEW
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo)
            AppDatabase.getInstance().toDoDao().insert(todo)

            // The second item keeps a finishTime, like the first.
            todo.localId = UUID.randomUUID()
            todo.createTime = Date(System.currentTimeMillis())
            todo.content = context.getString(R.string.sell_mode_todo_5)
            todo.finishTime = Date(System.currentTimeMillis())
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo)
            AppDatabase.getInstance().toDoDao().insert(todo)

            todo.localId = UUID.randomUUID()
            todo.createTime = Date(System.currentTimeMillis())
            todo.content = context.getString(R.string.sell_mode_todo_4)
            // From here on finishTime stays null for every remaining item of this branch.
            todo.finishTime = null
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo)
            AppDatabase.getInstance().toDoDao().insert(todo)

            todo.localId = UUID.randomUUID()
            todo.createTime = Date(System.currentTimeMillis())
            todo.content = context.getString(R.string.sell_mode_todo_3)
            // The fourth item is the first with an alarm; the next item sets alarmTime back to
            // null.
            todo.alarmTime = Date(TO_ONE_TIME_MILLIS)
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo)
            AppDatabase.getInstance().toDoDao().insert(todo)

            todo.localId = UUID.randomUUID()
            todo.createTime = Date(System.currentTimeMillis())
            todo.content = context.getString(R.string.sell_mode_todo_2)
            todo.alarmTime = null
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo)
            AppDatabase.getInstance().toDoDao().insert(todo)

            todo.localId = UUID.randomUUID()
            todo.createTime = Date(System.currentTimeMillis())
            todo.content = context.getString(R.string.sell_mode_todo_1)
            // The last item of this branch gets its own fixed alarm instant.
            todo.alarmTime = Date(TO_TWO_TIME_MILLIS)
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo)
            AppDatabase.getInstance().toDoDao().insert(todo)
        } else {
            val todo = ToDo()
            todo.localId = UUID.randomUUID()
            todo.createTime = Date(System.currentTimeMillis())
            todo.content = context.getString(R.string.sell_mode_todo_13)
            // Only the first two items of this branch carry a finishTime.
            todo.finishTime = Date(System.currentTimeMillis())
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo)
            AppDatabase.getInstance().toDoDao().insert(todo)

            val todo7 = ToDo()
            todo7.localId = UUID.randomUUID()
            todo7.createTime = Date(System.currentTimeMillis())
            todo7.content = context.getString(R.string.sell_mode_todo_12)
            todo7.finishTime = Date(System.currentTimeMillis())
            todo7.status = ToDo.StatusEnum.NEW
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo7)
            AppDatabase.getInstance().toDoDao().insert(todo7)

            val todo6 = ToDo()
            todo6.localId = UUID.randomUUID()
            todo6.createTime = Date(System.currentTimeMillis())
            todo6.content = context.getString(R.string.sell_mode_todo_7)
            // The repeating item. alarmTime and alarmTimePre share one instant, timestamp and
            // updateTime are fixed values, and REPEAT_RULE makes it weekly.
            todo6.alarmTime = Date(TO_THREE_TIME_MILLIS)
            todo6.alarmTimePre = Date(TO_THREE_TIME_MILLIS)
            todo6.timestamp = Date(TO_SEVEN_TIME_MILLIS)
            todo6.updateTime = Date(TO_SIX_TIME_MILLIS)
            todo6.repeatRule = REPEAT_RULE
            // The next occurrence is computed from the parsed rule and the first alarm time. A
            // result of 0 or less leaves nextAlarmTime unset, and the item is inserted either way.
            val repeatData = RepeatDataHelper.getRepeatData(todo6)
            val nextAlarmTimeByRepeat = RepeatManage.nextAlarmTimeByRepeat(repeatData, todo6.alarmTime.time)
            if (nextAlarmTimeByRepeat > 0) {
                todo6.nextAlarmTime = Date(nextAlarmTimeByRepeat)
            }
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo6)
            AppDatabase.getInstance().toDoDao().insert(todo6)

            val todo5 = ToDo()
            todo5.localId = UUID.randomUUID()
            todo5.createTime = Date(System.currentTimeMillis())
            todo5.content = context.getString(R.string.sell_mode_todo_9)
            // A single fixed alarm with no repeat rule and no nextAlarmTime.
            todo5.alarmTime = Date(TO_FOUR_TIME_MILLIS)
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo5)
            AppDatabase.getInstance().toDoDao().insert(todo5)

            val todo4 = ToDo()
            todo4.localId = UUID.randomUUID()
            todo4.createTime = Date(System.currentTimeMillis())
            // This item and the next set neither an alarm nor a finish time.
            todo4.content = context.getString(R.string.sell_mode_todo_10)
            todo4.finishTime = null
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo4)
            AppDatabase.getInstance().toDoDao().insert(todo4)

            val todo3 = ToDo()
            todo3.localId = UUID.randomUUID()
            todo3.createTime = Date(System.currentTimeMillis())
            todo3.content = context.getString(R.string.sell_mode_todo_11)
            todo3.finishTime = null
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo3)
            AppDatabase.getInstance().toDoDao().insert(todo3)

            val todo2 = ToDo()
            todo2.localId = UUID.randomUUID()
            todo2.createTime = Date(System.currentTimeMillis())
            todo2.content = context.getString(R.string.sell_mode_todo_8)
            // The last item also has neither alarm nor finish time set.
            todo2.alarmTime = null
            ToDoLogger.printLog(FeedbackLog.Operation.Insert, todo2)
            AppDatabase.getInstance().toDoDao().insert(todo2)
        }
    }

    // Older systems keep the sell mode files under the oppo directory
    private fun getSellModeFileDir(): String {
        // The BEFORE_11_3 path wins whenever it exists, even if SELL_MODE_FILE_DIR exists too. The
        // check runs anew on every call, once for each file path built.
        return if (!File(SELL_MODE_FILE_DIR_BEFORE_11_3).exists()) SELL_MODE_FILE_DIR
        else SELL_MODE_FILE_DIR_BEFORE_11_3
    }

    /**
     * Returns the skin for a demo note. Skins other than white apply only when
     * ConfigUtils.isSupportSkinSettings is true and UiHelper.isDevicePad is false. Otherwise, and
     * for notes 6, 8, 9 and 12 or any unknown id, the result is color_skin_white. For example,
     * note 10 on a phone with skin support gets img_skin_3, the same as note 5, but on a pad it
     * gets color_skin_white.
     */
    fun getSkinId(noteGuid: String): String {
        var skinId = "color_skin_white"
        if (ConfigUtils.isSupportSkinSettings && !UiHelper.isDevicePad()) {
            if (noteGuid == SELL_MODE_NOTE_1_GUID) {
                skinId = "img_skin_4"
            } else if (noteGuid == SELL_MODE_NOTE_2_GUID) {
                skinId = "img_skin_2"
            } else if (noteGuid == SELL_MODE_NOTE_3_GUID) {
                skinId = "color_skin_yellow"
            } else if (noteGuid == SELL_MODE_NOTE_4_GUID) {
                skinId = "img_skin_1"
            } else if (noteGuid == SELL_MODE_NOTE_5_GUID) {
                skinId = "img_skin_3"
            } else if (noteGuid == SELL_MODE_NOTE_10_GUID) {
                skinId = "img_skin_3"
            } else if (noteGuid == SELL_MODE_NOTE_11_GUID) {
                skinId = "img_skin_2"
            } else if (noteGuid == SELL_MODE_NOTE_13_GUID) {
                skinId = "img_skin_4"
            } else if (noteGuid == SELL_MODE_NOTE_7_GUID) {
                skinId = "img_skin_1"
            }
        }
        return skinId
    }
}
