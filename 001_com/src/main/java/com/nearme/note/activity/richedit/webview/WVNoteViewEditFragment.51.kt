package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.view.DragAndDropPermissions
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import androidx.activity.result.ActivityResultLauncher
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteViewEditAudioPlayViewModel
import com.nearme.note.activity.richedit.SplitScreenWatcher
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.export.ExportModelWrapper
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.InsertBatchAttachmentHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.touchshare.share.TouchShareManager
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.widget.EditActionListener
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import outline.helper.common.fragment.MessageBuilder

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    /**
     * Share callback for this note's rich data.
     */
    val callback: TouchShareManager.ShareCallback<RichNoteWithAttachments>

    val externalHelper: ExternalActionHelper

    private val webUndoManager: UndoManager2?

    var mPaintView: CoverPaintView? = null
    var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    var newPaintPresenter: NewPaintPresenter? = null

    val audioPlayViewModel: NoteViewEditAudioPlayViewModel by lazy {
        ViewModelProvider(this)[NoteViewEditAudioPlayViewModel::class.java]
    }

    private var twoPane: Boolean = false

    val audioPlayerHelper: WVNoteViewEditAudioPlayHelper by lazy { WVNoteViewEditAudioPlayHelper(this) }

    val aigcTextHelper: NoteViewEditAigcTextHelper by lazy {
        NoteViewEditAigcTextHelper(this, audioPlayViewModel)
    }

    val insertBatchImageUtils: InsertBatchAttachmentHelper by lazy { InsertBatchAttachmentHelper(this) }

    val docExportModelWrapper: ExportModelWrapper by lazy { ExportModelWrapper(this, "WebView") }

    internal var mASRAttachment: Attachment? = null

    var hasOffset = false
    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    var jumpToTwoPane = false

    var isImgInsertSaved = false

    var firstCreate: Boolean = false

    var coordinate: CoordinatorLayout? = null

    var lastAigcFromToolbar = false

    internal var fromVoiceInput = false

    var mAddQuickNote: MenuItem? = null

    var mAddWidgetBtn: MenuItem? = null

    var mErrorCOUIToolTips: COUIDefaultTopTips? = null

    var mTipsBack: View? = null

    var mTipsContainer: View? = null

    var ancher: View? = null

    open var flagSoftInputBefore: Int = 0

    /**
     * Counter shared by image insertion work running on insertPicSingleExecutors.
     */
    val insertAtomicInteger: AtomicInteger = AtomicInteger(0)

    /**
     * Starts as false.
     */
    val initJsContent: MutableLiveData<Boolean> = MutableLiveData(false)

    var guideCycleStylusStub: ViewStub? = null
    var guideCycleStylusClick: View? = null

    val encryptedActivityResultProcessor: EncryptedActivityResultProcessor<WVNoteViewEditFragment>

    var dropPermissions: DragAndDropPermissions? = null

    var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null

    var aigcTextReWriteListener: EditActionListener? = null

    var aikitSelectionInfo: SelectionInfo? = null

    var insertPicSingleExecutors: ExecutorService? = null

    var localReceiver: LocalReceiver? = null

    var cssProperty: CSSPropertyManager? = null

    var jobForInBlockHorizontalSliding: Job? = null

    internal var mAdapter: WVAdapter? = null

    var insertCallbackId: Int? = null

    var insertedPictureCount: Int = 0

    var lastScrollDy = 0

    fun dropUnsupportedDataInTable() {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "dropUnsupportedDataInTable")
            RichUiHelper.showToast(
                context?.applicationContext,
                R.string.only_text_content_is_supported_in_cells
            )
        }
    }

    fun enablePaintUndoManager(enable: Boolean) {
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragment", "enablePaintUndoManager, enable:$enable"
        )
        // When enabled, the paint presenter intercepts web undo/redo, and both undo and redo are
        // forced available. Its listener then refreshes the undo/redo enabled state, dark mode and
        // visibility on each change.
        if (enable) {
            newPaintPresenter?.setCanUndo(true)
            newPaintPresenter?.setCanRedo(true)
            webUndoManager?.setInterceptUndoManager(newPaintPresenter)
            newPaintPresenter?.setPaintCanUndoRedoListener {
                changeReUndoEnableState()
                changeReUndoDarkMode()
                updateReUndoVisibleAndEnable()
            }
        } else {
            // When disabled, the interception and the paint listener are cleared before the
            // undo/redo UI is refreshed, so the refresh reflects the web undo state. The refresh
            // is posted to the lifecycle scope, unlike the enable path where it runs from the
            // listener.
            webUndoManager?.setInterceptUndoManager(null)
            newPaintPresenter?.setPaintCanUndoRedoListener(null)
            lifecycleScope.launch {
                changeReUndoEnableState()
                changeReUndoDarkMode()
                updateReUndoVisibleAndEnable()
            }
        }
    }

    fun enterOverLayMode() {
        mViewModel.mCurrentUiMode.enterOverlayMode()
    }

    fun enterViewMode() {
        mViewModel.mCurrentUiMode.enterViewMode()
        // Entering view mode reports false to the edit-complete listener, if one is set.
        mOnEditCompleteListener?.invoke(false)
    }

    override fun exitOverlayModeFromJs(jsUiMode: String): Boolean {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "exitOverlayModeFromJs, jsUiMode:$jsUiMode, curr:${mViewModel.mCurrentUiMode.value}"
        )
        // While a span in the paint view is still being edited in overlay mode, the exit request
        // is refused and the UI mode stays unchanged.
        if (mViewModel.mCurrentUiMode.isOverlayMode
            && null != mPaintView
            && mPaintView!!.isSpanEditing()
        ) {
            return false
        }
        // The mode switch is posted to the lifecycle scope, and the fragment is checked for
        // validity first. The callback can arrive after the fragment is detached, and the true
        // result is returned before the switch happens.
        lifecycleScope.launch {
            if (MessageBuilder.isFragmentValid(this@WVNoteViewEditFragment)) {
                mViewModel.mCurrentUiMode.enterViewMode()
            }
        }
        return true
    }

    override fun findFirstPngFileWithPrefix(
        directory: String,
        prefix: String
    ): String {
        return com.nearme.note.util.findFirstPngFileWithPrefix(directory, prefix)
    }

    internal fun finishInternal() {
        mViewModel.clearCache()
        // The note is unregistered under this fragment's hashCode string, which must match the key
        // it was registered with.
        SplitScreenWatcher.removeNote(hashCode().toString())
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "finishInternal $twoPane")
        // In single-pane mode the hosting activity is finished. In two-pane mode the activity
        // stays alive and the fragment leaves the note by saving the doodle or jumping to the full
        // page instead.
        if (!twoPane) {
            aigcTextHelper.destroyCallBack()
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "finishInternal activity" + activity)
            activity?.finish()
        } else {
            lifecycleScope.launch {
                // The launched block can run after detach, so arguments and context are checked
                // before touching the presenter or showing a toast.
                if (arguments != null && context != null) {
                    // A pending doodle save takes priority. Without it, the jump to full page
                    // happens only once inserted images are saved; otherwise a "saving" toast is
                    // shown and the fragment stays put.
                    if (mCoverDoodlePresenter?.isNeedSaveDoodle() == true) {
                        saveDoodle(true)
                    } else if (isImgInsertSaved) {
                        jumpToFullPageInTwoPane()
                    } else {
                        ToastUtils2.showFragmentToastWithDuration(
                            this@WVNoteViewEditFragment,
                            R.string.paint_saving,
                            0
                        )
                    }
                }
            }
        }
    }

    override fun getAIGCCount(num: Int): String {
        return resources.getString(R.string.aigc_generation_count, num)
    }

    override fun getAigcGenerateBarHeight(): Int {
        return aigcTextHelper.getGenerateSnackBarHeight()
    }

    override fun getAndroidString(strName: String): String {
        // Returns an empty string when there is no context or the lookup throws. getIdentifier
        // returns 0 for an unknown name, and getString(0) throws, so that also yields an empty
        // string.
        context?.let {
            return try {
                val resourceId = it.resources.getIdentifier(strName, "string", it.packageName)
                it.getString(resourceId)
            } catch (e: Throwable) {
                ""
            }
        }
        return ""
    }

    open fun getAndroidVersion(): Int {
        return OplusBuildProxy.getCachedIntOrZero()
    }

    fun getCurrentDetailFolder(): Folder? {
        return noteBookViewModel.getCurrentDetailFolder()
    }

    @SuppressLint("ImplicitIntentDetector")
    open fun exitClipScreen() {
        if (mViewModel.needHideInputWhenOcr.value == true) {
            // Only the quick-note subclass closes the OCR screen. The flag is reset before the
            // broadcast so a repeated call does not send it again.
            if (this is WVQuickNoteViewEditFragment) {
                mViewModel.needHideInputWhenOcr.value = false
                LocalBroadcastManager.getInstance(requireContext())
                    .sendBroadcast(Intent("ocr_need_close"))
            }
        }
    }

    fun errorViewStubInflate() {
        val contentView: View = view ?: return
        // The stub is inflated only once. A second inflate throws because the stub has been
        // replaced, and that exception is swallowed. The lookups below run every time, so the
        // fields are filled even if the views were inflated earlier.
        if (mErrorCOUIToolTips == null) {
            try {
                (contentView.findViewById<View>(R.id.view_stub_error_des) as ViewStub).inflate()
            } catch (ex: Throwable) {

            }
        }
        mErrorCOUIToolTips = contentView.findViewById(R.id.error_des)
        mTipsBack = contentView.findViewById(R.id.tipsBack)
        mTipsContainer = contentView.findViewById(R.id.tips_container)
        // The skin is reapplied after inflating so the newly shown tip views pick up the current
        // note's skin; a null skin id is passed through as is.
        mViewModel.changeSkin(
            mViewModel.mRichData?.metadata?.skinId
        )
    }

    fun executeUpdateScaleAndWebViewWidth(shouldHide: Boolean, delay: Long) {
        // This uses a standalone main-thread scope, not lifecycleScope, so the update is not
        // cancelled when the fragment's lifecycle ends.
        CoroutineScope(Dispatchers.Main).launch {
            NoteViewMainUtils.updateScaleAndWebViewWidth(shouldHide, this@WVNoteViewEditFragment, delay)
        }
    }

}
