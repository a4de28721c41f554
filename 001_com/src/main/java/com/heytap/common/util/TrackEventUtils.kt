/*
 * Helps a tracking layer move stored events to and from JSON and to their entity classes, and adds
 * reflection lookups, a dp-to-pixel conversion, a private preferences accessor and a card-command
 * parser. Upload type and net type together pick one of five event classes; jsonToEvent,
 * eventClassFor, uploadTypeOf and netTypeOf encode the same table, so a change to it has to be
 * made in all four to keep round trips consistent.
 */
package com.heytap.common.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.TypedValue
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.BaseTrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.LoggerHolder
import com.oplus.pantanal.seedling.bean.CardCommand
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

object TrackEventUtils {
    /**
     * Extension on Application that opens the private "ai_paint_sp" preferences file by name on
     * each call.
     */
    @JvmStatic
    fun Application.getAiPaintPrefs(): SharedPreferences = getSharedPreferences("ai_paint_sp", Context.MODE_PRIVATE)

    /**
     * Walks the class and then its superclasses for a declared field of any visibility and makes
     * it accessible. If none matches, it asks each interface the starting class implements for a
     * public field, throws IllegalArgumentException when two or more of them have it, and returns
     * null when nothing matches.
     */
    @JvmStatic
    fun findField(instance: Class<*>, fieldName: String): Field? {

        var clazz: Class<*>? = instance
        while (clazz != null) {
            try {
                val declaredField = clazz.getDeclaredField(fieldName)
                if (!declaredField.isAccessible) {
                    declaredField.isAccessible = true
                }
                return declaredField

            } catch (e: NoSuchFieldException) {
                // ignore and search next
            }
            clazz = clazz.superclass
        }

        /*
         * Check up the superinterface hierarchy.
         */
        var match: Field? = null
        val nestedTypes = instance.interfaces
        for (type in nestedTypes) {
            try {
                val field = type.getField(fieldName)
                if (match == null) {
                    match = field
                } else {
                    // ambiguity found
                    throw IllegalArgumentException(
                        String.format(
                            "Reference to field %s is ambiguous relative to %s"
                                    + "; a matching field exists on two or more implemented interfaces.", fieldName,
                            instance
                        )
                    )
                }
            } catch (ignored: NoSuchFieldException) {
            }
        }
        return match
    }

    /**
     * Same search as findField for a method with exactly the given parameter types, except that a
     * match on several interfaces is not an error: the last interface in declaration order wins.
     */
    @JvmStatic
    fun findMethod(instance: Class<*>, methodName: String, vararg parameterTypes: Class<*>): Method? {
        var clazz: Class<*>? = instance
        while (clazz != null) {
            try {
                val declaredMethod = clazz.getDeclaredMethod(methodName, *parameterTypes)
                if (!declaredMethod.isAccessible) {
                    declaredMethod.isAccessible = true
                }
                return declaredMethod

            } catch (e: NoSuchMethodException) {
                // ignore and search next
            }
            clazz = clazz.superclass
        }

        /*
         * Check up the superinterface hierarchy.
         */
        var match: Method? = null
        val nestedTypes = instance.interfaces
        for (type in nestedTypes) {
            try {
                val method = type.getMethod(methodName, *parameterTypes)
                match = method
            } catch (ignored: NoSuchMethodException) {
            }
        }
        return match
    }

    /**
     * Scales dp by the display density and truncates toward zero, e.g. 10dp at density 2.75 gives
     * 27.5, returned as 27.
     */
    internal fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()
    }


    /**
     * Parses one stored event. Malformed JSON, any exception from a constructor, or an unknown
     * upload type yields null, and only the last case is logged.
     */
    fun jsonToEvent(jsonString: String): BaseTrackEvent? {
        return runCatching {
            val json = JSONObject(jsonString)
            val id = json.optLong("_id")
            val data = json.optString("data")
            val eventTime = json.optLong("eventTime")
            // Missing numeric keys fall back to the given defaults or 0, so an object without
            // netType or uploadType becomes TrackEventAllNet.
            val netType = json.optInt("netType", EventNetType.NET_TYPE_ALL_NET.value())
            val uploadType = json.optInt("uploadType", UploadType.TIMING.value())
            val encryptType = json.optInt("encryptType")
            val dataType = json.optInt("dataType", DataType.BIZ.value())
            val eventCacheStatus = json.optInt("eventCacheStatus", 0)

            // Here "real time" means only the all-net network type; it chooses between the all-net
            // and Wi-Fi classes and is ignored for real-time uploads.
            val isRealTime = netType == EventNetType.NET_TYPE_ALL_NET.value()
            when {
                // Real-time uploads map to one class whatever the network type.
                uploadType == UploadType.REALTIME.value() -> {
                    TrackEventRealTime(id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                }

                uploadType == UploadType.TIMING.value() -> {
                    if (isRealTime) {
                        TrackEventAllNet(id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                    } else {
                        TrackEventWifi(id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                    }
                }

                uploadType == UploadType.HASH.value() -> {
                    if (isRealTime) {
                        TrackEventHashAllNet(id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                    } else {
                        TrackEventHashWifi(id, data, eventTime, encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                    }
                }

                else -> {
                    LoggerHolder.logger.e("TrackExt", "return null uploadType=[$uploadType] is wrong")
                    null
                }
            }
        }.getOrNull()
    }

    /**
     * isRealTime is written, but jsonToEvent never reads it back; it derives the class from
     * netType and uploadType alone.
     */
    @Throws(JSONException::class)
    fun eventToJson(event: BaseTrackEvent): JSONObject {
        return JSONObject().apply {
            put("_id", event._id)
            put("data", event.data)
            put("eventTime", event.eventTime)
            put("netType", event.netType)
            put("isRealTime", event.isRealTime)
            put("uploadType", event.uploadType)
            put("encryptType", event.encryptType)
            put("dataType", event.dataType)
            put("eventCacheStatus", event.eventCacheStatus)

        }
    }


    /**
     * Uses the same table as jsonToEvent, but an unrecognized upload type falls back to a timing
     * class with a logged error instead of failing, e.g. TrackEventWifi for a network type other
     * than all-net.
     */
    fun eventClassFor(netType: Int, uploadType: Int): Class<*> {
        val isRealTime = netType == EventNetType.NET_TYPE_ALL_NET.value()
        return when {
            uploadType == UploadType.REALTIME.value() -> TrackEventRealTime::class.java
            uploadType == UploadType.TIMING.value() ->
                if (isRealTime) TrackEventAllNet::class.java else TrackEventWifi::class.java
            uploadType == UploadType.HASH.value() ->
                if (isRealTime) TrackEventHashAllNet::class.java else TrackEventHashWifi::class.java
            else -> {
                LoggerHolder.logger.e(
                    "TrackExt",
                    "return TrackEventAllNet or TrackEventWifi when uploadType=[$uploadType] is wrong"
                )
                if (isRealTime) TrackEventAllNet::class.java else TrackEventWifi::class.java
            }
        }
    }

    /**
     * Matches exact classes only, so a subclass of an entity falls through to the logged timing
     * default.
     */
    fun uploadTypeOf(clazz: Class<*>): Int = when (clazz) {
        TrackEventRealTime::class.java -> UploadType.REALTIME.value()
        TrackEventHashWifi::class.java, TrackEventHashAllNet::class.java -> UploadType.HASH.value()
        TrackEventWifi::class.java, TrackEventAllNet::class.java -> UploadType.TIMING.value()
        else -> {
            LoggerHolder.logger.e("TrackExt", "return TIMING when clazz=[$clazz] is wrong")
            UploadType.TIMING.value()
        }
    }

    /**
     * Real-time events count as all-net, so eventClassFor(netTypeOf(c), uploadTypeOf(c)) returns c
     * for each of the five event classes.
     */
    fun netTypeOf(clazz: Class<*>): Int = when (clazz) {

        TrackEventRealTime::class.java,
        TrackEventHashAllNet::class.java,
        TrackEventAllNet::class.java -> EventNetType.NET_TYPE_ALL_NET.value()

        TrackEventHashWifi::class.java,
        TrackEventWifi::class.java -> EventNetType.NET_TYPE_WIFI.value()

        else -> {
            LoggerHolder.logger.e("TrackExt", "return all_net when clazz=[$clazz] is wrong")
            EventNetType.NET_TYPE_ALL_NET.value()
        }
    }

    /**
     * Requires integer cardId, hostId, action and cardType, throwing JSONException otherwise, and
     * builds the id as cardType&cardId&hostId, e.g. 2, 10 and 7 give "2&10&7".
     */
    @Throws(JSONException::class)
    fun parseCardCommand(obj: JSONObject): CardCommand {
        val cardId = obj.getInt("cardId")
        val hostId = obj.getInt("hostId")
        val action = obj.getInt("action")
        val cardType = obj.getInt("cardType")
        val paramObj: JSONObject =
            if (obj.has("param")) obj.getJSONObject("param") else JSONObject()
        val iterator = paramObj.keys()
        // Stays null when param is missing or empty, so CardCommand then receives null rather than
        // an empty map.
        var params: HashMap<String, String>? = null
        while (iterator.hasNext()) {
            val key: String = iterator.next()
            if (params == null) {
                params = HashMap()
            }
            params[key] = paramObj.getString(key)
        }
        return CardCommand("$cardType&$cardId&$hostId", action, params)
    }
}

/**
 * Treats a null Int as 0.
 */
internal inline fun Int?.unboxOrZero(): Int {
    return this ?: 0
}
