/*
 * Fills a RichNote's fields from ContentValues handed to the notes provider, plus two
 * null-tolerant readers for numbers and booleans. initTime stamps the update time and, when
 * flagged, the top and recycle times with one shared value. initSkin and initFolderGuid swap
 * absent or unknown values for fallbacks. initFolderGuid may call FolderUtil for certain guids.
 * initTitle goes through updateTitle, which trims the title and renders it to HTML.
 */
@file:JvmName("RichNoteExtensions")

package com.nearme.note.db

import android.content.ContentValues
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.heytap.okhttp.extension.util.HtmlUtils
import com.nearme.note.skin.SkinData
import com.nearme.note.util.OplusDateUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote

/**
 * True only for a non-null value whose Long conversion is positive; fractions are truncated first,
 * so 0.5 gives false.
 */
fun Number?.moreThanZero() = this != null && this.toLong() > 0L

/**
 * A key that is absent, or whose value getAsBoolean cannot convert, reads as false.
 */
fun ContentValues.getBoolean(key: String): Boolean {
    return this.getAsBoolean(key) ?: false
}

fun RichNote.initTitle(cv: ContentValues) {
    updateTitle(cv.getAsString("title"))
}

fun RichNote.initTime(now: Long, cv: ContentValues) {
    updateTime = now
    initTopTime(now, cv)
    initRecycleTime(now, cv)
}

fun RichNote.initSkin(cv: ContentValues) {
    val skinId = cv.getAsString("skin_id")
    // An empty id, or one SkinData calls neither an image nor a color skin, becomes
    // color_skin_white; a null skin_id also gives color_skin_white.
    this.skinId =
        if (skinId.isNullOrEmpty() || !SkinData.isImgSkin(skinId) && !SkinData.isColorSkin(skinId)
        ) "color_skin_white" else skinId
}

fun RichNote.initFolderGuid(cv: ContentValues, context: Context?) {
    val folderGuid = cv.getAsString("folder_guid")
    // The initial guid is kept when folder_guid is absent, or names an unknown folder outside the
    // three cases below.
    var guid = "00000000_0000_0000_0000_000000000000"
    if (!folderGuid.isNullOrEmpty()) {
        val folder = AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteProviderHelper", "folder guid is not empty")
        if (folder == null) {
            // For these three guids with no stored folder, FolderUtil is called and the requested
            // guid is kept.
            when (folderGuid) {
                "00000000_0000_0000_0000_000000000002" -> {
                    FolderUtil.createSummaryNoteByFolderGuid(folderGuid)
                    guid = "00000000_0000_0000_0000_000000000002"
                }
                "00000000_0000_0000_0000_000000000003" -> {
                    FolderUtil.createSummaryNoteByFolderGuid(folderGuid)
                    guid = "00000000_0000_0000_0000_000000000003"
                }
                "00000000_0000_0000_0000_000000000004" -> {
                    FolderUtil.createSummaryNoteByFolderGuid(folderGuid)
                    guid = "00000000_0000_0000_0000_000000000004"
                }
                else -> {
                }
            }
        } else {
            NoteLoggers.untitledLogger.log(
                3, "NoteProviderHelper", "folder has been created ,folder = " + folder
            )
            // Takes the stored folder's guid; throws if that guid is null.
            guid = folder.guid!!
        }
    }
    this.folderGuid = guid
}

@VisibleForTesting
fun RichNote.initTopTime(now: Long, cv: ContentValues) {
    // Only a true flag sets topTime; otherwise the previous value stays, and the same holds for
    // recycleTime below.
    if (cv.getBoolean("top")) {
        this.topTime = now
    }
}

@VisibleForTesting
fun RichNote.initRecycleTime(now: Long, cv: ContentValues) {
    if (cv.getBoolean("recycle_time")) {
        this.recycleTime = now
    }
}

/**
 * Returns whether a positive alarm_time was supplied. The value is passed through
 * calendarSwitchByMinuteAddOneMinute, not copied. Zero, negative or missing values leave alarmTime
 * unchanged.
 */
fun RichNote.initAlarmTime(cv: ContentValues): Boolean {
    val alarmTime = cv.getAsLong("alarm_time")
    val result = alarmTime.moreThanZero()
    if (result) {
        this.alarmTime = OplusDateUtils.calendarSwitchByMinuteAddOneMinute(alarmTime!!)
    }
    return result
}

// 标题最长 50 个字符，appName 非空时作为前缀
fun RichNote.updateTitle(title: String?, appName: String = "") {
    if (!title.isNullOrEmpty()) {
        var newTitle: String = title
        if (appName.isNotEmpty()) {
            newTitle = appName + " " + newTitle
        }
        // Truncation comes after the prefix, so with appName "ab" and a 60-character title the
        // result is "ab " plus the first 47 characters.
        if (newTitle.length > 50) {
            newTitle = newTitle.substring(0, 50)
        }
        this.title = newTitle
        // rawTitle is the HTML form of the final plain title, so both fields stay in step.
        this.rawTitle = HtmlUtils.toHtml(SpannableStringBuilder(newTitle))
    } else {
        // Null or empty input clears both fields, and appName is ignored.
        this.title = ""
        this.rawTitle = ""
    }
}
