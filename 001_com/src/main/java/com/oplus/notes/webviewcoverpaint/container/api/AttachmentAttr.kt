/*
 * Describes one attachment by its id, numeric type, size and an optional associated id. It also
 * has optional fields that each apply only to some types, such as card text, contact details,
 * audio, file and video data. toJsonObject writes each property under a key equal to its name and
 * nests audio, file and video through their own toJsonObject.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class AttachmentAttr(
    /**
     * 新的卡片id
     *
     * 卡片唯一id，格式为yyyyMMddHHmmss_GUID
     */
    val id: String,

    /**
     * 新的卡片类型，当前支持以下类型：
    1 - NORMAL：美化卡片
    2 - IMAGE: 图片
    3 - IMAGE_LIST: 图片列表
    4 - RECORD: 录音组件
    5 - PAINT: 画笔组件
    6 - CONTACT: 名片卡片
    7 - SCHEDULE: 日程卡片
    8 - DAILY_CARD: Daily卡片（暂无需求）
    9 - WEATHER_CARD: 天气卡片（暂无需求）
    10 - MUTI_BASEICON: 极简多字卡片
    11 - SINGLE_BASEICON: 极简单字卡片
    12 - BLANK_LINE: 空白组件
    13 - TITLE: 标题组件
    14 - ADAPTIVE_CARD: 自适应卡片
    15 - FILE_CARD: 文件卡片
    16 - VIDEO_CARD: 视频卡片
     */
    val type: Int,

    /**
     * 新的卡片宽度：CARD、IMAGE(宽高均960px)、CONTACT、SCHEDULE
     */
    val width: Int,
    /**
     * 新的卡片高度：CARD、IMAGE(宽高均960px)、CONTACT、SCHEDULE
     */
    val height: Int,

    /**
     * 条目关联的录音条目id，如果该条目为录音条目，则无该属性字段，录音条目添加时需将
     * associateAttachmentId改为新生成的id
     */
    val associateAttachmentId: String?,

    /**
     * ### Card的属性
     * 默认提示语，用户不进行编辑任何内容，则保留到原文（卡片的属性）
     */
    val tips: String? = null,
    val showTips: Boolean = false,
    val cardName: String? = null,
    val copy: String? = null,

    /**
     * ### 名片卡片
     * 联系人姓名
     */
    val name: String? = null,
    /**
     * 联系人电话
     */
    val phone: String? = null,
    val time: String? = null,
    /**
     * 联系人公司职务：id
     */
    val position: String? = null,
    /**
     * 联系人公司名称：id
     */
    val company: String? = null,
    val cardAction1: String? = null,
    val cardAction2: String? = null,

    val audioInfo: AudioInfo? = null,
    val fileCard: FileCardData? = null,
    val videoCard: VideoData? = null,
) {

    /**
     * Builds a new JSONObject on each call, so callers may change the result without affecting
     * this instance.
     */
    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("id", id)
        json.put("type", type)
        json.put("width", width)
        json.put("height", height)
        // On Android's org.json, put with a null value removes the key, so each null String or
        // nested object is left out rather than written as JSON null.
        json.put("associateAttachmentId", associateAttachmentId)
        json.put("tips", tips)
        // Int and Boolean fields are never null and always appear; for example, id "a", type 2,
        // 960 by 960 and the rest default gives
        // {"id":"a","type":2,"width":960,"height":960,"showTips":false}.
        json.put("showTips", showTips)
        json.put("cardName", cardName)
        json.put("copy", copy)
        json.put("name", name)
        json.put("phone", phone)
        json.put("time", time)
        json.put("position", position)
        json.put("company", company)
        json.put("cardAction1", cardAction1)
        json.put("cardAction2", cardAction2)
        json.put("audioInfo", audioInfo?.toJsonObject())
        json.put("fileCard", fileCard?.toJsonObject())
        json.put("videoCard", videoCard?.toJsonObject())
        return json
    }
}
