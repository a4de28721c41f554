/*
 * Wraps one target object and an integer selector as a no-argument function, so one class can
 * stand in for many small callbacks. invoke casts the target to the type its selector expects,
 * runs that action and returns its result or Unit. A target of the wrong type throws
 * ClassCastException. Every call repeats the action, so selectors 7 and 8 create new objects each
 * time.
 */
package com.nearme.note.activity.richedit.aigcsummary

import android.content.Context
import com.nearme.note.activity.richedit.webview.CSSPropertyManager
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.PaintServiceImpl
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.aiunit.handwritten.client.AIHandwrittenClient
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.downloader.core.RequestBodyLogInterceptor
import com.oplus.note.downloader.core.SkinDownloader
import com.oplus.note.search.NoteSearchManager
import com.oplus.note.search.local.LocalNoteSearcher
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.screenshot.editor.fragment.EditCanvasFragment
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * 简易 Lambda 分发器，按 selector 执行对应的回调
 */
class LambdaDispatcher(target: Any, selector: Int) : () -> Any? {
    @JvmField
    val target: Any
    @JvmField
    val selector: Int
    public override operator fun invoke(): Any? {
        return when (selector) {
            0 -> AIGCSummaryController.createSummaryStreamAnimatorHelper(target as AIGCSummaryController)
            1 -> (target as CSSPropertyManager).fontVariationSettings
            2 -> (target as WVNoteViewEditFragment).dismissDialog()
            3 -> (target as NoteListFragment).setOS16BottomMenuBg()
            4 -> (target as HandPaintNoteFragment).viewModel
            5 -> {
                val context: Context =
                    (target as PaintServiceImpl).paintView.context
                // Shows the clipboard-copy toast using the paint view's context, then records the
                // doodle copy statistics event.
                ToastUtils2.showToastWithRes(
                    context,
                    0,
                    R.string.doodle_copy_clipboard
                )
                StatisticsUtils.setEventDoodleCopy()
            }

            6 -> SpeechRecorderFragment.`recordingTimeTextStyle_delegate$lambda$1`(target as SpeechRecorderFragment)
            7 -> {
                val it: CutoutActivity = target as CutoutActivity
                val packageName: String = it.packageName
                AIHandwrittenClient(it, packageName)
            }

            8 -> {
                val it2: SkinDownloader = target as SkinDownloader
                // Builds a new OkHttp client with 30-second connect, read and write timeouts and a
                // request-body logging interceptor built from this downloader.
                OkHttpClient.Builder().addInterceptor(RequestBodyLogInterceptor(it2)).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build()
            }

            9 -> {
                val context = target as Context
                // Hands the searcher the application context rather than the target itself; the
                // explicit Unit fixes the block's value.
                NoteSearchManager.addNoteSearch(0, LocalNoteSearcher(context.applicationContext))
                Unit
            }

            10 -> (target as BounceLayout).minimumVelocity
            11 -> (target as RichEditor).toolkitView
            12 -> {
                (target as ToolbarAnimation).startAutoAnimation()
                Unit
            }
            // Returns a message string; for example, the target "Toolbar" gives "Toolbar:
            // mAnimator is null".
            13 -> (target as String) + ": mAnimator is null"
            else -> {
                // Every selector not listed, including negatives, falls through to this one: an
                // unposted drawing-layout update in the default mode.
                (target as EditCanvasFragment).updateDrawingLayout(false)
                Unit
            }
        }
    }

    init {
        this.target = target
        this.selector = selector
    }
}
