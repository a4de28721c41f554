/*
 * Keeps per-reminder-config ignore timestamps and valid times in one private SharedPreferences
 * file. Each value's key is a fixed prefix joined to the config id. A save writes both values in
 * one edit. The readers either fetch one id's timestamp or scan every stored entry whose key has
 * the ignore prefix, to see whether any was ignored today or whether a given id was ever ignored.
 * All methods share the lazily created preferences instance.
 */
package com.nearme.note.util

import android.annotation.SuppressLint
import android.content.Context
import com.nearme.note.MyApplication
import com.oplus.note.utils.DateFormatUtils
import java.util.Date

/**
 * ======================================================================
 * Describe：save cloud operation data
 * =====================================================================
 */

object OperationSPUtil {
    private const val OPERATION_SHARED_PREFERENCE_NAME = "operation"
    private const val CLOUD_OPERATION_DATA_KEY_PREFIX = "cloud_operation_data_"
    private const val CLOUD_OPERATION_VALID_TIME = "cloud_valid_time"
    private const val INVALID_TIME = -1L

    /**
     * Created on first use from the application context, so MyApplication.appContext must be set
     * before any method here runs.
     */
    private val sp by lazy {
        MyApplication.appContext.getSharedPreferences(
            OPERATION_SHARED_PREFERENCE_NAME,
            Context.MODE_PRIVATE
        )
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun saveIgnoreTime(remindConfigId: String, ignoreTime: Long, validTime: Long) {
        val spEdit = sp.edit()
        spEdit.putLong(CLOUD_OPERATION_DATA_KEY_PREFIX + remindConfigId, ignoreTime)
        // The valid-time key does not start with the ignore prefix, so the prefix scans below
        // never see these entries.
        spEdit.putLong(CLOUD_OPERATION_VALID_TIME + remindConfigId, validTime)
        spEdit.apply()
        spEdit.apply()
    }

    @JvmStatic
    fun getIgnoreActionTime(remindConfigId: String): Long {
        // Returns -1 when no ignore time has been saved for the id.
        return sp.getLong(CLOUD_OPERATION_DATA_KEY_PREFIX + remindConfigId, INVALID_TIME)
    }

    @JvmStatic
    fun isClickIgnoreToday(): Boolean {
        val currentDate = Date(System.currentTimeMillis())
        sp.run {
            // Every kept value is cast to Long, which holds for the values saveIgnoreTime writes
            // under this prefix.
            this.all.entries
                .filter { it.key.startsWith(CLOUD_OPERATION_DATA_KEY_PREFIX) }
                .sortedWith(Comparator { o1, o2 ->
                    (o2.value as Long).compareTo(o1.value as Long)
                })
                .filter {
                    // The stored value is read as epoch milliseconds, so a day boundary follows
                    // DateFormatUtils.isSameDay rather than a 24-hour window.
                    val ignoreDate = Date(it.value as Long)
                    return@filter DateFormatUtils.isSameDay(
                        currentDate,
                        ignoreDate
                    )
                }.run {
                    // True when at least one stored ignore time falls on today; an empty file
                    // gives false.
                    return this.isNotEmpty()
                }
        }
    }

    @JvmStatic
    fun isIgnoreAction(remindConfigId: String): Boolean {
        val ignoredSet = mutableSetOf<String>()
        sp.run {
            val keyList = this.all.entries.filter {
                it.key.startsWith(CLOUD_OPERATION_DATA_KEY_PREFIX)
            }.map {
                // Splitting on the prefix and keeping the last piece strips it, e.g.
                // "cloud_operation_data_abc" gives "abc".
                it.key.split(CLOUD_OPERATION_DATA_KEY_PREFIX).last()
            }
            ignoredSet.addAll(keyList)
        }
        // Only whether the key exists matters here; the stored time is not looked at, so an id
        // ignored on any earlier day still counts.
        return ignoredSet.contains(remindConfigId)
    }
}
