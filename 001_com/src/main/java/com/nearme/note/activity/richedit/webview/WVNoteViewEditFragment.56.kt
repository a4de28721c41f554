package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.entity.isDeleted
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.ixlalor.note.R
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.utils.ControlledRunner
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 网页笔记页面
 */
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback , WVDragCallback ,
    DialogFactory.DialogOnClickListener,IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }

    private var confirmStopAigcByUser: Boolean = false
    private var interceptBackPressWhenAigcReplaceAnimation: Boolean = false
    private var isAigcHideSoftInput: Boolean = false
    private var jumpToTwoPane: Boolean = false
    private var mAdapter: WVAdapter? = null
    var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mIsShowVioceToast: Boolean = false
    private var mPaintView: CoverPaintView? = null
    private var mRichEditor: WVRichEditor? = null
    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null
    var richTextToolPanel: RichTextToolPanel? = null
    private var runner: DelayDialogRunner? = null
    var tableColorToolPanel: TableColorToolPanel? = null
    var twoPane: Boolean = false
    private val insertAtomicInteger = AtomicInteger()
    private var notifyNoteDataChangedRunner = ControlledRunner<Unit>()

    @Volatile
    internal var isSeamlessAnimationInProgress: Boolean = false

    internal var isShowSpeechDialog: Boolean = false

    var isShowCoverLoading: Boolean = false

    var isTitleFocus: Boolean? = null

    var isPadOrExport: Boolean = false

    var isOnDragging: Boolean = false

    val isOnlyThird: Boolean
        /**
         * Check if current activity is in onlyThird mode.
         *
         * @return true if only third panel is visible, false otherwise
         */
        get() {
            val activity = activity
            return activity is NoteViewRichEditActivity && activity.isOnlyThirdLogDetailFragmentVisible()
        }

    val isRecycledNote: Boolean
        /**
         * Check if current note is recycled note.
         */
        get() = mViewModel.mRichData.isDeleted()

    val isRichTextFormatMenuShowing: Boolean
        get() = richTextFormatOptionMenuManager?.isMenuShowing() == true

    /**
     * True when there is no paint view as well as when its content is empty; only an existing,
     * non-empty paint view yields false.
     */
    val isStrokeEmpty: Boolean
        get() = !(mPaintView?.isContentEmpty() == false)

    override fun isOverScrolling(): Boolean {
        return mRichEditor?.bounceView?.isOverScrolling() ?: false
    }

    open fun navigationAction() {
        autoSavePaintVersion()

        if (mRichEditor?.needSaveComplete() == true) {
            NoteLoggers.basic.log(3, TAG, "navigationAction saveNoteByCompleteImageOnClick")
            saveNoteByCompleteImageOnClick()
        }

        mCoverDoodlePresenter?.setSaveWithNode(false)
        if (SpeechAgentFactory.hasAgentTypeTwo()) {
            voiceDestroy()
            mIsShowVioceToast = false
        }

        // Leaving while inserts are still counted as pending would drop them, so navigation is
        // refused and a loading toast is shown instead; the user must retry after the count
        // returns to zero.
        if (insertAtomicInteger.get() > 0) {
            NoteLoggers.basic.log(3, TAG, "navigation insertAtomicInteger = " + insertAtomicInteger.get())
            ToastUtils2.showFragmentToastWithDuration(this, R.string.skin_preview_loading, Toast.LENGTH_SHORT)
            return
        }
        // Checked before the AIGC state: while the kit panel is alive the rewrite dialog is shown
        // with code 37 and navigation stops here.
        if (KitPanelStateManager.isKitPanelAlive().value == true) {
            NoteLoggers.basic.log(3, TAG, "navigationAction aikit is showing")
            lifecycleScope.launch {
                showAiRewriteDialog(37)
            }
            return
        }
        val mCurrentAigcState = sharedViewModel.getCurrentNoteAigcState()
        NoteLoggers.basic.log(
            3, TAG,
            "navigationAction state=$mCurrentAigcState,byUser=$confirmStopAigcByUser"
        )
        // Blocks leaving during any non-idle AIGC state unless the user already confirmed stopping
        // it, and always blocks during the replace animation, even after that confirmation.
        if (mCurrentAigcState != AIGCState.STATE_IDLE && !confirmStopAigcByUser
            || interceptBackPressWhenAigcReplaceAnimation
        ) {
            lifecycleScope.launch {
                showAiRewriteDialog(33)
            }
            return
        }

        val parentActivity = getActivity()
        val isTaskRoot: Boolean = parentActivity?.isTaskRoot ?: false
        val isOnlyShowingDetail: Boolean =  this.activity is MainActivity && sharedViewModel.isOnlyShowingDetail.value == true
        // In a compact window, when this activity is the task root and shown as one pane of a
        // two-pane layout or as detail only, back returns to the list pane instead of closing the
        // note.
        if (ResponsiveUiHelper2.isCompactWindow(this.activity, null) && isTaskRoot && (twoPane  || isOnlyShowingDetail)) {
            NoteLoggers.basic.log(
                3, TAG,
                "small screen back activity:" + this.activity + ", twoPane=" + twoPane + ", isOnlyShowingDetail=" + isOnlyShowingDetail
            )

            mRichEditor?.mToolbar?.onShow()
            val mainActivity: MainActivity? = this.activity as? MainActivity
            mainActivity?.changeDividerGuideLine()
        } else {
            doClickOpenFullNote()
        }
    }

    public fun notifyPicSaveComplete(richNoteId: String,attachmentId: String?){
        // Sent through LocalBroadcastManager, so only receivers registered in this process see it;
        // the attachment extra is omitted entirely when there is no attachment id.
        val intent = Intent("oplus.intent.action.SAVE_PICTURE_COMPLETE")
        intent.putExtra("noteGuid",richNoteId)
        if (attachmentId != null) {
            intent.putExtra("attachmentId",attachmentId)
        }
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent)
    }


    override fun lastEmptyTextClick(pos: String, fromEditor: Int) {
        NoteLoggers.basic.log(3, TAG, "lastEmptyTextClick")
        lifecycleScope.launch {
            doTextClick(pos, fromEditor)
        }
    }


    fun notifyNoteDataChanged(intent: Intent) {
        NoteLoggers.basic.d(TAG, "notifyNoteDataChanged $twoPane")
        // Data-change notifications are ignored outside two-pane mode.
        if (!twoPane) {
            return
        }
        lifecycleScope.launch {
            // A newer notification cancels a body still running from an earlier one, so rapid
            // updates apply only the latest intent.
            notifyNoteDataChangedRunner.cancelPreviousThenRun { notifyNoteDataChangedBody(intent) }
        }
    }

    /**
     * Returns null when the file is missing, when decoding fails or throws, so callers must handle
     * null.
     */
    fun loadBitmapFromPath(imagePath: String): Bitmap? {
        try {
            // 确保文件存在
            val imageFile = File(imagePath)
            if (!imageFile.exists()) {
                NoteLoggers.basic.e(TAG, "File does not exist: $imagePath")
                return null
            }

            // 配置BitmapFactory选项
            val options = BitmapFactory.Options().apply {
                // 只获取图像尺寸而不加载实际图像
                inJustDecodeBounds = true
            }

            // 首次解码，只获取图像尺寸
            BitmapFactory.decodeFile(imagePath, options)

            // 计算适当的inSampleSize以减少内存使用
            val maxDimension = 4096  // 最大尺寸限制
            // The bounds-only pass filled in the image's width and height, which the sample size
            // is computed from before the real decode.
            options.inSampleSize = calculateInSampleSize(options, maxDimension, maxDimension)

            // 设置为false以解码实际图像
            options.inJustDecodeBounds = false

            // 加载降采样后的Bitmap
            return BitmapFactory.decodeFile(imagePath, options)

        } catch (e: Exception) {
            NoteLoggers.basic.e(TAG, "Error loading bitmap: ${e.message}")
            return null
        }
    }


    fun jumpToFullPageInTwoPane(){
        jumpToTwoPane = true
        // Read on the calling thread before switching to IO, so the value saved reflects the cover
        // state at the moment of the jump.
        val isCoverPaintEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty
        val nowWebViewContainer = getWebViewContainer()
        if (nowWebViewContainer != null) {
            NoteLoggers.basic.log(3, TAG, "updateRichData webViewContainer not null, twoPane=$twoPane")
            // GlobalScope keeps the save running even if this fragment's lifecycle ends during the
            // jump.
            GlobalScope.launch(Dispatchers.IO){
                mViewModel.updateRichData(this@WVNoteViewEditFragment, nowWebViewContainer, isCoverPaintEmpty, this@WVNoteViewEditFragment)
            }
        }else{
            NoteLoggers.basic.e(TAG, "updateRichData webViewContainer null")
        }
    }

    fun needClearFocus(): Boolean {
        // Focus is kept while an AIGC dialog or process, an AIGC-hidden soft input, or the speech
        // dialog is active; any one of them returns false.
        return !getMUiHelper().isAigcDialogShowing() && !mViewModel.aigcInProcess && !isAigcHideSoftInput && !isShowSpeechDialog
    }

    fun needKeepFocusAtStop(): Boolean {
        // Focus is kept when either tool panel is visible and fully slid in (translationY 0), or
        // when edit mode shows the toolbar extra panel.
        if (tableColorToolPanel != null && tableColorToolPanel!!.visibility == View.VISIBLE
            && tableColorToolPanel!!.translationY == 0f ||
            (richTextToolPanel != null && richTextToolPanel!!.visibility == View.VISIBLE
                    && (richTextToolPanel?.translationY ?: 0f) == 0f) ||
            (mViewModel.mCurrentUiMode.isEditMode() && mRichEditor?.isShowToolbarExtraPanel() == true)
        ) {
            return true
        }
        return false
    }

    fun notifyContentChanged(richNote: RichNote?, shouldNotifyDataChange: Boolean) {
        NoteLoggers.basic.log(3, TAG, "notifyContentChanged")
        this.updateMenus()
        this.updateAlarmTime()
        // Menus and alarm time refresh on every call; the heavier content reload runs only when a
        // note is given and a data change is requested.
        if (!shouldNotifyDataChange || richNote == null) {
            return
        }
        updateCoverDoodle()
        updateScaleAndWebViewWidth(true)
        // 这里可以使用 mViewModel.mRichData 来获取最新的富笔记数据
        val mRichData = mViewModel.mRichData
        // The view model's rich data is used rather than the passed note, and a null value ends
        // the refresh after cover and scale were already updated.
        if (mRichData == null) {
            return
        }
        this.mAdapter?.mRichData = mRichData
        // Skin is applied before content is initiated so the reload renders with the note's
        // current skin.
        mViewModel.changeSkin(mRichData.metadata.skinId)
        initiateContent(richData = mRichData, isUpdate = true, addUpdateCallback = true) {
            NoteLoggers.basic.log(3, TAG, "notifyContentChanged content initiated, skinId=${mRichData.metadata.skinId}")
        }
        this.setSummaryEntity()
    }
}
