/*
 * Singleton operand for full-text search, holding a "full_query" term with no real field.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.RestrictTo

/**
 * 全文检索操作数
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object FullSearchOperand : Operand {
    val searchTerm = SearchTerm("full_query", Filter.UNUSED_FIELD)
}
