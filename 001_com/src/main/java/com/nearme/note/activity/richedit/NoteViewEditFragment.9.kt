package com.nearme.note.activity.richedit

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.ixlalor.note.R
import com.oplus.note.NoteFileProvider
import com.oplus.note.logger.NoteLogger
import com.oplus.note.view.dialog.DialogRunner
import com.oplus.note.view.dialog.DialogRunnerFactory
import com.oplus.richtext.editor.RichEditor
import com.oplus.statistics.OplusTrack

import java.io.File

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    private var mRichEditor: RichEditor? = null
    private var preEditableForSave: Editable? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    var runner: DialogRunner? = null
        private set
    private var shareDialog: Dialog? = null

    private var mBottomMenuAnimatorHelper: NavigationAnimatorHelper? = null
    var translateY = 0
        private set

    var mAdapter: RichAdapter? = null

    var isShowSpeechDialog = false


    private var twoPane = false

    private fun handleMediaResult(requestCode: Int, resultData: Intent?) {
        // Checked before touching the result so that no picture from a pick or capture is inserted
        // once the note is at its image limit.
        if (mAdapter?.mRichData?.let { reachImageLimit(it) } == true) {
            NoteLogger.defaultLogger.log(
                3,
                "NoteViewEditFragment",
                "handleMediaResult:reachImageLimit "
            )
            mAdapter?.showToastNoteReachMaximumImageNumber()
        } else {
            // Clip data means a multi-select pick; otherwise the single uri in data is treated as
            // a camera capture, which may be null when there is no result intent.
            if (resultData?.clipData != null) {
                NoteLogger.defaultLogger.log(
                    3,
                    "NoteViewEditFragment",
                    "handleMediaResult:clipData "
                )
                // Inserting a picture while in overlay mode first switches to view mode and marks
                // the presenter, so the picture lands in the rich text and not on the doodle
                // layer.
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    mViewModel.mCurrentUiMode.enterViewMode()
                    mCoverDoodlePresenter?.setAddPicFromViewMode(true)
                }
                doInsertBatchPics(requestCode, resultData.clipData, true) { saveNoteIfNeeded("doInsertPic") }
            } else {
                NoteLogger.defaultLogger.log(3, "NoteViewEditFragment", "handleMediaResult: from camera")
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    mViewModel.mCurrentUiMode.enterViewMode()
                    mCoverDoodlePresenter?.setAddPicFromViewMode(true)
                }
                doInsertPic(requestCode, resultData?.data, false, null, true, { saveNoteIfNeeded("doInsertPic") })
            }
            StatisticsUtils.setEventNewNote(3)
        }
    }

    private fun handlePaintResult(resultData: Intent?) {
        if (!ConfigUtils.isSupportOverlayPaint()) {
            changePaintButtonLightOS(resultData)
        }
        // Results without extras carry no paint data; only the light-OS button update above still
        // runs for them.
        val data = resultData?.extras ?: return
        val saveImmediately = data.getBoolean("key_save_immediately", false)
        if (data.getBoolean("key_delete_paint", false)) {
            // If the fragment has no activity the whole delete is skipped, since the fold state
            // cannot be read.
            val isFolded =
                activity?.let { ResponsiveUIConfig.getDefault(it)?.uiStatus?.value == UIConfig.Status.FOLD }
                    ?: return
            // In two-pane layout, when folded or asked to save immediately, only the paint data is
            // dropped and the note is checked for recycling before saving, instead of the full
            // delete path below.
            if (twoPane && (isFolded || saveImmediately)) {
                onlyDeletePaintData(data)
                mViewModel.verifyDataForRecycle()
                saveNoteIfNeeded("onlyDeletePaintData", saveImmediately)
            } else {
                doDeletePaint(data)
                mViewModel.setHasSaved(false)
                saveNoteIfNeeded("doDeletePaint")
            }
        } else {
            doInsertOrReplacePaint(data, saveImmediately) { saveNoteIfNeeded("doInsertOrReplacePaint", saveImmediately) }
        }
    }

    private fun initCoverUndoManager() {
        // Listener setup is wrapped so that a failing binding lookup does not crash view creation.
        kotlin.runCatching {
            binding.undo.setOnClickListener {
                // Undo is ignored while the doodle is scrolling or scaling, or when no presenter
                // exists, since null compares unequal to false.
                if (mCoverDoodlePresenter?.scrollScaling != false) return@setOnClickListener
                if (!isShowSpeechDialog) {
                    mUiHelper.undo(this)
                    if (mViewModel.mCurrentUiMode.isOverlayMode) {
                        OplusTrack.onCommon(
                            requireContext(),
                            "2001016",
                            "event_undo",
                            hashMapOf(Pair("undo_click_type", "8"))
                        )
                        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_paint_undo", null)
                        mAdapter?.clearFocused()
                    } else {
                        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_text_undo", null)
                    }
                }
            }
            binding.redo.setOnClickListener {
                // Same guard as undo: redo is blocked during doodle scroll or scale and while no
                // presenter exists.
                if (mCoverDoodlePresenter?.scrollScaling != false) return@setOnClickListener
                if (!isShowSpeechDialog) {
                    mUiHelper.redo(this)
                    if (mViewModel.mCurrentUiMode.isOverlayMode) {
                        OplusTrack.onCommon(
                            requireContext(),
                            "2001016",
                            "event_undo",
                            hashMapOf(Pair("undo_click_type", "9"))
                        )
                        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_paint_redo", null)
                        mAdapter?.clearFocused()
                    } else {
                        OplusTrack.onCommon(requireContext(), "2001016", "event_undo", hashMapOf(Pair("undo_click_type", "4")))
                        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_text_redo", null)
                    }
                }
            }
        }
    }

    private fun initDialog() {
        // Runner is created only while attached to an activity; its callback reads runner lazily,
        // so it sees the assigned instance when it fires.
        runner = activity?.let { media ->
            DialogRunnerFactory.create(media, 1000L, 1000L, true, viewLifecycleOwner) {
                runner?.show(true, object : ShowDialogCallback {
                    override fun showDialog(
                        id: Int,
                        any: Any?
                    ) {
                        context?.let { showExportFileFragment(it) }
                    }

                })
            }
        }
    }

    private fun initExport() {
        docExportModelWrapper.exportResultWrapper.observe(viewLifecycleOwner) {
            it?.let { (code, result) ->
                if (code == 1) {
                    Toast.makeText(
                        activity,
                        requireActivity().getString(R.string.failed_export_with_data_transform_failed),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    NoteLogger.defaultLogger.log(3,
                        "NoteViewEditFragment",
                        "export result $code"
                    )
                    // Code 0 carries the exported file path, which is exposed through the content
                    // provider; any other non-failure code passes an empty uri. With no context
                    // the uri is also empty.
                    val uri = context?.let { c ->
                        if (code == 0) {
                            mDocxFile = File(result)
                            FileProvider.getUriForFile(c, NoteFileProvider.getAuthority(c), File(result)).toString()
                        } else {
                            ""
                        }
                    } ?: ""
                    dismissShareDialog(code, uri)
                }
            }
        }
        // When export support turns from true to false, the share dialog is dismissed.
        docExportModelWrapper.isExportSupportTrue2False.observe(viewLifecycleOwner) {
            if (it) {
                DialogUtils.safeDismissDialog(shareDialog)
            }
        }
    }


    private fun initNoteChangedObserver() {
        // Note change and recycle observers are registered only in two-pane layout, where the note
        // can change without this fragment being recreated.
        if (twoPane) {
            mViewModel.mTwoPanelChangedRichNote.observe(viewLifecycleOwner) { pair ->
                val note = pair.first
                val success = pair.second
                updateMenus()
                updateAlarmTime()
                // A failed or empty change still refreshes menus and alarm time, but the adapter
                // data and skin are rebound only for a successful load.
                if (success && note != null) {
                    updateCoverDoodle()
                    mViewModel.mRichData?.let { richData ->
                        mAdapter?.mRichData = richData
                        changeSkin(null, richData.metadata.skinId, false)
                    }
                }
            }
            sharedViewModel.setNoteRecycledBlock {
                NoteLogger.defaultLogger.log(3, "NoteViewEditFragment", "initNoteChangedObserver noteRecycledBlock")
                // Stamps the recycle time on the in-memory metadata when the note is recycled from
                // the other pane.
                mViewModel.mRichData?.metadata?.recycleTime = System.currentTimeMillis()
            }
        }
    }

    private fun initPreEditableForSave() {
        // 延迟记录摘要文本的初始内容
        mHandler.postDelayed({
            // Snapshot of the summary text taken after a 300 ms delay, so it reflects content
            // bound by the adapter rather than an empty view; 111 is the message token for this
            // runnable.
            preEditableForSave = Editable.Factory.getInstance().newEditable(mAdapter?.summaryTextView?.text ?: "")
        }, 111, 300L)
    }

    private fun initSelectedAnimator() {
        // Built once; the post defers the measurement until after layout so the bottom menu has a
        // real height.
        if (mBottomMenuAnimatorHelper == null) {
            Log.i("NoteViewEditFragment", "initSelectedAnimator mBottomMenuAnimatorHelper")
            mRichEditor?.post {
                val activity = activity
                if (activity is MainActivity) {
                    val layout = activity.findViewById<COUINavigationView>(R.id.bottom_menu)
                    val helper = NavigationAnimatorHelper(requireContext())
                    // Offset is the menu height minus its bottom padding, e.g. 200 px high with 40
                    // px padding gives 160.
                    translateY = layout.height - layout.paddingBottom
                    helper.initToolbarSelectorAnimator(mRichEditor?.mToolbar?.getToolbarLayout(), translateY)
                    mBottomMenuAnimatorHelper = helper
                }
            }
        }
    }
}
