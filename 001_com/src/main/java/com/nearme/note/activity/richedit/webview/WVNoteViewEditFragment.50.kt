package com.nearme.note.activity.richedit.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.EventData
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WVNoteViewEditFragment : BaseFragment(),
  NoteEditorCallback,
  WVDragCallback,
  IDownloadListener,
  DialogFactory.DialogOnClickListener {
  private var mRichEditor: WVRichEditor? = null
  private var webViewContainer: NoteWebViewBridge? = null
  private var imeVisible = false
  internal var tableToolPanel: TableToolPanel? = null
  private val externalHelper = ExternalActionHelper(this)
  private var lastClickTime = 0L

  /**
   * 拦截AIGC点击
   */
  private var interCepterAigcClick = false

  private var lastAigcFromToolbar = false

  /**
   * 拖动期间屏蔽tableToolPanel显示
   */
  private var isOnDragging = false

  fun doClickOpenFullNote() {
    mRichEditor?.changePanelStopState(2)
    FocusInfoLogger.hideSoftInput(MyApplication.getAppContext(), mRichEditor)
    // A result is set only for a newly created note. An empty or recycled note reports
    // RESULT_CANCELED, and any other note returns its GUID under "extra_guid".
    if (mViewModel.mIsCreateNote) {
      if (isEmpty(mViewModel.mRichData) || isRecycledNote()) {
        activity?.setResult(Activity.RESULT_CANCELED)
      } else {
        activity?.setResult(Activity.RESULT_OK, Intent().apply {
          putExtra("extra_guid", mViewModel.mGUID)
        })
      }
    }
    mViewModel.mCurrentUiMode.value?.run {
      StatisticsUtils.setEventNoteClose(this)
    }
    // The event data is updated before finishInternal, so the full-page event is recorded before
    // the fragment closes.
    if (ForwardEventHelper.shouldIntercept(this@WVNoteViewEditFragment)) {
      ForwardEventHelper.updateEventData("fullPageEventView")
    }
    finishInternal()
  }

  private val insertAtomicInteger = AtomicInteger()//记录插入图片的数量

  fun doDocScanInternal() {
    externalHelper.doDocScan()
  }

  /**
   * 实际执行文档分享 判断是不是在播放，在就停止播放
   */
  fun doDocShare() {
    if (AudioPlayerManager.isCurrentPlayId(
        audioPlayViewModel.uuid
      )
    ) {
      AudioPlayerManager.releasePlay(audioPlayViewModel.uuid)
    } else {
      audioPlayViewModel.currentDuration = 0
    }
    WVNoteViewEditFragmentShareHelper.doDocShare(this@WVNoteViewEditFragment, mViewModel)
  }

  fun doForwardEvent(event: EventData) {
    when (event.viewType) {
      "speechEventView" -> { //进入语音面板
        doSpeechClicked(true)
      }
      "extraEventView" -> { //进入附件面板
        doExtraClicked()
      }
      "todoEventView" -> { //输入待办
        doTodoClick()
      }
      "textEventView" -> { //设置光标文本
        doSetCursorPosition(event)
      }
      "aiEventView" -> { // 点击AI
        doAiClick(true)
      }
      "editEventView" -> { // 点击编辑
        doEditClicked(event)
      }
    }

    // 选中文本
    doSelectRange(event)
  }

  suspend fun doInsertBatchDragPic(
    requestCode: Int,
    data: Uri?,
    isMulti: Boolean,
    isAiKit: Boolean,
    completeCallback: () -> Unit
  ) {
    NoteLoggers.untitledLogger.d(TAG, "doInsertBatchDragPic: requestCode=$requestCode")

    // Only multi-item inserts are counted. disableBackAnim stays true while any of them is
    // unfinished, and is cleared when the last doAfterInsertPic callback brings the count back to
    // 0.
    if (isMulti) {
      insertAtomicInteger.incrementAndGet()
      mViewModel.disableBackAnim.value = insertAtomicInteger.get() > 0
    }

    //因为是拖动，所以直接取Attachment插入
    val attachment = doInsertPicturePre(
      requestCode = requestCode,
      data = data,
      selectedSubuuid = null,
      uiUpdate = false,
      isAllAitImageKit = isAiKit,
      doAfterInsertPic = {
        if (isMulti) { //重置为默认值
          // The value returned by the decrement is used instead of a separate get(), so that a
          // parallel increment does not change the result used here.
          val count = insertAtomicInteger.decrementAndGet()
          mViewModel.disableBackAnim.value = count > 0
        }
      }
    )

    doInsertPictureAndSubAttachment(attachment, null, completeCallback, requestCode)
  }

  fun doOpenAigc(
    isFromToolbar: Boolean,
    ancher: View,
    posStr: String,
    forceOpen: Boolean
  ) {
    val currentTimeMillis = System.currentTimeMillis()
    // Calls that arrive less than 800 ms after the last accepted one are dropped. The timestamp is
    // refreshed only when a call gets through, so a run of rapid taps cannot keep pushing the
    // window forward.
    if (currentTimeMillis - lastClickTime < 800){
      NoteLoggers.untitledLogger.d(TAG, "do not click repeatedly the time difference ： ${currentTimeMillis - lastClickTime}")
      return
    }
    lastClickTime = currentTimeMillis
    NoteLoggers.untitledLogger.d(TAG, "doOpenAigc interCepterAigcClick=$interCepterAigcClick forceOpen=$forceOpen")
    lastAigcFromToolbar = isFromToolbar
    lifecycleScope.launch(Dispatchers.Default) {
      // When interception is on, the intercepted path runs on the main thread and nothing else in
      // this flow runs, unless forceOpen is set.
      if (interCepterAigcClick && !forceOpen) {
        withContext(Dispatchers.Main) {
          openAigcInterceptedPath()
        }
        return@launch
      }

      val editMode = mViewModel.mCurrentUiMode.isEditMode
      val mRichEditor = getMRichEditor()
      val mToolbar = mRichEditor?.mToolbar
      if (mRichEditor != null && mToolbar != null) {
        // In toolbar mode 4, the toolbar path opens first, then the flow waits 300 ms before going
        // on to the keyboard check and the final open.
        if (4 == mToolbar.currentMode) {
          withContext(Dispatchers.Main) {
            openAigcToolbarPath()
          }
          delay(300)
        }
      }

      // The 300 ms wait lets the keyboard hide animation finish before the AI panel opens, so the
      // panel is not laid out against the old IME height.
      if (imeVisible) {
        //需要隐藏键盘的情况
        NoteLoggers.untitledLogger.d(TAG, "doOpenAigc hideSoftInput $mImeHeight nav:$mNavigationBarInsetsBottom")
        val activity = activity
        FocusInfoLogger.hideSoftInput(activity, activity?.window?.decorView)
        setAigcHideSoftInput(true)
        //等待键盘动画消失后，在启动AI面板
        delay(300)
      }

      withContext(Dispatchers.Main) {
        openAigcFinalPath(isFromToolbar, ancher, posStr, editMode)
      }
    }
  }

  fun doPdfShare(noteIntent: Intent) {
    WVNoteViewEditFragmentShareHelper.doPdfShare(this@WVNoteViewEditFragment, mViewModel, noteIntent)
  }

  fun doPictureCapturePre(
    paths: ArrayList<String>,
    captureType: Int,
    touchShareBgColor: Int?,
    externalCallback: WVCaptureScreenHelper.CaptureCallback
  ) {
    when (captureType) {
      // Only capture type 0 asks the web view for the full table width first. Every other type
      // captures right away with width -1 and no overflow.
      0 -> {
        webViewContainer?.setWrap({ data ->
          NoteLoggers.untitledLogger.d(TAG, "doPictureShare setWrap $data")
          // A reply that cannot be parsed becomes -1, which never exceeds the screen width, so
          // such a capture is treated as fitting on one screen.
          val tableFullWidth = data.toIntOrNull() ?: -1
          val exceed = tableFullWidth > resources.displayMetrics.widthPixels  // 判断超过一屏
          doPictureCapture(
            paths = paths, tableFullWidth = tableFullWidth, isExceed = exceed,
            captureType = captureType, touchShareBgColor = touchShareBgColor,
            externalCallback = externalCallback
          )
        }, true)
      }

      else -> doPictureCapture(
        paths = paths, tableFullWidth = -1, isExceed = false,
        captureType = captureType, touchShareBgColor = touchShareBgColor,
        externalCallback = externalCallback
      )
    }

  }

  fun doPictureShare(captureType: Int, touchShareBgColor: Int?, externalCallback: WVCaptureScreenHelper.CaptureCallback) {
    // An audio clip that is playing is released before the share starts. If it is not playing, the
    // stored playback position is reset to 0.
    val action = Runnable {
      if (AudioPlayerManager.isCurrentPlayId(audioPlayViewModel.uuid)) {
        AudioPlayerManager.releasePlay(audioPlayViewModel.uuid)
      } else {
        audioPlayViewModel.currentDuration = 0
      }
      WVNoteViewEditFragmentShareHelper.doPictureShare(
        this@WVNoteViewEditFragment, mViewModel,
        captureType, touchShareBgColor, externalCallback
      )

      handleScrollToTop()
    }

    // In state nine, sharing waits for the canvas state callback and then runs on the UI thread.
    // Otherwise it runs after a fixed 250 ms delay on the editor view. If the editor is null in
    // that case, the share never runs.
    val needActRealCall = mRichEditor?.mToolbar?.uiMode?.isStateNine ?: false

    if (needActRealCall) {
      webViewContainer?.getCanvasState { activity?.runOnUiThread(action) }
    } else {
      mRichEditor?.postDelayed(action, 250)
    }
  }

  fun doToolBarSwitchAnimationInWv(selectionInfoArg: SelectionInfo, isImeVisible: Boolean) {
    if (isRecycledNote()) {
      NoteLoggers.untitledLogger.d(
        TAG,
        "doToolBarSwitchAnimationInWv isRecycledNote so not do"
      )
      return
    }

    val isCurrentInTableOrCell = selectionInfoArg.isCellSel || selectionInfoArg.inInTable
    val isNeedShowRichTableMenu = isNeedShowRichTableMenu()
    val isInModeAndNoToolBarVisible = isInModeAndNoToolBarVisible(isNeedShowRichTableMenu)
    val isMaybeNeedSwitchToolBar = isNeedSwitch(isCurrentInTableOrCell, isNeedShowRichTableMenu)

    // The value is true both when the selection enters a table or cell and when it leaves one.
    val isFromLeave = isCurrentInTableOrCell != isLastInTableOrCell
    NoteLoggers.untitledLogger.d(
      TAG,
      "Conditions: isImeVisible=$isImeVisible, isCurrentInTableOrCell=$isCurrentInTableOrCell, " +
          "isLastInTableOrCell=${isLastInTableOrCell}isInModeAndNoToolBarVisible=$isInModeAndNoToolBarVisible" +
          "tableToolPanel?.isNeedShowToolBar=${tableToolPanel?.isNeedShowToolBar}, isOnDragging=$isOnDragging, " +
          "isNeedSwitch=$isMaybeNeedSwitchToolBar, isNeedShowRichTableMenu=$isNeedShowRichTableMenu, " +
          "isInModeAndNoToolBarVisible=$isInModeAndNoToolBarVisible"
    )
    // isLastInTableOrCell is only updated inside this branch. Selection changes that meet none of
    // the three conditions leave the last recorded state unchanged.
    if (isFromLeave || isMaybeNeedSwitchToolBar || isInModeAndNoToolBarVisible) {
      isLastInTableOrCell = isCurrentInTableOrCell
      // During a drag, the table panel's own request is suppressed, but the switch and the in-mode
      // conditions can still show the toolbar.
      val shouldShowToolbar: Boolean = (
          ((isImeVisible || isCurrentInTableOrCell) && tableToolPanel?.isNeedShowToolBar == true && !isOnDragging)
              || isMaybeNeedSwitchToolBar || isInModeAndNoToolBarVisible
          )

      NoteLoggers.untitledLogger.d(TAG,"shouldShowToolbar:$shouldShowToolbar")
      if (shouldShowToolbar) {
        mRichEditor?.run {
          val isMultiWindow = multiWindow
          mToolbar?.animationContext?.setAnimating(isMultiWindow)
        }
      }
    }
  }

  fun doScan(inZoomWindow: Boolean) {
    // 判断是否是多窗口或者缩窗模式；如是，则不可进入此模式；否则，可正常进入
    val inMultiWindowMode = isInMultiWindowMode()
    // In multi-window or zoom-window mode, the fragment falls back to view mode and shows a toast
    // naming the blocking mode. Multi-window wins when both apply.
    if ((inMultiWindowMode || inZoomWindow)) {
      enterViewMode()
      val strId = if (inMultiWindowMode) R.string.literati_no_use_in_mutiwindow else R.string.literati_no_use_in_zoomwindow
      ToastUtils2.showFragmentToastWithDuration(this@WVNoteViewEditFragment, strId, Toast.LENGTH_SHORT)
    } else {
      doOpenScanDocument()
    }
  }

  companion object {
    private const val TAG = "WVNoteViewEditFragment"

    /**
     * Held in the companion object, so this state is shared by every instance of the fragment and
     * survives when the fragment is recreated. It is compared with the current selection to detect
     * entering or leaving a table or cell.
     */
    private var isLastInTableOrCell = false
  }
}
