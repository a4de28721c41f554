/*
 * Dispatches on mode like an untyped Function2. Mode 0 builds an authority URI from a Context and
 * a path. Mode 1 orders Files newest-first by last-modified time. Any other mode returns a new
 * WebViewProxyCacheImpl.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import com.heytap.baselib.database.AppInfoUtil
import com.oplus.note.logger.internal.ScenarioPersistentLog
import com.oplus.notes.webview.cache.impl.WebViewProxyCacheImpl
import com.oplus.notes.webview.container.di.moduleWebContainer
import java.io.File
import org.koin.core.scope.Scope

class MultiModeFunction2(val mode: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (mode) {
            0 -> {
                AppInfoUtil.toAuthorityUri(p1 as Context, p2 as String)
            }

            1 -> {
                //按修改时间倒序排列
                val simpleDateFormat = ScenarioPersistentLog.TIMESTAMP_FORMAT
                (p2 as File).lastModified().compareTo((p1 as File).lastModified())
            }

            else -> {
                // A p1 that is not a Koin Scope throws ClassCastException here, even though the
                // value is not used afterwards.
                p1 as Scope
                val webViewModule = moduleWebContainer
                WebViewProxyCacheImpl() as Any
            }
        }
    }
}
