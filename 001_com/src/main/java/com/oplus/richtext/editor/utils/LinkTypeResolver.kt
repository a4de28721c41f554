/*
 * Maps a link's text to a LinkType. An entity whose name equals the text decides first; otherwise
 * the text is tested as an e-mail address, then as a web URL, with PHONE as the fallback.
 */
package com.oplus.richtext.editor.utils

import android.util.Patterns
import com.oplus.note.data.Entities
import com.oplus.note.superlink.LinkType
import java.util.regex.Pattern

object LinkTypeResolver {
    @JvmField
    val EMAIL_NAME_PATTERN: Pattern = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*")

    @JvmStatic
    fun resolveLinkType(name: String?, entities: Entities?): LinkType? {
        if (entities != null) {
            val list = entities.entities
            if (list != null) {
                for (item in list) {
                    if (item.type != null && name == item.name) {
                        // The first entity with a type and a matching name decides. An unknown
                        // type returns null at once instead of falling through to the pattern
                        // checks.
                        return when (item.type) {
                            "email" -> LinkType.EMAIL
                            "express_delivery" -> LinkType.EXPRESS
                            "年月日" -> LinkType.NO_TIME_SCHEDULE
                            "时间" -> LinkType.SCHEDULE
                            "地址" -> LinkType.ADDRESS
                            "Address" -> LinkType.ADDRESS
                            "Time" -> LinkType.SCHEDULE
                            "phone_number" -> LinkType.PHONE
                            "url" -> LinkType.WEB
                            else -> null
                        }
                    }
                }
            }
        }
        var str = name
        if (!str.isNullOrEmpty()) {
            val matcher = EMAIL_NAME_PATTERN.matcher(str)
            str = if (matcher.matches()) matcher.group(2) else str
        }
        if (str != null && Patterns.EMAIL_ADDRESS.matcher(str).matches()) {
            return LinkType.EMAIL
        }
        // The URL check uses the original name, not the bracket-stripped string.
        if (name != null && name.isNotEmpty() && Linkify.WEB_URL_PATTERN.matcher(name).matches()) {
            return LinkType.WEB
        }
        // Text matching neither pattern ends up here, and so does null or empty input.
        return LinkType.PHONE
    }
}
