package com.oplus.note.card.note.utils

import android.content.Context
import com.heytap.baselib.database.AppInfoUtil

/**
 * Wraps AppInfoUtil.toAuthorityUri as an untyped Function2; a wrong argument type throws
 * ClassCastException.
 */
class PathFetchFunction : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return AppInfoUtil.toAuthorityUri(p1 as Context, p2 as String)
    }
}
