/*
 * Persists palette pen colour entries, grouped by an integer key, as one JSON string in the
 * private "paint_tools" shared preferences, which PenThicknessPrefs also writes under its own key.
 * saveMap and loadMap are inverses: each map key becomes a decimal-string object key holding an
 * array of per-entry JSON strings.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import com.valberen.vfxsdk.doodleengine.toolkit.internal.PalettePenColorInfo
import org.json.JSONArray
import org.json.JSONObject

internal object PalettePrefs {
    private const val KEY_MAP = "key_palette_map"

    fun loadMap(context: Context): Map<Int, List<PalettePenColorInfo>> {
        val prefs = context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
        // No saved value yields an empty map, and so does any failure below, including a key that
        // is not a decimal integer. One bad entry therefore discards the whole map, not just part
        // of it.
        val str = prefs.getString(KEY_MAP, null) ?: return emptyMap()
        return try {
            val rootObj = JSONObject(str)
            val result = mutableMapOf<Int, List<PalettePenColorInfo>>()

            rootObj.keys().forEach { key ->
                val listJson = rootObj.getJSONArray(key)
                val list = mutableListOf<PalettePenColorInfo>()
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

    fun saveMap(context: Context, map: Map<Int, List<PalettePenColorInfo>>) {
        val rootObj = JSONObject()
        map.forEach { (key, list) ->
            val arr = JSONArray()
            list.forEach { bean ->
                val json = bean.parcelableToJson()
                // Each entry is stored as a nested string, e.g.
                // {"3":["{\"paletteBtnType\":1,...}"]}, which is why loadMap reads elements with
                // getString and parses them again.
                arr.put(json)
            }
            rootObj.put(key.toString(), arr)
        }
        val prefs = context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
        // apply writes asynchronously and replaces the whole stored map, so keys missing from the
        // argument are lost.
        prefs.edit()
            .putString(KEY_MAP, rootObj.toString())
            .apply()
    }

    /**
     * Field names must match parcelableToJson, where "isChecked" comes from the checked property;
     * a missing field throws and loadMap catches it.
     */
    private fun String.jsonToParcelable(): PalettePenColorInfo {
        return JSONObject(this).run {
            PalettePenColorInfo(getInt("paletteBtnType"), getInt("selectorColor"),
                getInt("paintType"), getBoolean("isChecked"))
        }
    }

    private fun PalettePenColorInfo.parcelableToJson(): String {
        return JSONObject().apply {
            put("paletteBtnType", paletteBtnType)
            put("selectorColor", selectorColor)
            put("paintType", paintType)
            put("isChecked", checked)
        }.toString()
    }
}
