/*
 * Base class for each migration step: subclasses implement onBackup and onRestore against the
 * shared context, backup folder path and host plugin. It also supplies a Gson builder whose Date
 * deserializer tries a fixed list of medium-style and English formats. If all of those fail, it
 * falls back to ISO 8601, so JSON with dates written in differing styles can still be read.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.JavaVersion
import com.google.gson.internal.PreJava9DateFormatProvider
import com.google.gson.internal.bind.util.ISO8601Utils
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.note.logger.NoteLoggers
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class Mover(var context: Context, var backupFilePath: String, var plugin: AbstractPlugin) {

    abstract fun onBackup()
    abstract fun onRestore(isNotBrSdkGenerateBackupData: Boolean)
    /**
     * Builds a new list on every call, in this try order: the US medium date-time format; the
     * default-locale medium format, only when the default locale is not US; the pre-Java-9 US
     * format, on Java 9 or later; then an English pattern with a 12-hour clock and AM/PM marker,
     * and one with a 24-hour clock.
     */
    private fun getDateFormat(): List<DateFormat> {
        val dateFormats: MutableList<DateFormat> = ArrayList()
        dateFormats.add(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US))
        if (Locale.getDefault() != Locale.US) {
            dateFormats.add(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM))
        }
        if (JavaVersion.isJava9OrLater()) {
            dateFormats.add(PreJava9DateFormatProvider.getUsDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM))
        }
        val formatA = SimpleDateFormat("MMM d, y h:mm:ss a", Locale.ENGLISH)
        val formatB = SimpleDateFormat("MMM d, y HH:mm:ss", Locale.ENGLISH)
        dateFormats.add(formatA)
        dateFormats.add(formatB)
        return dateFormats
    }

    /**
     * Returns a builder rather than a Gson instance, so callers can add more settings before
     * calling create().
     */
    fun getDateGsonBuilder(): GsonBuilder {
        return GsonBuilder()
            .registerTypeAdapter(Date::class.java, object : JsonDeserializer<Date> {
                override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Date {
                    val dateFormats = getDateFormat()
                    synchronized(dateFormats) {
                        for (dateFormat in dateFormats) {
                            try {
                                // 含AM/PM的日期只用以a结尾的格式解析，反之亦然
                                if (dateFormat is SimpleDateFormat) {
                                    val format = dateFormat.toPattern()
                                    // Example: "Jan 5, 2021 3:04:05 PM" contains PM, so
                                    // SimpleDateFormat patterns that do not end in "a" are
                                    // skipped. "Jan 5, 2021 15:04:05" takes the other branch,
                                    // which skips the 12-hour pattern.
                                    if (json.asString.contains("AM") || json.asString.contains(
                                            "PM")) {
                                        if (!format.endsWith("a")) continue
                                    }
                                    if (!json.asString.contains("AM") && !json.asString.contains(
                                            "PM")) {
                                        if (format.endsWith("a")) continue
                                    }
                                }
                                // A format that cannot read the text throws ParseException, which
                                // is swallowed so the next format is tried. The first non-null
                                // result is returned.
                                val date = dateFormat.parse(json.asString)
                                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"date=" + date + ", dateFormats.size=" + dateFormats.size)
                                if (date != null) return date
                            } catch (ignore: ParseException) {
                            }
                        }
                        // Reached only when every listed format failed or was skipped. An ISO 8601
                        // failure is rethrown as JsonSyntaxException carrying the raw text, so
                        // Gson reports it as malformed JSON.
                        return try {
                            ISO8601Utils.parse(json.asString, ParsePosition(0))
                        } catch (e: ParseException) {
                            throw JsonSyntaxException(json.asString, e)
                        }
                    }
                }
            })
    }

    companion object {
        private const val TAG = "Mover"
    }
}
