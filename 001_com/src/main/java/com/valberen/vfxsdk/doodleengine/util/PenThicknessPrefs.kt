/*
 * Persists pen thickness entries per integer key in the same private "paint_tools" preferences
 * file as PalettePrefs, under its own key. It uses the same layout: a JSON object keyed by the
 * decimal key, holding arrays of per-entry JSON strings that each encode one PenThicknessInfo.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import com.valberen.vfxsdk.doodleengine.toolkit.internal.PenThicknessInfo
import org.json.JSONArray
import org.json.JSONObject

internal object PenThicknessPrefs {
    private const val KEY_MAP = "key_thickness_map"

    fun loadMap(context: Context): Map<Int, List<PenThicknessInfo>> {
        val prefs = context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
        // Missing data or any parse error, such as a non-numeric key or absent field, returns an
        // empty map, so one corrupt record drops every key at once.
        val str = prefs.getString(KEY_MAP, null) ?: return emptyMap()
        return try {
            val rootObj = JSONObject(str)
            val result = mutableMapOf<Int, List<PenThicknessInfo>>()

            rootObj.keys().forEach { key ->
                val listJson = rootObj.getJSONArray(key)
                val list = mutableListOf<PenThicknessInfo>()
                for (i in 0 until listJson.length()) {
                    val json = listJson.getString(i)
                    list.add(json.jsonToParcelable())
                }
                result[key.toInt()] = list
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }

    fun saveMap(context: Context, map: Map<Int, List<PenThicknessInfo>>) {
        val rootObj = JSONObject()
        map.forEach { (key, list) ->
            val arr = JSONArray()
            list.forEach { bean -> arr.put(bean.parcelableToJson()) }
            rootObj.put(key.toString(), arr)
        }
        val prefs = context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
        // The whole map overwrites the previous value through an asynchronous apply, so entries
        // absent from the passed map are lost.
        prefs.edit()
            .putString(KEY_MAP, rootObj.toString())
            .apply()
    }

    /**
     * Reads the four fields written by parcelableToJson in constructor order; a missing one throws
     * and is caught in loadMap.
     */
    private fun String.jsonToParcelable(): PenThicknessInfo {
        return JSONObject(this).run {
            PenThicknessInfo(getInt("penThicknessBtnType"), getInt("penThicknessGear"),getInt("paintType"), getBoolean("isChecked"))
        }
    }

    private fun PenThicknessInfo.parcelableToJson(): String {
        return JSONObject().apply {
            put("penThicknessBtnType", penThicknessBtnType)
            put("penThicknessGear", penThicknessGear)
            put("paintType", paintType)
            put("isChecked", isChecked)
        }.toString()
    }
}
