package com.oplus.dmp.sdk.search.bean.v2

import androidx.annotation.IntRange
import org.json.JSONObject

/**
 * 综合搜索-高亮字段
 */
class CommonHighlighter : Highlighter {
    companion object {
        /**
         * 返回所有内容到第一个匹配项之间的子字符串
         */
        const val ALL_SUB_STRING = 0

        /**
         * 从第一个term开始, 返回最大可容纳文本长度的子字符串
         */
        const val FIRST_SUB_STRING = 1

        /**
         * 返回最长term的子字符串
         */
        const val MAX_TERM_LENGTH_SUB_STRING = 2

        /**
         * 返回包含最多term的子字符串
         */
        const val MAX_TERM_NUMBER_SUB_STRING = 3
    }

    /**
     * @param field: 字段名
     */
    constructor(field: String) : this(
        field,
        0,
        0,
        true,
        true,
        0
    )

    /**
     * @param field: 字段名
     * @param cutSubStringType: 内容超出限制长度时的截取类型
     */
    constructor(field: String, @IntRange(0, 3) cutSubStringType: Int) : this(
        field,
        0,
        0,
        true,
        true,
        cutSubStringType
    )

    /**
     * @param field: 字段名
     * @param prefix: 前缀长度
     * @param suffix: 后缀长度
     * @param isEllipsis: 是否使用省略号连接多个结果
     * @param isMatchPinYin: 是否匹配拼音
     * @param cutSubStringType: 内容超出限制长度时的截取类型
     */
    constructor(
        field: String,
        prefix: Int,
        suffix: Int,
        isEllipsis: Boolean,
        isMatchPinYin: Boolean,
        @IntRange(0, 3) cutSubStringType: Int
    ) {
        // The settings are packed into one JSON string in params, not held as separate fields.
        this.field = field
        val body = JSONObject()
        body.put("isEllipsis", isEllipsis)
        body.put("isMatchPinYin", isMatchPinYin)
        body.put("cutSubStringType", cutSubStringType)
        body.put("prefixCount", prefix)
        body.put("suffixCount", suffix)
        // Example with defaults:
        // {"isEllipsis":true,"isMatchPinYin":true,"cutSubStringType":0,"prefixCount":0,"suffixCount":0}.
        params = body.toString()
    }
}
