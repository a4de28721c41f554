/*
 * Builds a JSON string of downloaded font info for the current device type. Each repository
 * summary's detail JSON is parsed into a list. Entries that are empty or fail to parse are
 * dropped. The remaining lists are concatenated and serialized again as one array.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.downloader.api.FontInfoListToken
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary

/**
 * 查询已下载字体的信息（由各条记录的 detail 字段解析后合并），以 JSON 字符串返回，无数据时返回空串。
 */
internal suspend fun WVNoteViewEditFragment.loadFontList(): String {
    val condition = DeviceUtil.getDeviceType()
    // A null query result becomes an empty list, which leads to the empty-string return below.
    val fontSummaries: List<ParaStyleSummary> =
        DoodleStyleHelper.getRepository().queryByCondition(condition).orEmpty()
    val fontInfoList = fontSummaries.mapNotNull { summary ->
        try {
            val detail = summary.detail
            if (!detail.isNullOrEmpty()) {
                Gson().fromJson<List<Any>>(
                    summary.detail,
                    FontInfoListToken().type
                )
            } else {
                NoteLoggers.untitledLogger.log(
                    android.util.Log.WARN,
                    "ParaStyleManager",
                    "Font summary has no detail: ${summary.id}"
                )
                null
            }
        } catch (ex: JsonParseException) {
            // Only JsonParseException is caught, so one bad detail skips that summary instead of
            // failing the whole list.
            NoteLoggers.untitledLogger.d("ParaStyleManager") {
                "Failed to parse font info from detail: ${ex.message}"
            }
            null
        }
    }.flatten()
    // When nothing parsed, callers get an empty string rather than a JSON array.
    return if (fontInfoList.isNotEmpty()) {
        Gson().toJson(fontInfoList)
    } else {
        ""
    }
}
