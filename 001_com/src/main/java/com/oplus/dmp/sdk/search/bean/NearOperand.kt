package com.oplus.dmp.sdk.search.bean

/**
 * 邻近检索操作数
 */
data class NearOperand @JvmOverloads constructor(
    val searchTerms: List<SearchTerm>,
    val distance: Int = searchTerms.size,
    val keepOrder: Boolean = true
) : Operand
