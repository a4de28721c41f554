/*
 * Groups eleven zero-argument actions on one receiver, chosen by caseIndex. Most of them are
 * single calls or lookups that return ViewConfiguration values, views, animators or activities.
 * The TBL branch reads the core version inside runCatching, so a thrown error is logged instead of
 * propagating, and the final version is logged in either case.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.util.Log
import android.view.ViewConfiguration
import com.heytap.tbl.webkit.TBLSdk
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.paint.NewPaintScaleIndicator
import com.nearme.note.view.PressFeedbackHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment
import com.oplus.note.view.NestedScrollHelper
import com.oplus.notes.webview.cache.impl.WebViewProxyCacheImpl
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation

class ResultDispatchFunction0(@JvmField val receiver: Any?, @JvmField val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when(caseIndex) {
            0 -> ViewConfiguration.get(receiver as Context).scaledMinimumFlingVelocity
            1 -> (receiver as NoteListFragment).setOS16BottomMenuBg()
            2 -> (receiver as NewPaintScaleIndicator).dismissPopZoom()
            // animate() returns the target view's ViewPropertyAnimator, and nothing is configured
            // on it here.
            3 -> (receiver as PressFeedbackHelper).target.animate()
            4 -> (receiver as TodoListFragment).requireActivity()
            5 -> {
                // This only checks the receiver's type. The version comes from TBLSdk, not from
                // the cache instance.
                receiver as WebViewProxyCacheImpl
                // Stays -1 when the TBL core version can't be read
                var version = -1
                runCatching {
                    version = TBLSdk.getCoreVersion()
                }.exceptionOrNull()?.let {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, "WebViewProxyCacheImpl", "getTBLCoreVersion: " + it.message)
                }
                NoteLoggers.defaultLogger.log(Log.DEBUG, "WebViewProxyCacheImpl", "getTBLCoreVersion version=" + version)
                version
            }
            6 -> NestedScrollHelper(receiver as BounceLayout)
            7 -> (receiver as RichEditor).coverSplitPaintViewStub
            8 -> {
                (receiver as TbFloatAnimation).replayAnimation()
                Unit
            }
            // Concatenation uses the throwable's toString, which is its class name followed by its
            // message.
            9 -> "remote err with " + (receiver as Throwable)
            else -> (receiver as CharArray).iterator()
        }
    }
}
