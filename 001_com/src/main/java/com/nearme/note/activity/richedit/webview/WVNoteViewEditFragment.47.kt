package com.nearme.note.activity.richedit.webview

import android.graphics.Color
import android.view.MenuItem
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.NoteDetailMaskHelper
import com.nearme.note.activity.richedit.SplitScreenWatcher
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.entity.findFirstIdentifyVoiceItem
import com.nearme.note.common.hasAudioOriginalTipsNotShow
import com.nearme.note.main.BaseFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.util.StatusBarUtil
import com.nearme.note.view.EditCompleteTextButton
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
  private var mContent: ContentFrameLayout? = null
  private var mEditCompleteBtn: EditCompleteTextButton? = null
  private var mToolBar: COUIToolbar? = null
  private var mShareBtn: MenuItem? = null
  private var mRecoverBtn: MenuItem? = null
  private var mDeleteCompletelyBtn: MenuItem? = null
  private var webViewContainer: NoteWebViewBridge? = null
  private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
  private var summaryController: SummaryControllerInterface? = null
  private var mIsTextDark = false
  private var needShowContentTip = false
  private var twoPane = false
  private var mMaskScreen: NoteDetailMaskHelper? = null
  private var mPaintView: CoverPaintView? = null
  private var confirmStopAigcByUser = false
  private var interCepterAigcClick = false
  private var interceptBackPressWhenAigcReplaceAnimation = false
  private var mMenuColor = 0

  @VisibleForTesting
  internal var tableToolPanel: TableToolPanel? = null

  internal var mAiPaintTempFilePath: String? = null

  /**
   * Re-enables the soft input when the call detail view is in effect.
   */
  fun clearFlags() {
    val isCallDetailEffectiveInWV = isCallDetailEffectiveInWV()
    NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "clearFlags isCallDetailEffectiveInWV :" + isCallDetailEffectiveInWV)
    if (isCallDetailEffectiveInWV) {
      enableShowSoftInput()
      // Besides the fragment-level flag, the input method manager proxy is re-enabled only on
      // platform versions that support it.
      if (OplusBuildProxy.isVersionAtLeast37()) {
        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
      }
    }
  }

  fun clearFlagThird() {
    val isOnlyThird = isOnlyThird()
    NoteLoggers.logger.log(
      3,
      "WVNoteViewEditFragment",
      "clearFlagThird  isThirdLogDetailFragment:$isOnlyThird"
    )
    if (isOnlyThird) {
      enableShowSoftInput()
      if (OplusBuildProxy.isVersionAtLeast37()) {
        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
      }
    }
  }

  open fun clearHint() {
  }

  fun checkShowCallContentTips() {
    val logger = NoteLoggers.logger
    logger.log(
      3, "WVNoteViewEditFragment",
      "checkShowCallCotentTips mDisableWhenSplitScreen: ${mSplitScreenHelper.mDisableWhenSplitScreen}"
    )
    // No tips are shown while this pane is masked for split screen.
    if (mSplitScreenHelper.mDisableWhenSplitScreen) {
      return
    }
    if (mViewModel.mCurrentUiMode.value == 1) {
      // In two-pane mode, tab index 1 is the to-do tab, where the call content tip does not apply.
      if (twoPane && sharedViewModel.currentTabIndex.value == 1) {
        logger.log(3, "WVNoteViewEditFragment", "currentTabIndex is todo")
        return
      }
      if (needShowContentTip) {
        if (hasAudioOriginalTipsNotShow()) {
          val bubbleTipManager = mBubbleTipManager
          val tipView = bubbleTipManager.tipView
          val tipPopup = bubbleTipManager.tipPopup
          // The guide tip is shown only when the stylus bubble in that mode is not currently on
          // screen and no AIGC work is running.
          if (("stylus_click_details_view_mode" != bubbleTipManager.tipMode || tipView == null || tipView.visibility != 0 || tipPopup == null || !tipPopup.isShowing)
            && !checkIsDoingAigc()
          ) {
            val data = mViewModel.mRichData
            val guide = data?.findFirstIdentifyVoiceItem()
            val attachmentId = guide?.attachment?.attachmentId
            val content = getCardTipsContent(null, 11)
            // The speech audio tip is checked from the guide's dismiss callback, and the early
            // return keeps it from also being checked right away.
            showCallContentGuideTips(
              this,
              attachmentId,
              content,
              {},
              { checkSpeechAudioTipsShow(this) }
            )
            return
          }
        }
        checkSpeechAudioTipsShow(this)
      }
    }
  }

  fun checkShowSameNote() {
    // Both observers are bound to viewLifecycleOwner, so this must be called after the view
    // exists. Either source changing re-runs the same check.
    SplitScreenWatcher.splitNoteStack.observe(viewLifecycleOwner) { checkTheSame() }
    SplitScreenWatcher.currentEditNoteId.observe(viewLifecycleOwner) { checkTheSame() }
  }

  /**
   * The mask shows when the split-screen watcher reports this note is also open in another pane,
   * keyed by this fragment's hashCode. While masked, the content is dimmed to 0.3 alpha and
   * editing is disabled through mDisableWhenSplitScreen.
   */
  fun checkTheSame() {
    val localId = mViewModel.mRichData?.metadata?.localId
    val maskVisible = SplitScreenWatcher.checkMaskScreenVisible(localId, this.hashCode().toString())
    if (maskVisible) {
      mContent?.alpha = 0.3f
      mNoteTimeLinearLayout?.alpha = 0.3f
      mMaskScreen?.let { maskScreen ->
        mSplitScreenHelper.mDisableWhenSplitScreen = true
        maskScreen.visibility = View.VISIBLE
        mPaintView?.disableEmergencySave()
        maskScreen.setOnClickListener { v -> checkTheSameLambda(this, v) }
        // The toolbar refresh waits 100 ms so it sees the disabled state set above.
        this.view?.postDelayed({
          updateQuickToolbar()
        }, 100L)
      }
    } else {
      // Restoring happens only when the mask is actually showing, so repeated calls do not undo
      // alpha or re-enable emergency save needlessly.
      mMaskScreen?.takeIf { it.visibility == View.VISIBLE }?.let { maskScreen ->
        mSplitScreenHelper.mDisableWhenSplitScreen = false
        mContent?.alpha = 1.0f
        mNoteTimeLinearLayout?.alpha = 1.0f
        maskScreen.visibility = View.GONE
        this.view?.postDelayed({
          mPaintView?.recoverEmergencySave()
        }, 100)
      }
    }
    // This is recomputed on every check, whatever the mask state.
    interCepterAigcClick =
      SplitScreenWatcher.checkIfTwoNoteOpened(this.hashCode().toString())
  }

  fun clearActionMode(needFinish: Boolean) {
    webViewContainer?.setAutoScroll(needFinish)
  }

  override fun checkInCall(): Boolean {
    return AudioPlayerManager.isInCallMode()
  }

  override fun checkIfHasPaint(hasPaint: Boolean) {
    NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "checkIfHasPaint hasPaint:$hasPaint")
    mViewModel.setContentHasPaint(hasPaint)
  }

  open fun changeToolBarAndStatusColorInDarkMode(contentTextColor: Int, isSkinClick: Boolean) {
    // Resources and the activity theme are needed below, so a detached fragment is skipped.
    if (!isAdded){
      return
    }
    // The menu tint follows the text color: dark text gets black icons, light text gets white.
    mIsTextDark = StatusBarUtil.getIsDarkColor(contentTextColor)
    val menuColor = if(mIsTextDark) {Color.BLACK} else {Color.WHITE}
    mMenuColor = menuColor
    changeStatusBarColor(mIsTextDark)
    changeReUndoDarkMode()
    updateNavigationIcon()
    // The share icon is only rebuilt when the fragment is visible and the item already carries an
    // icon. This leaves an icon-less share item untouched.
    var mShareBtnIcon: VectorDrawableCompat? = mShareBtn?.takeIf { isVisible && it.icon != null }
      ?.let {
        VectorDrawableCompat.create(
          resources,
          com.ixlalor.note.R.drawable.menu_ic_share,
          activity?.theme
        )
      }
    mShareBtnIcon?.let {
      it.setTint(menuColor)
      mShareBtn?.icon = it
    }
    var mRecoverIcon: VectorDrawableCompat? = mRecoverBtn?.takeIf { isVisible }
      ?.let {
        VectorDrawableCompat.create(
          resources,
          com.ixlalor.note.R.drawable.note_color_menu_ic_recover,
          activity?.theme
        )
      }
    mRecoverIcon?.let {
      it.setTint(menuColor)
      // An alpha of 77 out of 255 is about 30 %, matching the content dimming while split-screen
      // editing is disabled.
      it.setAlpha(if (mSplitScreenHelper.mDisableWhenSplitScreen) 77 else 255)
      mRecoverBtn?.icon = it
    }
    var mDeleteIcon: VectorDrawableCompat? = mDeleteCompletelyBtn?.takeIf { isVisible }
      ?.let {
        VectorDrawableCompat.create(
          resources,
          com.ixlalor.note.R.drawable.note_ic_delete,
          activity?.theme
        )
      }
    mDeleteIcon?.let {
      it.setTint(menuColor)
      it.setAlpha(if (mSplitScreenHelper.mDisableWhenSplitScreen) 77 else 255)
      mDeleteCompletelyBtn?.icon = it
    }
    var drawable = VectorDrawableCompat.create(resources, com.ixlalor.note.R.drawable.coui_toolbar_menu_icon_more_normal, activity?.theme)
    drawable?.let {
      it.setTint(menuColor)
      it.setAlpha(if (mSplitScreenHelper.mDisableWhenSplitScreen) 77 else 255)
      mToolBar?.setOverflowIcon(it)
    }
    mEditCompleteBtn?.setTextColor(menuColor)
    updateQuickToolbar()
  }

  fun checkIsDoingSummary(): Boolean {
    return summaryController?.isInStreamingAnimation() ?: false
  }

  fun checkImeVisible(): Boolean? {
    var visibility: Boolean? = null
    // This returns null when the panel is absent or the root insets are unavailable or throw, so
    // callers can tell "unknown" from "hidden".
    if (tableToolPanel != null) {
      try {
        visibility = ViewCompat.getRootWindowInsets(tableToolPanel!!)?.isVisible(WindowInsetsCompat.Type.ime())
      } catch (e : Throwable) {
        visibility = null
      }
    }
    return visibility
  }

  suspend fun checkTopPlayViewVisible(): Boolean {
    // This always resumes exactly once on each path. It resumes false when this note's audio is
    // not the one playing, false when no attachment id resolves, and false when there is no web
    // view container. Otherwise the container's listener delivers the visibility.
    return suspendCancellableCoroutine { continuation ->
      val uuid = audioPlayViewModel.uuid
      val isCurrent = AudioPlayerManager.isCurrentPlayId(uuid)
      if (!isCurrent) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "checkTopPlayViewVisible,not playing,return false,")
        continuation.resume(false)
        return@suspendCancellableCoroutine
      }
      try {
        val currentAudioAttr = audioPlayerHelper.currentAudioAttachment
        val audioPicAttachment = mViewModel.mRichData?.findItem(currentAudioAttr)
        val attachId = audioPicAttachment?.attachment?.attachmentId.orEmpty()
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "checkTopPlayViewVisible currentAudioAttr=${currentAudioAttr == null},audioPicAttachment=${audioPicAttachment == null},attachId=${attachId.isEmpty()}")
        if (attachId.isEmpty()) {
          continuation.resume(false)
        } else {
          getWebViewContainer()?.bindActionListener(attachId) { visible -> continuation.resume(visible) }
          // This covers the null-container case, where bindActionListener never ran and would
          // never resume the continuation.
          getWebViewContainer() ?: continuation.resume(false)
        }
      } catch (e: Throwable) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "checkTopPlayViewVisible error = ${e.message}")
        // Errors are rethrown to the awaiting caller rather than mapped to false.
        continuation.resumeWithException(e)
      }
      continuation.invokeOnCancellation { }
    }
  }

  /**
   * Uses the mixture id only when it has the length of a UUID, otherwise the paint id.
   */
  fun checkMixtureId(mixtureId: String?, paintId: String?): String? =
    if (mixtureId == null || mixtureId.length != 36) paintId else mixtureId


  /**
   * The AIGC state only counts while the user has not confirmed stopping it, because && binds
   * tighter than ||. The replace-animation flag or a live kit panel count as busy on their own.
   */
  fun checkIsDoingAigc(from: String = ""): Boolean {
    val currentNoteAigcState = this.sharedViewModel.getCurrentNoteAigcState()
    val isAlive = KitPanelStateManager.isKitPanelAlive().value
    return (currentNoteAigcState != AIGCState.STATE_IDLE && !this.confirmStopAigcByUser || this.interceptBackPressWhenAigcReplaceAnimation || isAlive == true)
  }

  fun clearAiPaintResources() {
    NoteLoggers.logger.log(3, "WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: clearing all AI Paint resources")
    // Granted URI permissions are revoked only when a context is still attached.
    context?.let { AiPaintManager.revokeGrantedUri(it) }
    mAiPaintTempFilePath?.let {
      try {
        val tempFile = File(it)
        if (tempFile.exists()) {
          NoteLoggers.logger.log(3, "WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: temp file deleted=${tempFile.delete()}, path=${it}")
        } else {
          NoteLoggers.logger.log(3, "WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: temp file not exists, path=${it}")
        }
      } catch (e: IOException) {
        NoteLoggers.logger.error("WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: failed to delete temp file: ${e.message}")
      } finally {
        // The path is dropped even when deletion fails or throws, so a later call never retries
        // the same file.
        mAiPaintTempFilePath = null
      }
    }
    // The AI extract render state is reset along with the paint resources.
    AIExtractManager.lastRenderState = 0
    NoteLoggers.logger.log(3, "WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: all resources cleared")
  }


}
