/*
 * Declares the paragraph-style data contract: access to the Room DAO, path lookups keyed by style
 * id plus condition, a user-notice consent check, and a download that reports a ParaStyle through
 * an optional callback.
 */
package com.oplus.note.repo.paragraph

import android.content.Context
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.note.repo.paragraph.bean.ParaStyleDao
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary

interface ParaStyleRepository {

    fun getParaStyleDao() : ParaStyleDao

    fun getBaseUrl(): String

    fun getParaStylePath(id: String, condition: String): String

    fun getDoodleStylePath(id: String, condition: String): String

    fun isAgreeUserNotice(context: Context): Boolean

    fun downParaStyle(
        summary: ParaStyleSummary,
        callback: RequestCallback<ParaStyle>?,
        force: Boolean
    )
}
