package com.oplus.dmp.sdk.search.bean.v2

/**
 * 文件搜索-高亮字段
 */
class FileHighlighter : Highlighter {
    companion object {
        /**
         * 获取标题命中名称
         */
        const val TITLE_FIELD = "filename"

        /**
         * 获取内容命中名称
         */
        const val CONTENT_FIELD = "highlight"

        const val PARAMS_DIVIDER = ','
    }

    /**
     * @param field: 字段名
     * @param prefix: 前缀长度
     * @param suffix: 后缀长度
     */
    constructor(field: String, prefix: Int, suffix: Int) {
        this.field = field
        // Example: prefix 10 and suffix 20 give params "10,20".
        params = "$prefix$PARAMS_DIVIDER$suffix"
    }
}
