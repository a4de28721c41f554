/*
 * Reports link clicks to OplusTrack. Each method puts the chosen enum's integer as a string into a
 * fresh map and sends it with one shared event code, using a separate event name for email, phone
 * and web links.
 */
package com.oplus.note.statistic

import android.content.Context
import com.oplus.statistics.OplusTrack

object StatisticsCallSummary {

    /**
     * mType is the value sent as the click type. For example, COPY_EMAIL sends "2". It is a var,
     * so changing it affects every later report.
     */
    enum class EmailLinkClickType(var mType: Int) {
        WRITE_EMAIL(0),
        SAVE_EMAIL(1),
        COPY_EMAIL(2)
    }

    enum class PhoneLinkClickType(var mType: Int) {
        CALL_PHONE(0),
        SEND_MSG(1),
        SAVE_NUM(2),
        COPY_NUM(3),
        CANCEL(4)
    }

    enum class WEBLinkClickType(var mType: Int) {
        OPEN_WITH_OVERLAY_WINDOW(0),
        OPEN_URL(1),
        SAVE_URL(2),
        COPY_URL(3),
        CONVERT_TO_CARD(4)
    }

    fun reportEmailLinkClick(type: EmailLinkClickType, context: Context) {
        val dataMap: MutableMap<String, String> = HashMap()
        dataMap["key_email_link_click_type"] = type.mType.toString()
        OplusTrack.onCommon(context, "2001025", "event_email_link_click", dataMap)
    }

    /**
     * from is sent unchecked next to the type code. For example, from 1 with CANCEL sends "1" and
     * "4".
     */
    fun reportPhoneLinkClick(from: Int, type: PhoneLinkClickType, context: Context) {
        val dataMap: MutableMap<String, String> = HashMap(2)
        dataMap["key_phone_link_click_from"] = from.toString()
        dataMap["key_phone_link_click_type"] = type.mType.toString()
        OplusTrack.onCommon(context, "2001025", "event_phone_link_click", dataMap)
    }

    fun reportWebLinkClick(type: WEBLinkClickType, context: Context) {
        val dataMap: MutableMap<String, String> = HashMap()
        dataMap["key_web_link_click_type"] = type.mType.toString()
        OplusTrack.onCommon(context, "2001025", "event_web_link_click", dataMap)
    }

}
