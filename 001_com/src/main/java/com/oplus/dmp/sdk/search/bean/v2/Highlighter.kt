/*
 * Holds a field and a params string; name is the runtime subclass's simple name.
 */
package com.oplus.dmp.sdk.search.bean.v2

/**
 * 搜索高亮配置
 */
sealed class Highlighter {
    val name = javaClass.simpleName
    var field: String = ""
    var params: String = ""
}
