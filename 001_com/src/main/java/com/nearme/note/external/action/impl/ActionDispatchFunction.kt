/*
 * Turns a deferred call into a Function0: `invoke` casts the stored `receiver` to the type that
 * `caseId` selects, makes one call or reads one value, and returns the result. The only state is
 * the `receiver`/`caseId` pair, fixed at construction. Every caseId outside 0–13 falls through to
 * the EditorToolBar branch. A receiver of the wrong type for its case throws ClassCastException at
 * invoke time.
 */
package com.nearme.note.external.action.impl

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.nearme.note.external.result.impl.IndividualDoodleResultHandler
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.HandPaintNoteRecycleAndRecoverHelper
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintFragment
import com.nearme.note.speech.notification.NotificationForegroundService
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity
import com.oplus.note.aigc.ai.base.AIGCBaseManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.widget.EditorToolBar

// Runs one of several deferred calls on [receiver], selected by [caseId].
class ActionDispatchFunction(val receiver: Any?, val caseId: Int) : Function0<Any?> {
  /**
   * Returns whatever the chosen branch yields: a new handler, a lazy value, a pending intent,
   * display metrics or a pixel size; branches that only perform actions end in Unit.
   */
  override fun invoke(): Any? {
    return when (caseId) {
      // Builds a fresh IndividualDoodleResultHandler on every invoke, so repeated calls never
      // share one instance.
      0 -> IndividualDoodleResultHandler((receiver as IndividualDoodleAction).fragment)
      1 -> TodoListFragment.initLazyValue(receiver as TodoListFragment)
      2 -> (receiver as NewPaintPresenter).dismissPopZoom()
      3 -> HandPaintNoteFragment.onSaveAndLoadDone(receiver as HandPaintNoteFragment)
      // The receiver here must itself be a Function0, and this case simply forwards to it.
      4 -> (receiver as Function0<*>).invoke()
      5 -> NewPaintFragment.resolveCacheShareImageFile(receiver as NewPaintFragment)
      6 -> PaintFragment.onPaintServiceReady(receiver as PaintFragment)
      7 -> (receiver as NotificationForegroundService).pendingIntent
      8 -> (receiver as EnhancePicActivity).let {
        val coreViewManager = it.enhancePicManager
        // A missing manager only skips the release, and the float-down animation still starts.
        if (coreViewManager != null) {
          coreViewManager.releaseView()
        }
        it.startFloatDownAnimation()
        Unit
      }
      9 -> (receiver as AIGCBaseManager).let {
        val context = it.context
        // With a null context the setting is never read and nothing stops, but the second debug
        // log below is still written.
        if (context != null) {
          // Super power save mode is on when the system setting equals 1
          val powerSaveMode =
            Settings.System.getInt(context.contentResolver, "super_powersave_mode_state", 0) == 1
          NoteLoggers.defaultLogger.log(Log.DEBUG, "AIGCBaseManager", "powerSaveModeChange powerSaveMode=$powerSaveMode")
          if (powerSaveMode) {
            it.stopAigc()
            // Reports the stop as an error after `stopAigc`, so callers see why generation ended.
            it.handleError(-111119, "超级省电模式停止使用")
          }
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, "AIGCBaseManager", "powerSaveModeChange")
        Unit
      }
      10 -> (receiver as Context).run {
        BounceLayout.SCROLL_STATE_IDLE
        // The run block's value is its last expression, so case 10 returns the context's
        // DisplayMetrics.
        resources.displayMetrics
      }
      11 -> CoverPaintView.initLazyValue(receiver as CoverPaintView)
      12 -> {
        (receiver as ToolbarAnimation).startAutoAnimation()
        Unit
      }
      13 -> {
        (receiver as TbFloatAnimation).startAutoAnimation()
        Unit
      }
      else -> (receiver as EditorToolBar).run {
        EditorToolBar.defaultValue
        // getDimension returns a float and toInt truncates toward zero, for example 12.7 px
        // becomes 12.
        resources.getDimension(R.dimen.top_menu_margin_middle).toInt()
      }
    }
  }
}
