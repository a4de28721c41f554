package com.oplus.dmp.sdk.search.bean

/**
 * 通用检索操作数
 */
data class CommonTermOperand(val searchTerm: SearchTerm) : Operand
