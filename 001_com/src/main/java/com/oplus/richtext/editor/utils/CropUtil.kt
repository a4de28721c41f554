/*
 * Decides whether crop handles should be shown. It answers true only when the given context's
 * runtime class has the simple name CropActivity.
 */
package com.oplus.richtext.editor.utils

import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers

object CropUtil {
    @JvmStatic
    fun isNeedShowHandle(context: Context?): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CropUtil", "isNeedShowHandle - contextNotNull=${context != null}")

        // Only the exact class name is checked, so a wrapper around that activity or a subclass
        // with another name gives false. A null context gives false through the safe calls.
        val isCropActivityClass: Boolean = context?.javaClass?.simpleName == "CropActivity"
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CropUtil", "isNeedShowHandle - isCropActivityClass=$isCropActivityClass, className=CropActivity")
        val isCropActivity: Boolean = context != null && isCropActivityClass

        NoteLoggers.untitledLogger.log(Log.DEBUG, "CropUtil", "isNeedShowHandle - 最终结果: isCropActivity=$isCropActivity")

        return isCropActivity
    }
}
