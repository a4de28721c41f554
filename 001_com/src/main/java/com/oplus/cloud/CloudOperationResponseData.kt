package com.oplus.cloud

import android.net.Uri
import com.google.gson.annotations.SerializedName

/**
 * 配置下发response data
 *
 * @property dataList 数据集合
 */
data class CloudOperationResponseData(
    @SerializedName("resourceInfos")
    val dataList: List<ConfigData>?
) {
    /**
     * Only the first item decides the type; later items with other categories are ignored. A null
     * or empty list gives false.
     */
    val isPayType: Boolean
        get() = dataList?.run {
            if (isEmpty()) return@run false
            return@run first().remindCategory == ConfigData.RemindCategory.PAY
        } ?: false

    val isSwitchType: Boolean
        get() = dataList?.run {
            if (isEmpty()) return@run false
            return@run first().remindCategory == ConfigData.RemindCategory.SWITCH
        } ?: false

    /**
     * Returns false when data is null or its list is null or empty, so two empty responses never
     * count as the same.
     */
    fun isSame(data: CloudOperationResponseData?): Boolean = data?.run {
        dataList?.run {
            if (isEmpty()) return@run false
            // Compares only the first item's remindConfigId with this object's first item. If this
            // object's list is null or empty, the right side is null and contentEquals returns
            // false.
            return@run first().remindConfigId.contentEquals(this@CloudOperationResponseData.dataList?.firstOrNull()?.remindConfigId)
        } ?: false
    } ?: false

    /**
     * 配置数据实体单个对象
     *
     * @property remindConfigId 配置 id
     * @property content 文案
     * @property remindCategory 类型 SWITCH 开关 PAY VIP
     * @property startTime 生效开始时间
     * @property endTime 生效结束时间
     * @property buttons 按钮数据集合
     * @property trackId 埋点 id
     */
    data class ConfigData(
        @SerializedName("remindConfigId")
        val remindConfigId: String,

        @SerializedName("content")
        val content: String,

        @SerializedName("remindCategory")
        val remindCategory: RemindCategory,

        @SerializedName("startTime")
        val startTime: Long,

        @SerializedName("endTime")
        val endTime: Long,

        @SerializedName("buttons")
        var buttons: List<ButtonInfo>?,

        @SerializedName("trackId")
        val trackId: String
    ) {
        /**
         * 数据类型：开关
         * 支付
         *
         * [SWITCH] 开关
         * [PAY] 支付
         */
        enum class RemindCategory {
            SWITCH,
            PAY
        }

        /**
         * 配置数据实体单个对象中的数据按钮
         *
         * @property index 按钮坐标
         * @property content 按钮名称
         * @property linkInfo 按钮链接数据
         */
        data class ButtonInfo(
            @SerializedName("index") val index: Int,
            @SerializedName("content") val content: String,
            @SerializedName("linkInfo") val linkInfo: LinkInfo
        ) {
            fun getButtonAction(): ButtonAction? {
                // Only links whose full string starts with SCHEMA_OF_NOTE are mapped; a web or
                // other scheme link yields null, so callers must handle it by LinkType instead.
                return Uri.parse(linkInfo.jumpLink).takeIf {
                    it.toString().startsWith(SCHEMA_OF_NOTE)
                }?.let {
                    // A missing token query parameter or an unknown token value both give null,
                    // not IGNORE.
                    it.getQueryParameter(TOKEN)?.let { token->
                        when (token) {
                            TOKEN_CLOUD_SETTING -> {
                                ButtonAction.PAGE_CLOUD_SETTING
                            }

                            TOKEN_OPEN_CLOUD_SYNC -> {
                                ButtonAction.OPEN_CLOUD_SYNC
                            }

                            TOKEN_PAGE_HALF_SCREEN_PAYMENT -> {
                                ButtonAction.PAY_UPGRADE
                            }

                            TOKEN_IGNORE -> {
                                ButtonAction.IGNORE
                            }

                            else -> {
                                null
                            }
                        }
                    }
                }
            }
        }

        /**
         * 配置数据实体单个对象中的数据按钮的链接数据
         *
         * @property linkType 链接类型  [LinkType]
         * @property jumpLink 链接类型对应链接
         */
        data class LinkInfo(
            @SerializedName("linkType")
            val linkType: LinkType,    // 链接类型

            @SerializedName("jumpLink")
            val jumpLink: String       // 链接类型对应链接
        )

        enum class LinkType {
            WEB_VIEW,   // 页内跳转
            BROWSER,    // 三方浏览器打开
            NATIVE,     // app页面跳转
            FAST_APP,   // 快应用跳转
            DOWNLOAD    // 下载功能
        }
    }

    enum class ButtonAction {
        IGNORE,     // 忽略
        PAGE_CLOUD_SETTING, // 跳转到云笔记-设置页
        OPEN_CLOUD_SYNC,    // 开启云笔记-同步
        PAY_UPGRADE,        // 跳转半屏支付
    }

    /**
     * Overridden so the output lists only dataList and leaves out the derived isPayType and
     * isSwitchType flags.
     */
    override fun toString(): String {
        return "CloudOperationResponseData(dataList=$dataList)"
    }

    companion object {
        const val TOKEN = "token"
        const val SCHEMA_OF_NOTE = "oplus://note/router"

        /**
         * These token strings are matched exactly and case-sensitively against the link's token
         * parameter.
         */
        const val TOKEN_PAGE_HALF_SCREEN_PAYMENT = "page_half_screen_payment"
        const val TOKEN_CLOUD_SETTING = "page_cloud_setting"
        const val TOKEN_OPEN_CLOUD_SYNC = "sw_auto_sync"
        const val TOKEN_IGNORE = "ignore"
    }
}
