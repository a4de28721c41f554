package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import org.json.JSONObject

/**
 *  日程信息封装类：日程卡片的数据
 *  @param [attachId] 提取日程数据的id
 *  @param [cardName] 卡片显示内容
 *  @param [copy] 复制按钮的文案
 *  @param [name] 卡片标题
 *  @param [time] 日程时间相关
 *  @param [address] 地址信息
 *  @param [addEvent] 加入日程的按钮文案
 *  @param [navigate] 导航按钮的文案
 *  @param [picWidth],[picHeight] 卡片的宽高值
 *  @param [src] 卡片图片资源
 */
@Keep
data class ScheduleCardAttr(
    val attachId: String = "",
    val cardName: String = "",
    val copy: String = "",
    val name: String? = "",
    val time: String? = "",
    val address: String? = "",
    val addEvent: String = "",
    val navigate: String = "",
    val picWidth: Int = 0,
    val picHeight: Int = 0,
    val src: String
) {


    /**
     * Keys use camelCase here ("attachId", "picWidth"), unlike the lowercase keys in
     * RecordAttrNew.
     */
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("attachId", attachId)
        jsonObject.put("cardName", cardName)
        jsonObject.put("copy", copy)
        // name, time and address are nullable. A null value makes put drop that key, so readers
        // must treat a missing key as null.
        jsonObject.put("name", name)
        jsonObject.put("time", time)
        jsonObject.put("address", address)
        jsonObject.put("addEvent", addEvent)
        jsonObject.put("navigate", navigate)
        jsonObject.put("picWidth", picWidth)
        jsonObject.put("picHeight", picHeight)
        jsonObject.put("src", src)
        return jsonObject
        }

}
