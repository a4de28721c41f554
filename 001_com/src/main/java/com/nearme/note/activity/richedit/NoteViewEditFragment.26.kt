package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLogger
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import unnamed.ModeChecker

class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    /**
     * 是否由语音输入进入
     */
    var fromVoiceInput: Boolean = false

    var richToolBarHasBottomOffset: Boolean = false //是否有迁移条

    var mRichEditor: RichEditor? = null
    private var mPaintView: CoverPaintView? = null
    var mRichRecyclerView: RichRecyclerView? = null
    var mAdapter: RichAdapter? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mPhotoPopWindow: COUIPopupListWindow? = null

    private var mSearchText: String? = null
    private var mRichSearchText: RichSearchText? = null

    private var searchOperationController: SearchOperationController? = null

    private var preUiMode: Int = 0

    private var twoPane = false
    private var createNewQuick = false
    private var mOnEditCompleteListener: ((isChanged: Boolean) -> Unit)? = null

    private var notRenderSkin = false

    private var hasOffset: Boolean = false
    private var mRectScrollY: Float = 0f

    private var tipRunnable: Runnable? = null

    private var mNoteDetailType = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            hasOffset = getBoolean("hasOffset", false)
            twoPane = getBoolean("twopane", false)
            mNoteDetailType = getInt("NoteDetailType", 3)

            val playingUUID = getString("playing_uuid", "")
            NoteLogger.logger.log(3, "NoteViewEditFragment", "onAttach...playingUUID=$playingUUID")
            // A blank or missing playing UUID leaves the audio view model untouched; only a
            // non-blank value is passed on.
            if (playingUUID.isNotBlank()) {
                audioPlayViewModel.setUuid(playingUUID)
            }

            // The detail type is removed right after it is read, so a later attach with the same
            // arguments falls back to the default of 3.
            remove("NoteDetailType")

            richToolBarHasBottomOffset = hasOffset
            createNewQuick = getBoolean("create_new_note", false)
            mCoverDoodlePresenter?.setTwopane(twoPane)
            // In two-pane mode there is no launching intent for this note, so the arguments are
            // copied into a new Intent for the view model's intent parsing.
            if (twoPane) {
                val intent = Intent()
                intent.putExtras(this)
                mViewModel.parseIntent(intent, twoPane)
            }
        }
    }

    /**
     * Only a weak reference to the fragment is held, so the listener does not keep a destroyed
     * fragment alive. A click that arrives after the fragment has been collected does nothing.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        val fragmentRef = WeakReference(fragment)
        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance, trigger: MultiWindowTrigger) {
            fragmentRef.get()?.run {
                splitScreen(allowance, trigger)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        searchOperationController = SearchOperationController(this)
        // Reacts only when the value becomes false and the activity is no longer in multi-window
        // mode. Two-pane UI pops this fragment's tag. Otherwise the activity is finished, except
        // for a text-type launch with extras whose fragment config is null or not empty.
        mViewModel.mInMultiWindowPrimaryHorizontal.observe(viewLifecycleOwner) { value ->
            if (!value) {
                val activity = activity
                if (activity?.isInMultiWindowMode == false) {
                    NoteLogger.logger.log(3, "NoteViewEditFragment", "Close multi window")
                    if (shouldUseTwoPaneUI()) {
                        viewChildFragmentNavigation(FragmentNavigation.Op.PopTag(NOTE_VIEW_EDIT_FRAGMENT_TAG))
                    } else {
                        val intent = activity.intent
                        if (intent != null) {
                            val bundle = intent.extras
                            if (bundle != null) {
                                if (IntentParamsUtil.MAIN_TYPE_TEXT == intent.getStringExtra(IntentParamsUtil.MAIN_TYPE)) {
                                    // The `!= true` also treats a null config as not empty, so
                                    // that case returns too and keeps the activity open.
                                    if (mViewModel.mFragmentConfig?.isEmpty() != true) {
                                        return@observe
                                    }
                                }
                            }
                        }
                        activity.finish()
                    }
                }
            }
        }
        mViewModel.mCurrentUiMode.observe(viewLifecycleOwner) { integer ->
            val isRender = !TextUtils.isEmpty(mSearchText) && mRichSearchText != null
            NoteLogger.logger.log(3, "NoteViewEditFragment", "mCurrentUiMode  $integer, isRender: $isRender")
            when (integer) {
                1 -> {
                    mRichRecyclerView?.setViewType(1)
                    if (!isRecycledNote) {
                        mRichEditor?.mToolbar?.setMode(1)
                    }

                    mAdapter?.clearFocused()
                    // The photo popup is dismissed only on a change into mode 1 from another mode,
                    // so a repeated mode 1 value leaves it open.
                    if (preUiMode != 1) {
                        mPhotoPopWindow?.dismiss()
                    }
                }
                3 -> {
                    mCallContentTipsManager.clear()
                    //如果不是语音输入，当前状态为查看界面
                    if (mViewModel.isVoiceInput == false) {
                        mRichRecyclerView?.setViewType(3)
                    }
                    mAdapter?.updateFocused(false)
                }
                2 -> {
                    mCallContentTipsManager.clear()
                    mRichRecyclerView?.setViewType(2)
                    // The window token may be null here. The log records which of context, decor
                    // view and token were missing when the keyboard could not be hidden.
                    if (isInMultiWindowMode) {
                        // 多窗口下收起软键盘
                        val ctx: Context? = activity
                        val decorView = activity?.window?.decorView
                        NoteLogger.logger.log(
                            3,
                            "FocusInfo",
                            "focusInfo hideSoftInput,ctx=${ctx == null},view=${decorView == null},token=${decorView?.windowToken == null}"
                        )
                        if (ctx != null) {
                            val inputMethodManager = ctx.getSystemService("input_method") as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(decorView?.windowToken, 0)
                        }
                    }
                    mAdapter?.clearFocused()
                }
            }
        }
        // The format and clipboard callbacks return false after recording the statistic.
        // Create-note and other-app return true without doing anything here.
        mRichEditor?.setOnOptionListener(object : RichEditor.OnClipOptListener {
            override fun onBold(): Boolean {
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onItalic(): Boolean {
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onUnderLine(): Boolean {
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onStrikethrough(): Boolean {
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onCreateNote(selected: String): Boolean {
                return true
            }

            override fun onShare(content: String): Boolean {
                mSearchText = content
                toShare(FragmentNavigation.Op.ReplacePop(
                    ShareFragment.newInstance(
                        ShareParams(
                            null,
                            FROM_VIEW,
                            mRectScrollY, null,
                            content,
                            type = Const.NoteSpType.SHARE_TYPE_TEXT
                        ), shouldUseTwoPaneUI()
                    )
                ))
                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            // View mode is entered before the search starts, so the search runs against the view
            // layout and not the edit layout.
            override fun onSearch(content: String): Boolean {
                mSearchText = content
                mViewModel.mCurrentUiMode.enterViewMode(false, mRichEditor)
                startSearch(content, false)

                StatisticsUtils.setClipboardRecord(activity, 2)
                return false
            }

            override fun onOtherApp(content: String): Boolean {
                return true
            }

        })
        if (mViewModel.isVoiceInput && !isInMultiWindowMode) {
            fromVoiceInput = true
            showSpeechDialog()
        }

        mPaintView?.post(PaintViewPostTask(this, 3))

        // Edit mode is entered only when all of these hold: the callback reports true, the
        // fragment is active, no global search is showing, and the window has focus. A missing
        // value for any of them counts as false.
        mRichEditor?.absToolbar?.onSearchCallback = {
            val isGlobalSearch = sharedViewModel.isSearch().value ?: false
            val isWindowFocused = activity?.hasWindowFocus() ?: false
            if (it && ModeChecker.isFragmentActive(this) && !isGlobalSearch && isWindowFocused) {
                mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
            }
        }

        tipRunnable = PaintViewPostAction(this, 1)
    }

    /**
     * Results are acted on only while the fragment is still added, because the handlers below
     * touch views, the view model and requireContext(). The insert-processing flag is cleared for
     * every accepted result, whatever the request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        NoteLogger.logger.log(3, "NoteViewEditFragment", " [F] onActivityResult requestCode = $requestCode  resultCode $resultCode isAdded $isAdded")

        if (!isAdded) {
            return
        }
        mViewModel.setInsertProcessing(false)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    2 -> {
                        handleMediaResult(2, data)
                    }
                    1003 -> {
                        val richNoteFolderName = IntentParamsUtil.getStringExtra(
                            data, "key_folder_name"
                        )
                        val richNoteFolderGuid = IntentParamsUtil.getStringExtra(
                            data, "key_folder_guid"
                        )
                        mViewModel.mRichNoteFolderLiveData.value = Pair(
                            richNoteFolderGuid, richNoteFolderName
                        )
                        // In two-pane mode the note and doodle are saved right after the folder
                        // changes. The activity is used as the context, so nothing is saved once
                        // it is gone.
                        if (twoPane) {
                            activity?.run {
                                saveNoteAndDoodle()
                                mViewModel.save(this, needCheckIsUseTodoTemplate = false)
                            }
                        }
                    }
                    10003 -> {
                        encryptRichNote()
                        StatisticsUtils.setMoveToEncrypted(MyApplication.appContext, 2)
                    }
                    5 -> {
                        handlePaintResult(data)
                    }
                    6 -> {
                        // The multi-window flag is cleared while view mode is entered and then
                        // restored. This way enterViewMode acts as in single-window mode without
                        // losing the real state.
                        if (!TextUtils.isEmpty(mSearchText)) {
                            val isMultiWindow = mViewModel.mCurrentUiMode.isMultiWindow
                            if (isMultiWindow) {
                                mViewModel.mCurrentUiMode.isMultiWindow = false
                            }
                            mViewModel.mCurrentUiMode.enterViewMode()
                            mOnEditCompleteListener?.invoke(false)
                            mViewModel.mCurrentUiMode.isMultiWindow = isMultiWindow
                            mAdapter?.setSharePicture(false)
                            NoteLogger.logger.log(
                                3,
                                "NoteViewEditFragment",
                                "onActivityResult REQUEST_CODE_SHARE_IMAGE mViewModel.mCurrentUiMode.isMultiWindow : " + mViewModel.mCurrentUiMode.isMultiWindow
                            )
                        }
                        mCoverDoodlePresenter?.scrollToTop()
                        mAdapter?.notifyDataSetChanged()
                        mCoverDoodlePresenter?.setBackFromShare(true)
                        // The scroll offset is reset to 0 before the skin path is updated, so the
                        // skin uses an offset of -0.
                        mRectScrollY = 0F
                        SkinManager.updateManualSkinPath(context, -mRectScrollY)
                    }
                    11 -> {
                        data?.let { intent ->
                            val ocrResult = intent.getStringExtra("ocr_string")
                            if (!ocrResult.isNullOrEmpty()) {
                                insertOcrText(ocrResult, 2, false)
                            }
                        }
                    }
                    12 -> {
                        data?.let { intent ->
                            val shareContent = Ref.ObjectRef<String>()
                            shareContent.element = mViewModel.getGlobalMenuContent(intent)
                            // One trailing newline is added to non-empty menu content. Insertion
                            // is delayed by 300 ms on the recycler view, and nothing is posted if
                            // the view is null.
                            if (shareContent.element.isNotEmpty()) {
                                shareContent.element = shareContent.element.plus("\n")
                                mRichRecyclerView?.postDelayed(
                                    androidx.fragment.app.strictmode.b(this, shareContent, 10),
                                    300
                                )
                            }
                        }
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                when (requestCode) {
                    2 -> {
                        mCoverDoodlePresenter?.setInserting(false)
                    }
                    5 -> {
                        // The paint button is restored on cancel only when overlay paint is not
                        // supported.
                        if (!ConfigUtils.isSupportOverlayPaint()) {
                            changePaintButtonLightOS(data)
                        }
                    }
                    1030 -> {
                        NoteLogger.logger.log(3, "NoteViewEditFragment", "close entity popup")
                        // Closing the entity popup sets this flag so the skin is not rendered
                        // again.
                        notRenderSkin = true
                    }
                }
            }
            // Result code 2 is used only with request code 3 and non-null data. Non-empty OCR
            // content is posted after 300 ms, the same way as the menu content.
            2 -> {
                if (requestCode == 3 && data != null) {
                    val ocrContent = OcrScannerManager.getOcrContent(data, true)
                    if (!ocrContent.isNullOrEmpty()) {
                        mRichRecyclerView?.postDelayed(
                            androidx.constraintlayout.motion.widget.v(this, ocrContent, 11),
                            300
                        )
                    }
                }
            }
            1002 -> {
                handleHQResult(1002, data)
            }
        }
        // This check runs for request codes 1004, 1005 and 1006 whatever the result code was, so
        // the remind dialog can follow a cancelled permission screen as long as the alarm
        // permission check passes.
        when (requestCode) {
            1004, 1005, 1006 -> {
                val context = requireContext()
                if (CheckNextAlarmUtils.permisionNotifyAlarmScreenOnGranded(context)) {
                    showRemindDialog()
                }
            }
        }
    }
}
