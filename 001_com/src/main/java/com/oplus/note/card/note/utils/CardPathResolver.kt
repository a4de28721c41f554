package com.oplus.note.card.note.utils

import android.content.Context
import android.net.Uri
import com.heytap.baselib.database.AppInfoUtil
import java.io.File

/**
 * Turns an image path of a card into a content Uri that the card host may read: a relative path is
 * taken under basePath, and a file that does not exist gives null.
 */
class CardPathResolver {
    fun resolveImagePath(context: Context, path: String, basePath: String): Uri? {
        val file = if (File(path).isAbsolute) File(path) else File(basePath, path)
        return if (file.exists()) AppInfoUtil.toAuthorityUri(context, file.path) else null
    }
}
