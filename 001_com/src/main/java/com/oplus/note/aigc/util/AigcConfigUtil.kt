/*
 * Keeps a daily quota for summary generation, a favorite AI app list and the AI rewrite size
 * config in the "aigc" shared preferences file. applyCloudAiConfig parses one cloud JSON string
 * into AigcConfigDetail and stores each part, and the getters read the parts back with defaults of
 * 100 summaries and newsAppPackages. The used count is tied to the stored retry time.
 * recordSummaryUsage restarts the count at 1 and moves that time on the first use of a new day,
 * and getSummaryUsedCount zeroes the count once the day has changed. Several methods lock on
 * AigcConfigUtil::class.java and call each other while holding it.
 */
package com.oplus.note.aigc.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oplus.note.aigc.model.AigcConfigDetail
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.DateFormatUtils
import java.util.Date

object AigcConfigUtil {

    /**
     * Favorite apps used when no list has been stored from the cloud.
     */
    val newsAppPackages = arrayListOf(
        "com.ss.android.article.news",
        "com.tencent.mm",
        "com.ifeng.news2",
        "com.tencent.news",
        "com.netease.newsreader.activity",
        "com.songheng.eastnews",
        "com.wondertek.paper",
        "com.jifen.qukan",
        "com.sina.news",
        "com.sohu.newsclient",
        "com.hipu.yidian",
        "com.myzaker.ZAKER_Phone",
        "com.zhihu.daily.android",
        "com.zhihu.android",
        "com.baidu.yuedu",
        "com.baidu.tieba",
        "com.sina.weibo",
        "com.tencent.mobileqq",
        "com.snda.wifilocating",
        "com.baidu.searchbox",
        "com.xingin.xhs",
        "com.tencent.mtt"
    )

    /**
     * Time of the first recorded summary use in the current day window. 0 means no use has been
     * recorded, and the day check then reports a new day.
     */
    private const val PREFS_RETRY_TIME = "summary_retry_time"
    private const val PREFS_FILE_NAME = "aigc"
    /**
     * Daily maximum from the cloud. When nothing is stored it reads as -1, and getSummaryMaxCount
     * returns 100.
     */
    private const val PREFS_GENERATE_COUNT = "summary_generate_count"
    /**
     * Summaries used on the day of PREFS_RETRY_TIME. The count is only meaningful while that day
     * is today.
     */
    private const val PREFS_USED_COUNT = "summary_used_count"
    /**
     * The favorite app list is stored as a JSON string array.
     */
    private const val PREFS_FAVORITE_AIPP_LIST = "favorite_ai_app_list"

    /**
     * Counts one summary use. On the same day as the stored time, the count rises by one, so 3
     * becomes 4. Otherwise the count restarts at 1 and the stored time becomes now, which opens a
     * new day window.
     */
    fun recordSummaryUsage(context: Context) = synchronized(AigcConfigUtil::class.java) {
        val sp = context.getSharedPreferences(PREFS_FILE_NAME, 0)
        val newTime = System.currentTimeMillis()
        val edit = sp.edit()
        if (isSameDayAsRetryTime(context, newTime)) {
            edit.putInt(
                PREFS_USED_COUNT, getSummaryUsedCount(context) + 1
            )
        } else {
            // The count and the new time go into one edit, so a fresh day never keeps the old
            // count.
            edit.putInt(PREFS_USED_COUNT, 1)
            edit.putLong(PREFS_RETRY_TIME, newTime)
        }
        edit.apply()
    }

    /**
     * Whether [time] falls on the same day as the stored retry time.
     */
    @JvmStatic
    @Synchronized
    fun isSameDayAsRetryTime(context: Context, time: Long): Boolean {
        val retryTime =
            context.getSharedPreferences(PREFS_FILE_NAME, 0).getLong(PREFS_RETRY_TIME, 0L)
        // With no recorded time there is no day to compare against, so any time counts as a new
        // day.
        if (retryTime == 0L) {
            return false
        }
        val sameDay = DateFormatUtils.isSameDay(Date(time), Date(retryTime))
        NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcConfigUtil", "checkSameDay sameDay:$sameDay")
        return sameDay
    }

    /**
     * Returns the stored cloud list, or newsAppPackages when nothing is stored. Any Throwable
     * raised while reading or parsing also falls back to newsAppPackages.
     */
    @JvmStatic
    fun getFavoriteAiAppList(context: Context) = synchronized(AigcConfigUtil::class.java) {
        try {
            val apps = context.getSharedPreferences(PREFS_FILE_NAME, 0)
                .getString(PREFS_FAVORITE_AIPP_LIST, null)
            val listData = if (apps != null) {
                Gson().fromJson<List<String>>(apps, object : TypeToken<List<String>>() {}.type)
            } else {
                NoteLoggers.defaultLogger.error("AigcConfigUtil", "getFavoriteAiAppList cloud value is null")
                newsAppPackages
            }
            return@synchronized listData
        } catch (e: Throwable) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcConfigUtil", "getFavoriteAiAppList ${e.message}")
            return@synchronized newsAppPackages
        }
    }

    @JvmStatic
    fun getSummaryMaxCount(context: Context) = synchronized(AigcConfigUtil::class.java) {
        val maxCount =
            context.getSharedPreferences(PREFS_FILE_NAME, 0).getInt(PREFS_GENERATE_COUNT, -1)
        // A stored -1 is treated the same as a missing value.
        return@synchronized if (maxCount == -1) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcConfigUtil", "getSummaryMaxCount default")
            100
        } else {
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcConfigUtil", "getSummaryMaxCount $maxCount")
            maxCount
        }
    }

    /**
     * Returns today's used count. If the stored time is on another day or is missing, the stored
     * count is reset to 0 and 0 is returned. The time itself is left for recordSummaryUsage to
     * move.
     */
    @JvmStatic
    fun getSummaryUsedCount(context: Context) = synchronized(AigcConfigUtil::class.java) {
        val sp = context.getSharedPreferences(PREFS_FILE_NAME, 0)
        if (!isSameDayAsRetryTime(context, System.currentTimeMillis())) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcConfigUtil", "getSummaryUsedCount new day return 0")
            sp.edit().putInt(PREFS_USED_COUNT, 0).apply()
            return@synchronized 0
        }
        val useCount = sp.getInt(PREFS_USED_COUNT, 0)
        NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcConfigUtil", "getSummaryUsedCount $useCount")
        return@synchronized useCount
    }

    @JvmStatic
    @Synchronized
    fun hasAvailableRetryCount(context: Context): Boolean {
        val maxCount = getSummaryMaxCount(context)
        val useCount = getSummaryUsedCount(context)
        // With max 100, used 99 gives true and used 100 gives false. A max of 0 or below never
        // leaves a count.
        val hasAvailableCount = maxCount > useCount
        NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcConfigUtil", "hasAvailableRetryCount $hasAvailableCount")
        return hasAvailableCount
    }

    /** Whether exactly one summary generation is left for today (max 100 and used 99 gives true). */
    @JvmStatic
    @Synchronized
    fun isLastCountRemainSummaryGenerate(context: Context): Boolean =
        getSummaryMaxCount(context) - getSummaryUsedCount(context) == 1

    /**
     * A JSON syntax error is logged and leaves every stored value unchanged. Gson returns null for
     * an empty string, which also writes nothing.
     */
    @JvmStatic
    fun applyCloudAiConfig(context: Context, config: String) {
        val aiConfig = try {
            Gson().fromJson(config, AigcConfigDetail::class.java)
        } catch (e: JsonSyntaxException) {
            NoteLoggers.defaultLogger.log(
                3, "AigcConfigUtil", "parseCloudAIConfig export error: $e"
            )
            null
        }

        // Each setter ignores a null part, so a partial config replaces only the keys it carries.
        aiConfig?.let { detail ->
            setSummaryMaxCount(context, detail.aiMaxCount)
            setFavoriteAiAppList(context, detail.favoriteAiAppList)
            setAiRewriteConfig(context, detail.aiConfigList)
        }
    }

    private fun setSummaryMaxCount(context: Context, count: Int?) =
        synchronized(AigcConfigUtil::class.java) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcConfigUtil", "setSummaryMaxCount $count")
            // A null count keeps the previously stored value, or the default of 100.
            if (count != null) context.getSharedPreferences(PREFS_FILE_NAME, 0).edit()
                .putInt(PREFS_GENERATE_COUNT, count).apply()
        }

    private fun setFavoriteAiAppList(context: Context, appList: List<String>?) =
        synchronized(AigcConfigUtil::class.java) {
            if (appList != null) {
                context.getSharedPreferences(PREFS_FILE_NAME, 0).edit()
                    .putString(PREFS_FAVORITE_AIPP_LIST, Gson().toJson(appList)).apply()
            } else {
                NoteLoggers.defaultLogger.error("AigcConfigUtil", "setFavoriteAiAppList value is null")
            }
        }

    /**
     * A non-null list replaces the stored size config, even when it is empty.
     */
    private fun setAiRewriteConfig(
        context: Context, detail: List<AigcConfigDetail.AigcConfigItem>?
    ) {
        NoteLoggers.defaultLogger.log(
            3,
            "AigcContentSizeChecker",
            "setAiRewriteConfig ${detail.isNullOrEmpty()}"
        )
        if (detail != null) {
            // Both caches are emptied before the new list is stored, so neither keeps entries from
            // before this update.
            AigcConfigUtil2.configCache.clear()
            AigcContentSizeChecker.configCache.clear()
            val content = Gson().toJson(detail)
            AigcSPUtil.setAiContentSizeString(context, content)
        }
    }
}
