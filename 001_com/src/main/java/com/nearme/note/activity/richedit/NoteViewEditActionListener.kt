package com.nearme.note.activity.richedit

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.findSpeechAudioItemIndex
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.ocr.BitmapBinder
import com.nearme.note.ocr.OcrConverterActivity
import com.nearme.note.util.AddonWrapper.OplusScreenShotManager
import com.nearme.note.util.AddonWrapper.OplusZoomWindowManager
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.OcrDownloadUtils
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.speech.SpeechManager
import com.oplus.note.utils.showToast
import com.oplus.richtext.editor.view.OnToolbarClickListener
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; every handler works on the fragment it was built with.
 */
class NoteViewEditActionListener(private val fragment: NoteViewEditFragment) : OnToolbarClickListener {

    @Suppress("DEPRECATION")
    override fun onTodoClick(shouldHideKeyboard: Boolean) {
        if (shouldHideKeyboard) {
            fragment.mViewModel.mCurrentUiMode.enterEditMode(false, fragment.mRichEditor)
            fragment.mAdapter?.getTodoEditText(true)
        }
        fragment.exitClipScreen()
    }

    @Suppress("DEPRECATION")
    override fun beforeSpeechClick(): Boolean {
        val speechType = fragment.mNoteType?.speechType()
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "onSpeechClick speechType=$speechType")

        // Set before any check runs; of the paths below, only the one where audio already exists
        // clears it again.
        fragment.isShowSpeechDialog = true
        fragment.exitClipScreen()

        val speechManager = SpeechManager.instance()
        if (speechManager.isAzureEnabled()) {
            val mRichData = fragment.mViewModel.mRichData
            // Null rich data is treated like a note that already holds audio;
            // findSpeechAudioItemIndex gives -1 when no speech audio is found, so any other index
            // blocks a second recording.
            if (mRichData == null || mRichData.findSpeechAudioItemIndex() != -1) {
                MyApplication.myApplication.showToast(R.string.toast_already_has_voice)
                NoteLoggers.logger.log(3, "NoteViewEditFragment", "Azure  已存在音频文件")
                fragment.isShowSpeechDialog = false
                return true
            }
            // The network check runs only when Azure is enabled; without Azure, control goes
            // straight to setting isSpeechClick.
            if (!NetworkUtils.isNetworkConnected(fragment.requireContext())) {
                fragment.showToast(R.string.network_unavailable)
                return true
            }
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "Azure  网络正常")
        }
        fragment.isSpeechClick = true
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "beforeSpeechClick return false")
        return false
    }

    override fun onSpeechClick(shouldHideKeyboard: Boolean) {
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "onSpeechClick ")
        fragment.onSpeechClicked(shouldHideKeyboard)
    }

    override fun onPictureClick(view: View, shouldHideKeyboard: Boolean, type: Int) {
        NoteLoggers.logger.log(3, "NoteViewEditFragment", "onPictureClick ")
        // A selected item in the adapter is deselected before the attachment type window opens.
        if (fragment.mAdapter != null && fragment.mAdapter!!.mViewIsSelected) {
            fragment.mAdapter!!.updateFocused(false)
        }
        fragment.exitClipScreen()
        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_open_pic_btn", null)
        fragment.mCoverDoodlePresenter?.setAddPicFromViewMode(shouldHideKeyboard)
        // Toolbar item 2 is the anchor for the popup; any null link in this chain passes a null
        // anchor.
        val moreBtnContainer = fragment.mRichEditor?.mToolbar?.getToolbarView()?.getItemView(2)
        fragment.showSelectInsertAppendixTypeWindow(moreBtnContainer, type)
    }

    override fun onScreenShotClick() {
        // Turned on before the checks; each early return below turns it off, so a refused
        // screenshot never leaves the intercept set.
        fragment.setShotIntercept(true)
        fragment.exitClipScreen()
        fragment.mViewModel.setScreenShotFromViewMode(fragment.mViewModel.mCurrentUiMode.value == 1)
        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_screen_shot", null)
        // The checks run in order: image limit, pending batch inserts, screenshot forbidden, then
        // pocket studio. For example, with two inserts still pending, the loading toast shows and
        // no capture is taken.
        if (fragment.mAdapter?.mRichData?.reachImageLimit() == true) {
            fragment.mAdapter?.showToastNoteReachMaximumImageNumber()
            fragment.setShotIntercept(false)
            return
        }

        if (fragment.insertBatchImageUtils.insertFinishAtomicInteger.get() > 0) {
            fragment.showToast(R.string.skin_preview_loading)
            fragment.setShotIntercept(false)
            return
        }

        if (OplusScreenShotManager.forbiddenScreenShot(fragment.activity)) {
            Toast.makeText(fragment.requireContext(), R.string.ocr_forbidden, 0).show()
            fragment.setShotIntercept(false)
            return
        }

        val zoomWindowState = OplusZoomWindowManager.isZoomWindowState(fragment.activity)
        // Mode 2 is passed here, where onClipClick passes 1.
        if (fragment.pocketStudioWrapper?.interceptOnPocketStudioMode(2, zoomWindowState) == true) {
            fragment.setShotIntercept(false)
            return
        }
        val pair: Pair<Bitmap?, Boolean> = OplusScreenShotManager.screenShot(
            fragment.requireActivity(),
            fragment.pocketStudioWrapper,
            zoomWindowState
        )
        // A true second value shows the secure alert, and the bitmap is not inserted.
        if (pair.second) {
            fragment.setShotIntercept(false)
            Toast.makeText(fragment.requireContext(), R.string.secure_alert, Toast.LENGTH_SHORT)
                .show()
        } else {
            NoteLoggers.logger.log(
                3,
                "NoteViewEditFragment",
                "screenShotResult: Bitmap is null ${pair.first == null}"
            )
            // The intercept is turned off only when no bitmap came back; on success it stays on
            // while the insert runs.
            if (pair.first == null) {
                fragment.setShotIntercept(false)
            }
            val bitmap = pair.first
            if (bitmap != null) {
                // The insert runs in its own CoroutineScope, so this handler returns before the
                // picture is in the note.
                CoroutineScope(kotlinx.coroutines.l0.b_3).launch {
                    fragment.insertScreenShotPic(bitmap)
                }
            }
        }
    }

    /**
     * Not part of the toolbar interface; it shows the toolbar, enters edit mode and drops adapter
     * focus.
     */
    fun onOpenClick() {
        fragment.exitClipScreen()
        fragment.mRichEditor?.showToolbar()
        fragment.mViewModel.mCurrentUiMode.enterEditMode(false, fragment.mRichEditor)
        fragment.mAdapter?.updateFocused(false)
    }

    override fun onClipClick() {
        if (!OcrDownloadUtils.isAvailableClip(fragment.context)) {
            return
        }
        // When OCR has already been started, a second tap only closes the clip screen.
        if (fragment.mViewModel.needHideInputWhenOcr.value == true) {
            fragment.exitClipScreen()
            return
        }
        NoteLoggers.logger.log(6, "NoteViewEditFragment", "onClipClick")
        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_text_ocr", null)
        val zoomWindowState = OplusZoomWindowManager.isZoomWindowState(fragment.activity)
        // A forbidden screenshot or landscape phone both end here with the same toast.
        if (OplusScreenShotManager.forbiddenScreenShot(fragment.activity) || OplusScreenShotManager.isPhoneLandScape(
                fragment.requireActivity()
            )
        ) {
            Toast.makeText(fragment.requireContext(), R.string.clip_forbidden, Toast.LENGTH_SHORT)
                .show()
            return
        }

        if (OplusScreenShotManager.needAlertSercureScreen()) {
            Toast.makeText(fragment.requireContext(), R.string.secure_alert_ocr, Toast.LENGTH_SHORT)
                .show()
            return
        }

        if (fragment.pocketStudioWrapper?.interceptOnPocketStudioMode(1, zoomWindowState) == true) {
            return
        }

        // Playback of the current audio is stopped before the capture.
        AudioPlayerManager.instance.stopPlaying(fragment.audioPlayViewModel.uuid, false)
        // Edit mode is left for view mode; in view mode the soft keyboard is hidden through the
        // decor view's window token instead.
        if (fragment.mViewModel.mCurrentUiMode.isEditMode) {
            NoteLoggers.logger.log(6, "NoteViewEditFragment", "editMode to viewMode")
            fragment.mViewModel.mCurrentUiMode.enterViewMode()
        } else {
            val context: Context? = fragment.activity
            val decorView: View? = fragment.activity?.window?.decorView
            NoteLoggers.logger.log(
                3,
                "FocusInfo",
                "focusInfo hideSoftInput,ctx=${context == null},view=${decorView == null},token=${decorView?.windowToken == null}"
            )
            if (context != null) {
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(decorView?.windowToken, 0)
            }
        }
        // The capture is posted on the editor 300 ms later; if mRichEditor is null, nothing is
        // captured or launched.
        fragment.mRichEditor?.postDelayed({
            val pair: Pair<Bitmap?, Boolean> = OplusScreenShotManager.screenShot(
                fragment.requireActivity(),
                fragment.pocketStudioWrapper,
                zoomWindowState
            )
            // Launch targets are tried in order: zoom window first, then a pocket studio task,
            // then an adjacent multi-window activity; plain full screen only logs.
            if (pair.first != null) {
                if (zoomWindowState) {
                    NoteLoggers.logger.log(3, "NoteViewEditFragment", "startActivityInZoomWindow")
                    startActivityInZoomWindow(pair = pair)
                } else if (fragment.pocketStudioWrapper?.startPocketStudioTask(
                        fragment.requireActivity(),
                        pair
                    ) == true
                ) {
                    fragment.mViewModel.needHideInputWhenOcr.value = true
                    NoteLoggers.logger.log(3, "NoteViewEditFragment", "startPocketStudioTask")
                } else if (fragment.requireActivity().isInMultiWindowMode) {
                    NoteLoggers.logger.log(
                        3,
                        "NoteViewEditFragment",
                        "startActivityInMultiWindowMode"
                    )
                    startActivityInMultiWindowMode(pair = pair)
                } else {
                    NoteLoggers.logger.log(6, "NoteViewEditFragment", "full screen mode\$")
                }
            } else {
                NoteLoggers.logger.log(6, "NoteViewEditFragment", "screenShotResult bitmap is null, error")
            }
        }, 300)
    }

    @Suppress("DEPRECATION")
    override fun onPaintClick(shouldHideKeyboard: Boolean) {

        // A selected item in the adapter is deselected before painting starts, as in
        // onPictureClick.
        if (fragment.mAdapter != null && fragment.mAdapter!!.mViewIsSelected) {
            fragment.mAdapter!!.updateFocused(false)
        }

        fragment.exitClipScreen()
        // With overlay paint, the UI enters overlay mode in place; otherwise a separate paint
        // screen is opened.
        val isOverlay = ConfigUtils.isSupportOverlayPaint()
        if (isOverlay) {
            NoteLoggers.logger.log(3, "NoteViewEditFragment", "--isRollStart = " + fragment.mCoverDoodlePresenter?.isRollStart())
            // A null presenter gives null, which is not false, so it returns just as when rolling
            // has started.
            if (fragment.mCoverDoodlePresenter?.isRollStart() != false) {
                return
            }
            // Stamps the time painting began before entering overlay mode.
            fragment.paintEditTime = System.currentTimeMillis()
            fragment.mViewModel.mCurrentUiMode.enterOverlayMode()
        } else {
            fragment.mCoverDoodlePresenter?.setAddPicFromViewMode(shouldHideKeyboard)
            fragment.doOpenPaint()
        }
    }

    @Suppress("DEPRECATION")
    override fun onRichTextClick(hasInputFocus: Boolean) {
        fragment.exitClipScreen()
        // Requests focus only when the editor does not already have input focus.
        fragment.mAdapter?.requestFocus(!hasInputFocus)
    }

    /**
     * Starts OCR beside the note in split screen; NEW_TASK with LAUNCH_ADJACENT asks the system to
     * open it in the adjacent window.
     */
    private fun startActivityInMultiWindowMode(pair: Pair<Bitmap?, Boolean>) {
        val intent = Intent(fragment.requireActivity(), OcrConverterActivity::class.java)
        val bundle = Bundle().apply {
            // The bitmap travels as a binder extra; a null bitmap puts a null binder under the
            // key.
            putBinder("ocr_bitmap", pair.first?.let { BitmapBinder(it) })
        }
        intent.putExtras(bundle)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT
        intent.putExtra("multi_window", true)
        fragment.startActivity(intent)
        fragment.mViewModel.needHideInputWhenOcr.value = true
    }

    /**
     * 小窗启动OCR
     */
    private fun startActivityInZoomWindow(pair: Pair<Bitmap?, Boolean>) {
        // The target is named by package and class string, and the same bundle is sent both as
        // extras and as launch options.
        val intent = Intent()
        intent.component = ComponentName(
            fragment.requireActivity().packageName,
            "com.nearme.note.ocr.OcrConverterActivity"
        )
        intent.putExtra("multi_window", false)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val options = Bundle().apply {
            //启动模式：全屏窗口
            putInt(
                "android.activity.windowingMode",
                1
            )
            putBinder("ocr_bitmap", pair.first?.let { BitmapBinder(it) })
        }
        intent.putExtras(options)

        fragment.startActivity(intent, options)
        // Passing zero for both animations starts OCR with no transition.
        fragment.requireActivity().overridePendingTransition(0, 0)
        OplusScreenShotManager.notifyWindowChange(fragment.requireActivity().packageName, true)
        // Marks OCR as started, so the next clip tap only closes the clip screen.
        fragment.mViewModel.needHideInputWhenOcr.value = true
    }
}
