/*
 * Loads typefaces from skin directories and keeps each one that loads in a concurrent map keyed by
 * its full file path, so repeat requests reuse it.
 */
package com.nearme.note.skin.core

import android.graphics.Typeface
import com.nearme.note.skin.api.SkinManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class FontCache {
    private val fontMap: ConcurrentMap<String, Typeface> = ConcurrentHashMap()

    fun getFont(id: String, name: String): Typeface? {
        if (name.isEmpty()) {
            return null
        }
        val fontPath = SkinManager.getSkinPath(id, "") + name
        val font = fontMap[fontPath]
        if (font == null) {
            val typeface = try {
                Typeface.createFromFile(fontPath)
            } catch (e: Exception) {
                null
            }

            // Failed loads are not cached, so a missing or bad file is tried again on every call.
            if (typeface != null) {
                fontMap[fontPath] = typeface
            }

            return typeface
        }
        return font
    }
}
