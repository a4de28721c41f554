/*
 * Reports, at most about once per 24 hours, statistics on handwritten areas across all rich notes.
 * The entry point checks a timestamp stored in SharedPreferences and, if due, starts an IO
 * coroutine. That coroutine picks each note's type-16 attachments that link to a type-1
 * attachment, which in turn links to a type-0 one. It parses each picked attachment's file as JSON
 * into a PaintTextEntity and buckets image and text-box counts into string fields. The map goes to
 * OplusTrack.onCommon, and the timestamp is rewritten only after a report is sent.
 */
package com.nearme.note.statics

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PaintTextEntity
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.statistics.OplusTrack
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object StaticsHandwrittenAreaCntEvent {

    /**
     * 日常打点时间, 只要是跟时间有关的打点需要进行判定
     */
    private const val DAY_DURATION = 24 * 3600 * 1000L // 1 day

    private const val TAG = "StaticsHandwrittenAreaCntEvent"
    private const val ON_LAST_COMMON_TIME_KEY = "on_last_common_time"

    private const val FIELD_PIC_TOTAL_CNT = "pic_total_cnt"
    private const val FIELD_PIC_CNT1 = "pic_cnt1"
    private const val FIELD_PIC_CNT2 = "pic_cnt2"
    private const val FIELD_PIC_CNT3 = "pic_cnt3"
    private const val FIELD_PIC_CNT4 = "pic_cnt4"
    /**
     * The bucket bounds are inclusive: 2..5 and 6..10, so a count of 11 falls into the over-10
     * bucket.
     */
    private const val VALUE_FIELD_PIC_CNT2_MIN = 2
    private const val VALUE_FIELD_PIC_CNT2_MAX = 5
    private const val VALUE_FIELD_PIC_CNT3_MIN = 6
    private const val VALUE_FIELD_PIC_CNT3_MAX = 10
    
    private const val FIELD_TEXT_BOX_TOTAL_CNT = "txt_box_total_cnt"
    private const val FIELD_TEXT_BOX_CNT1 = "text_box_cnt1"
    private const val FIELD_TEXT_BOX_CNT2 = "text_box_cnt2"
    private const val FIELD_TEXT_CN = "text_cnt"
    
    private const val EVENT_ID = "handwritten_area_cnt"

    /**
     * 需要打点的入口
     */
    fun onCommonIfNeedHandWrittenAreaCNT(context: Context){
        // The preferences file is named after EVENT_ID and holds only the last report time,
        // because updateLastCommonTime clears it before writing.
        val sp = context.getSharedPreferences(EVENT_ID, Context.MODE_PRIVATE)
        val lastCommonTime = sp.getLong(ON_LAST_COMMON_TIME_KEY, 0L)
        // A stored 0 means never reported. Example: last 1,000 and now 86,401,000 gives an elapsed
        // 86,400,000, which is at least DAY_DURATION, so a report is due. A clock set back gives a
        // negative difference, so nothing is sent until the clock catches up.
        val isTimeToCommon = lastCommonTime == 0L || (System.currentTimeMillis() - lastCommonTime) >= DAY_DURATION
        Log.d(TAG, "isTimeToCommon = $isTimeToCommon & $lastCommonTime")
        
        if (isTimeToCommon) {
            // Returns at once: the work runs in a new scope that no lifecycle owns, so the caller
            // cannot wait for it or cancel it.
            collectAndReportStatistics(context, sp)
        }
    }
    
    private fun collectAndReportStatistics(context: Context, sp: SharedPreferences) {
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from the DAO, file reads or tracking is logged and swallowed. The
            // timestamp stays unchanged, so the next call tries again.
            runCatching {
                val allRichNoteList = RichNoteRepository.dao.findAllRichNoteWithAttachments()
                // With no notes, nothing is reported and the timestamp is not touched.
                if (allRichNoteList.isEmpty()) {
                    return@launch
                }
                
                val paintTextList = getPaintTextList(allRichNoteList)
                val paintTextEntities = loadPaintTextsFromAttachments(context, paintTextList)
                val map = buildStatisticsMap(paintTextList, paintTextEntities)
                
                // The map is empty only when no attachment chain matched, because image fields are
                // written whenever any attachment matched.
                if (map.isNotEmpty()) {
                    OplusTrack.onCommon(context, "2001", "paint_sdk_common", EVENT_ID, map)
                    updateLastCommonTime(sp)
                }
            }.onFailure {
                Log.e("PAINT:", "onCommonIfNeedHandWrittenAreaCNT# error", it)
            }
        }
    }
    
    @VisibleForTesting(VisibleForTesting.PRIVATE)
    fun getPaintTextList(allList: List<RichNoteWithAttachments>): List<Attachment> {
        val result = mutableListOf<Attachment>()
        allList.forEach { richWithAttr ->
            val attr = richWithAttr.attachments
            if (attr.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "attachments is empty")
            } else {
                // Within one note, a type-16 attachment is kept only when its
                // associateAttachmentId names a type-1 attachment whose own associateAttachmentId
                // names a type-0 attachment. The first match at each step is used.
                val type0List = attr.filter { it.type == 0 }
                val type1List = attr.filter { it.type == 1 }
                val type16List = attr.filter { it.type == 16 }
                
                type16List.forEach { type16 ->
                    val type1 = type1List.firstOrNull {
                        it.attachmentId == type16.subAttachment?.associateAttachmentId
                    } ?: return@forEach
                    
                    val type0 = type0List.firstOrNull {
                        it.attachmentId == type1.subAttachment?.associateAttachmentId
                    } ?: return@forEach
                    
                    // Each qualifying type-16 attachment is added once, in note order and then
                    // attachment order.
                    result.add(type16)
                }
            }
        }
        return result
    }
    
    @VisibleForTesting(VisibleForTesting.PRIVATE)
    fun loadPaintTextsFromAttachments(context: Context, attrs: List<Attachment>): List<PaintTextEntity> {
        return buildList {
            attrs.forEach { type16 ->
                val textFile = File(type16.absolutePath(context))
                // Missing files and JSON that fails to parse are skipped without notice. The
                // result can therefore be shorter than attrs and does not line up with it by
                // index.
                if (textFile.exists()) runCatching {
                    Gson().fromJson(textFile.readText(), PaintTextEntity::class.java)
                }.getOrNull()?.let {
                    add(it)
                }
            }
        }
    }
    
    @VisibleForTesting(VisibleForTesting.PRIVATE)
    fun buildStatisticsMap(
        attrs: List<Attachment>, paintList: List<PaintTextEntity>
    ): Map<String, String> {
        // Image counts come from attachment metadata for every matched attachment, while text-box
        // and handwriting counts cover only the files that parsed.
        return buildMap {
            val imageCounts = calculateImageCounts(attrs)
            val textBoxCounts = calculateTextBoxCounts(paintList)
            val handwritingCount = calculateHandwritingCount(paintList)
            addImageStatistics(this, imageCounts)
            addTextBoxStatistics(this, textBoxCounts, handwritingCount)
        }
    }
    
    private fun calculateImageCounts(attrs: List<Attachment>): List<Int> {
        return attrs.map{ richWith16 ->
            richWith16.extra?.paintInfo?.paintType?.firstOrNull {
                it.type == "image" && it.size != null
            }?.size ?: 0
        }
    }
    
    private fun calculateTextBoxCounts(paintList: List<PaintTextEntity>): List<Int> {
        // Entities with a null textList are dropped. An empty list is kept as 0, so it adds to the
        // total but to neither bucket.
        return paintList.filter { it.textBox?.textList != null }
            .map { it.textBox?.textList?.size ?: 0 }
    }
    
    private fun calculateHandwritingCount(paintList: List<PaintTextEntity>): Int {
        return paintList.count { it.handwriting?.textList.isNullOrEmpty().not() }
    }
    
    private fun addImageStatistics(map: MutableMap<String, String>, imageCounts: List<Int>) {
        // Example: counts [0, 1, 3, 7, 12] give total 4 and one note in each bucket; zeros are
        // counted nowhere.
        if (imageCounts.isEmpty()) {
            return
        }
        
        val totalImageNotes = imageCounts.count { it > 0 }
        map[FIELD_PIC_TOTAL_CNT] = "note:$totalImageNotes"
        
        val noteWith1Image = imageCounts.count { it == 1 }
        map[FIELD_PIC_CNT1] = "note:$noteWith1Image"
        
        // Adding 1 to the upper bound makes the until range include the maximum.
        val noteWith2_5Images = imageCounts.count { it in VALUE_FIELD_PIC_CNT2_MIN until VALUE_FIELD_PIC_CNT2_MAX + 1 }
        map[FIELD_PIC_CNT2] = "note:$noteWith2_5Images"
        
        val noteWith6_10Images = imageCounts.count { it in VALUE_FIELD_PIC_CNT3_MIN until VALUE_FIELD_PIC_CNT3_MAX + 1 }
        map[FIELD_PIC_CNT3] = "note:$noteWith6_10Images"
        
        val noteWithOver10Images = imageCounts.count { it > VALUE_FIELD_PIC_CNT3_MAX }
        map[FIELD_PIC_CNT4] = "note:$noteWithOver10Images"
    }
    
    private fun addTextBoxStatistics(
        map: MutableMap<String, String>, textBoxCounts: List<Int>, handwritingCount: Int
    ) {
        // When no entity has a textList, the handwriting field is also left out, even if
        // handwritingCount is above 0.
        if (textBoxCounts.isEmpty()) {
            return
        }
        
        // The total is the number of entities with a textList, including those whose list is
        // empty.
        map[FIELD_TEXT_BOX_TOTAL_CNT] = "note:${textBoxCounts.size}"
        
        val noteWith1TextBox = textBoxCounts.count { it == 1 }
        map[FIELD_TEXT_BOX_CNT1] = "note:$noteWith1TextBox"
        
        val noteWithOver1TextBox = textBoxCounts.count { it > 1 }
        map[FIELD_TEXT_BOX_CNT2] = "note:$noteWithOver1TextBox"

        map[FIELD_TEXT_CN] = "note:$handwritingCount"
    }
    
    @VisibleForTesting(VisibleForTesting.PRIVATE)
    fun updateLastCommonTime(sp: SharedPreferences) {
        sp.edit().run {
            // Clearing removes every key in this file before the new time is written. apply()
            // writes to disk asynchronously.
            clear()
            putLong(ON_LAST_COMMON_TIME_KEY, System.currentTimeMillis())
            apply()
        }
    }
}
