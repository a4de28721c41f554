// Stand-in for the AI ask SDK's query length check (com.oplus.support.dmp.aiask.utils.QueryLengthValidator), written from its callers:
// a query is asked once its trimmed text holds at least the configured number of characters (at least one).
package com.oplus.support.dmp.aiask.utils

object QueryLengthValidator {
    @JvmStatic
    fun isValid(minChars: Int, query: String?): Boolean {
        val length = query?.trim()?.length ?: 0
        return length > 0 && length >= minChars
    }

    @JvmStatic
    fun validateUserInput(minChars: Int, query: String?): Boolean = isValid(minChars, query)
}
