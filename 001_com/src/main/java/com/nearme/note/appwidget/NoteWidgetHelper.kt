package com.nearme.note.appwidget

import org.jsoup.Jsoup

object NoteWidgetHelper {
    private const val TAG_IMG = "img"
    private const val ATTR_CLASS = "class"
    private const val ATTR_SRC = "src"

    // Looks at img tags in order: the first one with a class attribute yields its src,
    // while one that only has a src before it yields false.
    @JvmStatic
    fun checkImgOrder(rawText: String?): Pair<Boolean, String> {
        // Null input reports no class image and an empty src.
        if (rawText == null) {
            return false to ""
        }
        for (element in Jsoup.parse(rawText).select(TAG_IMG)) {
            // Element order decides: an img with only src before any classed img ends the scan
            // with false.
            if (element.hasAttr(ATTR_CLASS)) {
                return true to element.attr(ATTR_SRC)
            } else if (element.hasAttr(ATTR_SRC)) {
                return false to ""
            }
        }
        // No img tags, or imgs with neither attribute, give false and an empty src.
        return false to ""
    }
}
