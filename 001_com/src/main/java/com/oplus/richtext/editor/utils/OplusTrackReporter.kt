/*
 * Sends editor usage and migration events to OplusTrack, each under a fixed numeric code string
 * and an event name. Most methods build a string-to-string map of parameters, return early on a
 * null context and pass the application context. Nullable or empty values are left out of the map
 * rather than sent as empty. Key names are sent exactly as written, so changing their spelling
 * changes the reported keys.
 */
package com.oplus.richtext.editor.utils

import android.content.Context
import com.oplus.statistics.OplusTrack

/**
 * TrackReporter
 */
object OplusTrackReporter {
    /**
     * 通用事件统计
     *
     * @param context 上下文
     * @param event   事件名
     */
    @JvmStatic
    fun trackEvent(context: Context, event: String) {
        // No parameter map is sent, only the event name, and the context is passed as given.
        OplusTrack.onCommon(context, "2001027", event, null)
    }

    /**
     * 撤销按钮点击事件统计，点击类型为 8
     */
    @JvmStatic
    fun trackRedoEvent(context: Context) = trackUndoClick(8, context)

    /**
     * 点击撤销事件，点击类型为 9
     */
    @JvmStatic
    fun trackUndoEvent(context: Context) = trackUndoClick(9, context)

    fun trackUndoClick(clickType: Int, context: Context?) {
        val keyValueMap = HashMap<String, String>()
        keyValueMap["undo_click_type"] = clickType.toString()
        OplusTrack.onCommon(context, "2001016", "event_undo", keyValueMap)
    }

    /**
     * 点击表格操作菜单
     *
     * @param operateType 操作类型
     */
    @JvmStatic
    fun trackTableOperateMenu(operateType: Int, context: Context?) {
        if (context == null) {
            return
        }
        val keyValueMap = HashMap<String, String>()
        keyValueMap["operate_type"] = operateType.toString()
        OplusTrack.onCommon(context.getApplicationContext(), "2001027", "click_table_operate_menu", keyValueMap)
    }


    /**
     * 点击表格工具条
     *
     * @param tableToolOperate 操作类型
     */
    @JvmStatic
    fun trackTableTool(tableToolOperate: Int, context: Context?) {
        if (context == null) {
            return
        }
        val keyValueMap = HashMap<String, String>()
        keyValueMap["table_tool_operate_type"] = tableToolOperate.toString()
        OplusTrack.onCommon(context.getApplicationContext(), "2001002", "click_table_tool", keyValueMap)
    }

    /**
     * 点击表格详情
     *
     */
    @JvmStatic
    fun trackTableDetail(context: Context?, infos: ArrayList<Pair<Number, Number>>) {
        if (context == null) {
            return
        }

        // Each (row, column) pair becomes its own map after toInt(), so 3.7 is sent as "3";
        // [(2,3),(4,5)] gives two maps. An empty list still reaches onCommonBatch, with no maps.
        val keyValueMapList = ArrayList<Map<String, String>>(infos.size).also {
            infos.forEach { (rowCount, columnCount) ->
                it.add(
                    mapOf(
                        "row_count" to rowCount.toInt().toString(),
                        "column_count" to columnCount.toInt().toString()
                    )
                )
            }
        }
        OplusTrack.onCommonBatch(
            context.getApplicationContext(),
            "2001027",
            "even_table_detail",
            keyValueMapList,
            1
        )
    }

    /**
     * 设置文字标记格式
     *
     * @param clickTextMark 是否为文字标记点击
     * @param formatType    标记格式类型
     * @param isApply       操作：true应用，false取消
     * @param color         格式内颜色，为空时不上报
     * @param context       上下文
     */
    @JvmStatic
    fun trackTextMarkFormat(context: Context?, clickTextMark: Boolean, formatType: String, isApply: Boolean, color: String) {
        if (context == null) {
            return
        }
        val keyValueMap = HashMap<String, String>()
        keyValueMap["click_text_mark"] = clickTextMark.toString()
        keyValueMap["format_type"] = formatType
        // The boolean is reported as the word "apply" or "cancel", not as true or false.
        keyValueMap["operate_type"] =
            if (isApply) "apply" else "cancel"
        // An empty color adds no color key, as the parameter docs state.
        if (color.isNotEmpty()) {
            keyValueMap["color"] = color
        }
        OplusTrack.onCommon(
            context.getApplicationContext(), "2001027", "text_mark_format_operate",
            keyValueMap
        )
    }

    /**
     * 第三方接口解析导入异常统计
     *
     * @param context         上下文
     * @param brand           品牌
     * @param model           厂商型号
     * @param osVersion       操作系统版本
     * @param protocolVersion 协议版本
     * @param moveType        迁移类型
     * @param errorCode       异常Code
     * @param errorReason     异常原因
     */
    fun trackMoverParseFail(
        context: Context?,
        brand: String?,
        model: String?,
        osVersion: String?,
        protocolVersion: String?,
        moveType: String?,
        errorCode: String?,
        errorReason: String?
    ) {
        if (context == null) {
            return
        }
        // Each nullable argument adds its key only when non-null, so a receiver sees missing keys
        // rather than null values.
        val keyValueMap = HashMap<String, String>()
        brand?.let {
            keyValueMap["brand"] = brand
        }
        model?.let {
            keyValueMap["model"] = model
        }
        osVersion?.let {
            keyValueMap["os_version"] = osVersion
        }
        protocolVersion?.let {
            keyValueMap["protocal_version"] = protocolVersion
        }
        moveType?.let {
            keyValueMap["move_type"] = moveType
        }
        errorCode?.let {
            keyValueMap["error_code"] = errorCode
        }
        errorReason?.let {
            keyValueMap["errorReason"] = errorReason
        }

        OplusTrack.onCommon(context.getApplicationContext(), "2001027", EVENT_NAME_THIRD_NOTE_PARSE_FAIL, keyValueMap)
    }

    /**
     * 不支持数据统计
     *
     * @param context          上下文
     * @param brand            品牌
     * @param model            厂商型号
     * @param osVersion        操作系统版本
     * @param protocolVersion  协议版本
     * @param moveType         迁移类型
     * @param unsupportFeature 不支持的类型
     */
    fun trackMoverUnsupportedFeature(
        context: Context?,
        brand: String?,
        model: String?,
        osVersion: String?,
        protocolVersion: String?,
        moveType: String?,
        unsupportFeature: String?
    ) {
        if (context == null) {
            return
        }
        // The same null-skipping pattern as trackMoverParseFail, without error fields but with
        // unsupport_feature.
        val keyValueMap = HashMap<String, String>()
        brand?.let {
            keyValueMap["brand"] = brand
        }
        unsupportFeature?.let {
            keyValueMap["unsupport_feature"] = unsupportFeature
        }
        model?.let {
            keyValueMap["model"] = model
        }
        osVersion?.let {
            keyValueMap["os_version"] = osVersion
        }
        protocolVersion?.let {
            keyValueMap["protocal_version"] = protocolVersion
        }
        moveType?.let {
            keyValueMap["move_type"] = moveType
        }

        OplusTrack.onCommon(context.getApplicationContext(), "2001027", EVENT_NAME_THIRD_UNSUPPORT_FEATURE, keyValueMap)
    }


    /**
     * Event names used by the two mover methods above.
     */
    const val EVENT_NAME_THIRD_NOTE_PARSE_FAIL: String = "third_mover_note_parse_fail"
    const val EVENT_NAME_THIRD_UNSUPPORT_FEATURE: String = "third_mover_unsupport_feature"
}
