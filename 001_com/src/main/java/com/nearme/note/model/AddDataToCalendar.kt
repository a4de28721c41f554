/*
 * Sends schedules taken from note cards to the calendar's suggestion provider and removes them
 * again by note id. addCardToCalendar looks up the note's speech log and inserts one row per
 * schedule that has a time. Each insert and each delete first asks isDatabaseExists whether the
 * provider resolves and its suggestion switch is on. Source fields are added only when the
 * calendar package's metadata version is at least 2. Provider errors are caught and logged, not
 * thrown.
 */
package com.nearme.note.model

import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.nearme.note.util.Injector
import com.nearme.note.util.MetaDataUtils
import com.oplus.note.data.CardSchedule
import com.oplus.note.data.CombinedCard
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.SpeechLogInfo
import java.time.Instant
import java.time.ZoneOffset
import org.json.JSONObject

object AddDataToCalendar {
    private const val CALENDAR_META_DATA_NAME = "suggestProviderVersion"
    /**
     * Minimum suggestProviderVersion that isCanAddNewField needs before the resource, source and
     * launch fields are written.
     */
    private const val CALENDAR_META_DATA_VALUE = 2
    private const val AUTHORITY = "com.oplus.calendar.SuggestEventProvider"
    private const val SUGGEST_EVENT_PATH = "SuggestEvent"
    private const val SUGGEST_TASK_PATH = "SuggestTask"
    private const val TAG = "AddDataToCalendar"
    private const val DTSTART = "dtstart"
    private const val DTEND = "dtend"
    private const val TITLE = "title"
    private const val EVENT_LOCATION = "eventLocation"
    const val ORIGIN_RECOM_ID = "origin_recom_id" // 建议ID
    private const val RECOM_ID = "recom_id" // 去重ID
    private const val SOURCE_TIME = "source_time"
    private const val RESOURCE = "resource"
    private const val SOURCE_TYPE = "sourceType"//来源类型
    private const val CALL_NAME = "callLogName" //通话名称
    private const val EXT_JSON = "" //额外信息
    private const val LAUNCH_ID = "launch_id" //跳转ID
    private const val EXTRA_IS_SWITCH_OPEN = "EXTRA_IS_SWITCH_OPEN"
    private const val METHOD_GET_CALENDAR_SUGGEST_EVENT_SWITCH = "METHOD_GET_CALENDAR_SUGGEST_EVENT_SWITCH"
    private const val ALL_DAY = "allDay"
    private const val SOURCE_TYPE_OTHER = 0
    private const val SOURCE_TYPE_CALL = 1
    private const val SOURCE_TYPE_MEETING = 2
    private const val SOURCE_TYPE_RECORD = 3
    /**
     * 86,400,000 ms, used to close the all-day range one millisecond before the next UTC midnight.
     */
    private const val DAY_IN_MILLIS = 24 * 60 * 60 * 1000L
    private val CONTENT_URI_SUGGEST_TASK: Uri =
        "content://$AUTHORITY/$SUGGEST_TASK_PATH".toUri()
    private val CONTENT_URI: Uri =
        "content://$AUTHORITY/$SUGGEST_EVENT_PATH".toUri()

    /**
     * An empty notId skips the note lookup, so speechLog stays null and no speech-based fields are
     * written. A null cardSchedules list inserts nothing, and schedules without a scheduleTime are
     * skipped one by one.
     */
    fun addCardToCalendar(distinctCombinedCard: CombinedCard, notId: String) {
        var speechLog: SpeechLogInfo? = null
        if (notId.isNotEmpty()) {
            speechLog = RichNoteRepository.dao.getByLocalId(notId)?.speechLogInfo
        }
        distinctCombinedCard.cardSchedules?.forEach {
            if (it.scheduleTime != null) {
                insertCalendarSuggestEvent(it, speechLog)
            }
        }
    }

    private fun insertCalendarSuggestEvent(cardSchedule: CardSchedule, speechLog: SpeechLogInfo?) {
        try {
            if (isDatabaseExists(CONTENT_URI)) {
                // A null timeInitialed counts as true, so the schedule becomes a timed event that
                // starts and ends at scheduleTime. Only an explicit false turns it into an all-day
                // event.
                val isTimeInitialed = cardSchedule.timeInitialed ?: true
                val values = ContentValues().apply {
                    put(TITLE, cardSchedule.event)
                    put(RECOM_ID, cardSchedule.attId)
                    put(ORIGIN_RECOM_ID, cardSchedule.attId)
                    put(EVENT_LOCATION, cardSchedule.location)
                    if (isTimeInitialed) {
                        put(DTSTART, cardSchedule.scheduleTime)
                        put(DTEND, cardSchedule.scheduleTime)
                        put(ALL_DAY, 0)
                    } else {
                        // 转成当天 UTC 时间
                        val (startUtc, endUtc) = getDayRangeUTC(cardSchedule.scheduleTime!!.toLong())
                        put(DTSTART, startUtc)
                        put(DTEND, endUtc)
                        put(ALL_DAY, 1)
                    }
                    putDataToContentValues(this, speechLog)
                }
                Injector.context.contentResolver?.insert(CONTENT_URI, values)
                NoteLoggers.untitledLogger
                    .d(TAG, "addCardToCalendar insertCalendarSuggestEvent insert")
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger
                .e(TAG, "addCardToCalendar insertCalendarSuggestEvent ", e)
        }
    }

    /**
     * Returns true only when the calendar authority resolves and the provider's call returns a
     * bundle whose switch flag is true. A missing provider, a null resolver or bundle, or any
     * throwable gives false, which makes callers skip the write. Resolution uses the literal
     * authority, and contentUri is used only for the call.
     */
    private fun isDatabaseExists(contentUri: Uri): Boolean {
        return try {
            val packageInfo = Injector.context.packageManager
                ?.resolveContentProvider("com.oplus.calendar.SuggestEventProvider", 0)
            val isAvailable = packageInfo != null
            NoteLoggers.untitledLogger.debug(TAG, "isAvailable:$isAvailable")
            if (isAvailable) {
                val bundle = Injector.context.contentResolver
                    ?.call(contentUri, METHOD_GET_CALENDAR_SUGGEST_EVENT_SWITCH, "", Bundle())
                bundle?.getBoolean(EXTRA_IS_SWITCH_OPEN) ?: false
            } else {
                false
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "Database check error:${e.message}")
            false
        }
    }

    /**
     * The day is cut in UTC, not the device zone. For example, 1,700,000,000,000 ms falls in UTC
     * day 19,675, so the range is 1,699,920,000,000 to 1,700,006,399,999. If the conversion
     * throws, both bounds are 0.
     */
    private fun getDayRangeUTC(timeMillis: Long): Pair<Long, Long> {
        return try {
            val instant = Instant.ofEpochMilli(timeMillis)
            val zone = ZoneOffset.UTC
            val zonedDateTime = instant.atZone(zone)

            // 当天 00:00:00.000
            val startOfDay = zonedDateTime.toLocalDate().atStartOfDay(zone)
            val startTime = startOfDay.toInstant().toEpochMilli()

            // 当天 23:59:59.999
            val endTime = startTime + (DAY_IN_MILLIS - 1)

            Pair(startTime, endTime)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "addCardToCalendar getDayRangeUTC ", e)
            Pair(0L, 0L)
        }
    }

    /**
     * The calendar package's metadata is read again on every insert, so a calendar update takes
     * effect without a restart.
     */
    private fun isCanAddNewField(): Boolean {
        val version = MetaDataUtils.getMetaDataInt(
            Injector.context,
            "com.oplus.calendar",
            CALENDAR_META_DATA_NAME
        )
        NoteLoggers.untitledLogger.debug(TAG, "suggestProviderVersion:$version")
        return version >= CALENDAR_META_DATA_VALUE
    }

    /**
     * RESOURCE is written whenever the version allows it. Source time, launch id and the extra
     * JSON are written only when a speech log exists. The call name goes into the JSON only for
     * call summaries, and a null phoneName is stored as an empty string.
     */
    private fun putDataToContentValues(values: ContentValues, speechLog: SpeechLogInfo?) {
        if (isCanAddNewField()) {
            values.put(RESOURCE, Injector.context.packageName ?: "")
            speechLog?.let {
                values.put(SOURCE_TIME, it.createTime)
                values.put(LAUNCH_ID, it.richNoteId)
                val ext = JSONObject()
                ext.put(SOURCE_TYPE, getSourceType(it.speechType))
                if (ThirdLogNoteBuildHelper.isCallSummary(it.speechType)) {
                    ext.put(CALL_NAME, it.phoneName ?: "")
                }
                values.put(EXT_JSON, ext.toString())
            }
        }
    }

    /**
     * The call-summary check runs first, so it wins over the range test. In 6..9, type 7 maps to
     * meeting and 6, 8 and 9 map to record. Every other type maps to other.
     */
    private fun getSourceType(speechType: Int): Int {
        return when {
            ThirdLogNoteBuildHelper.isCallSummary(speechType) -> SOURCE_TYPE_CALL
            speechType in 6..9 -> if (speechType == 7)
                SOURCE_TYPE_MEETING else SOURCE_TYPE_RECORD
            else -> SOURCE_TYPE_OTHER
        }
    }

    /**
     * Empty ids, notes that are no longer found, and notes without a speech log are skipped. Rows
     * are matched on LAUNCH_ID, which putDataToContentValues writes only for notes with a speech
     * log when the provider version allows it.
     */
    fun deleteToCalendar(guidSet: Set<String>) {
        guidSet.forEach {
            if (it.isNotEmpty()) {
                val richNoteInfo = RichNoteRepository.dao.getByLocalId(it)
                if (richNoteInfo != null) {
                    if (richNoteInfo.speechLogInfo != null) {
                        deleteCardToCalendar(it)
                    }
                }
            }
        }
    }

    private fun deleteCardToCalendar(notId: String) {
        if (notId.isEmpty()) {
            NoteLoggers.untitledLogger.debug(TAG, "deleteCardToCalendar notId is empty")
            return
        }
        try {
            if (isDatabaseExists(CONTENT_URI)) {
                val deleteNum = Injector.context.contentResolver
                    ?.delete(CONTENT_URI, "$LAUNCH_ID = ?", arrayOf(notId))
                NoteLoggers.untitledLogger
                    .d(TAG, "deleteCardToCalendar : $deleteNum")
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "deleteCardToCalendar ", e)
        }
    }
}
