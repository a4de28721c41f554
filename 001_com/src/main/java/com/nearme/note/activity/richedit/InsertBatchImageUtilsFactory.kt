/*
 * Singleton supplier creating a new InsertBatchImageUtils on each invocation.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.util.InsertBatchImageUtils

object InsertBatchImageUtilsFactory : () -> InsertBatchImageUtils {
    override fun invoke() = InsertBatchImageUtils()
}
