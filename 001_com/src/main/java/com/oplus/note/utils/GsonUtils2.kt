/*
 * Shares one Gson instance that writes characters such as < and > without escaping them.
 */
package com.oplus.note.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonUtils2 {
    /**
     * 默认Gson会将 < > 之类的字符转义，用disableHtmlEscaping关闭转义
     */
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
}
