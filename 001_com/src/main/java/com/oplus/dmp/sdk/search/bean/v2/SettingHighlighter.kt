package com.oplus.dmp.sdk.search.bean.v2

/**
 * 设置搜索-高亮字段
 */
class SettingHighlighter : Highlighter {
    /**
     * @param field: 字段名
     */
    constructor(field: String) {
        // params stays at its default, the empty string.
        this.field = field
    }
}
