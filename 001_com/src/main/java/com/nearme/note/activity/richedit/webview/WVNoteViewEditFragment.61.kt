package com.nearme.note.activity.richedit.webview

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.Surface
import android.widget.ImageView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.OpenFullPageHelper
import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.nearme.note.activity.richedit.SplitScreenDataSyncManager
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.UrlContentGetter
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.renderer.EditPageSkinRenderer
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.DebounceHelper
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.ResourceUtils
import com.nearme.note.util.postValueSafe
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFontManagerProxy
import com.oplus.note.permission.PermissionManager
import com.oplus.note.utils.SysDragManager
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.richtext.editor.view.widget.EditActionListener
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {

    /** 是否从保存的状态恢复 */
    private var mSavedState: Boolean = false

    private var mRectScrollY = 0f

    private var keyboard = 0
    private var mSmallestScreenWidthDp: Int = 0
    private var mScreenW: Int = 0
    private var mScreenH: Int = 0

    private lateinit var encryptedActivityResultProcessor: EncryptedActivityResultProcessor<WVNoteViewEditFragment>

    private var mRotation = Surface.ROTATION_0

    internal lateinit var menuHelper: ToolbarMenuItemHelper private set
    private lateinit var mOldPathsToDelete: MutableSet<String>
    private lateinit var onDataSyncListener: WVSplitDataSyncListenerImpl
    private var sysDragManager: SysDragManager? = null
    private var stylusHelper: StylusConnectHelper? = null

    internal lateinit var urlGetDebounceHelper: DebounceHelper

    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /** 检查权限辅助类 */
    private var permissionManager: PermissionManager? = null

    private var webUndoManager: UndoManager2? = null

    private var contentHasTableObserved = false

    private var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null
    private var aigcTextReWriteListener: EditActionListener? = null
    private var isFromQuickCard = false
    private var mAddQuickNote: MenuItem? = null
    private var mContentSearchMenu: MenuItem? = null
    private var mDeleteCompletelyBtn: MenuItem? = null
    private var mIsAbnormalEnd = false
    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null
    private var mRecoverBtn: MenuItem? = null
    private var mRedoMenu: MenuItem? = null
    private var mSettingMenu: MenuItem? = null
    private var mTextLineHeight = 0
    private var mUndoMenu: MenuItem? = null
    private var mVoiceMenuImgPad: ImageView? = null
    private var openFullPageHelper: OpenFullPageHelper? = null
    private var renderSkinDebounceHelper: DebounceHelper? = null
    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null
    private var skinRenderer: EditPageSkinRenderer? = null
    private var urlContentGetter: UrlContentGetter? = null

    override fun onContactCallClick(phone: String?) {
        lifecycleScope.launch {
            handleContactCallClick(phone, this@WVNoteViewEditFragment)
        }
    }

    override fun onContactSaveClick(
        phone: String?,
        name: String?,
        company: String?,
        position: String?
    ) {
        lifecycleScope.launch {
            handleContactSaveClick(phone, name, company, position, this@WVNoteViewEditFragment)
        }
    }

    override fun onContentCountChange(textLength: Int, attachCount: Int) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "onContentCountChange: textLength = $textLength attachCount = $attachCount")

        lifecycleScope.launch {
            setTextLength(textLength)
            mViewModel.hasAttach = attachCount > 0
            mViewModel.mRichData?.contentCharCount = textLength
            mViewModel.mRichData?.attachmentCount = attachCount
            // Records the first length reported for an existing note as the original count, but
            // only while the original count is still -1 and the reported length is not negative.
            // This gives later comparisons a baseline without overwriting a real stored value.
            if (!mViewModel.mIsCreateNote && getContentCount(mViewModel.mOriginalRichData) == -1 && textLength >= 0) {
                mViewModel.mOriginalRichData?.contentCharCount = textLength
            }
            onTextChange()
        }
    }

    override fun onContentFocus(focus: Boolean) {
        // Repeated focus reports with the same value are dropped, so the handler runs once per
        // real change. The field starts as null, so the first report always gets through, whether
        // it is true or false.
        if (isContentFocus == focus) return
        isContentFocus = focus
        lifecycleScope.launch {
            handleContentFocus(focus, this@WVNoteViewEditFragment)
        }
    }

    private var isContentFocus: Boolean? = null
    override fun onContentHasTable(hasTable: Boolean) {
        // Compared before the view model is updated, so the value reflects the previous table
        // state.
        val hasTableChange = hasTable != mViewModel.contentHasTable
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "onContentHasTable $hasTable hasTableChange=$hasTableChange")
        mViewModel.contentHasTable = hasTable
        // 表格状态已被观察或发生变化时，刷新工具栏菜单状态
        if (contentHasTableObserved || hasTableChange) {
            lifecycleScope.launch(Dispatchers.Main) {
                updateToolBarMenuEnable()
            }
        }
        // The observed flag applies to one callback only. Clearing it here means later calls
        // refresh the menu only when the table state actually flips.
        contentHasTableObserved = false
    }

    override fun onContentJsonUpdate(json: String) {
        mViewModel.tiptapContentJson = json
        PaintNoteStatisticsHelper.onBlockOperation(context, 3)
        NoteLoggers.tSaveLogger.d("WVNoteViewEditFragment", "--set--richNoteOperation ++$")
        // Each JSON update counts as one operation, so save logic can tell the content has changed
        // since the last save.
        mViewModel.richNoteOperation = mViewModel.richNoteOperation + 1
    }

    override fun onContentLineHeightChange(height: Int) {
        // The editor reports height in density-independent units; multiplying by density gives
        // pixels. For example, 24 at density 3.0 gives 72.
        mViewModel.contentLineHeight.postValueSafe(
            height.times(UiHelper.getDensity()))
    }

    override fun onCopyViewClick(text: String) {
        lifecycleScope.launch {
            handleCopyViewClick(text, this@WVNoteViewEditFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initQuickCard()
        initQuickNote()
        //每次onCreate()后，重新置空
        mOldPathsToDelete.clear()

        permissionManager = PermissionManager(this)

        val isDarkModeNow = DarkModeUtil.isDarkMode(context)
        // The doodle presenter holds the dark-mode state globally. When the theme differs from the
        // last recorded one, the default paint colour is reset so it matches the new theme.
        if (CoverDoodlePresenter.currentIsDarkMode != isDarkModeNow) {
            CoverDoodlePresenter.currentIsDarkMode = isDarkModeNow
            CoverDoodlePresenter.fisrtSetDefaultPaintColor = true
        }
        aigcTextHelper.setAIKitRequestCallback(lifecycle)
        initFontList()
        if (aigcTextHelper.isAIUnavailable()) aigcTextHelper.registerAISupportLocalReceiver()
        setOnEditCompleteListener {
            this.onEditComplete()
        }

        mScreenW = resources.configuration.screenWidthDp
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "-- onCreate-- mScreenW: $mScreenW --${this@WVNoteViewEditFragment} ${resources.configuration.smallestScreenWidthDp}")
        mScreenH = resources.configuration.screenHeightDp
        //恢复状态
        if (savedInstanceState != null) {
            // 标记为从保存的状态恢复
            mSavedState = true
            // A restored fragment always reopens in view mode and reports edit completion with
            // false, so the user does not land in editing after a recreate.
            mViewModel.mCurrentUiMode.enterViewMode()
            mOnEditCompleteListener?.invoke(false)
            var isFlipFontNow = false
            // A flip font was in use when the state was saved. If the font check now reports false
            // or throws, the app has switched back to the system font, so a flag is set for
            // resource handling.
            if (savedInstanceState.getBoolean("flip_font", false)) {
                runCatching {
                    OplusFontManagerProxy.isFlipFontUsed2()
                }.onSuccess {
                    isFlipFontNow = it
                }
                if (!isFlipFontNow) {
                    NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "onCreate: switch to system font from third font")
                    ResourceUtils.setSwitchToSystemFontFromThird(true)
                }
            }
        }
        checkGalnoliaPlugin()

        skinRenderer = EditPageSkinRenderer()

        mTextLineHeight = resources.getInteger(R.integer.color_edit_text_line_height)

        // If there is no activity or display, -1 is stored, which matches none of the Surface
        // rotation constants.
        mRotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1

        keyboard = resources.configuration.keyboard
        mSmallestScreenWidthDp = resources.configuration.smallestScreenWidthDp

        // Both helpers use a 100 ms window tied to the lifecycle scope, so pending work is dropped
        // when the fragment is destroyed.
        renderSkinDebounceHelper = DebounceHelper(100L, lifecycleScope)

        urlGetDebounceHelper = DebounceHelper(100L, lifecycleScope)

        urlContentGetter = UrlContentGetter(this, urlContentSearchCallback = urlContentSearchCallback)
        registerLocalReceiver()
        registerAttachmentInsertCallback()
        registerTimeChangeReceiver()
        mViewModel.mCurrentUiMode.setMultiWindow(isInMultiWindowMode())
        registerTalkbackObserver()
        registerChooseNotebookListener()
        startAutoSaveTask()
        mSplitScreenHelper.onCreate(requireActivity())
        SplitScreenDataSyncManager.addDataSyncListener(onDataSyncListener)

        // Any restore from saved state is treated as an abnormal end of the previous instance.
        if (savedInstanceState != null) {
            mIsAbnormalEnd = true
        }
        mRectScrollY = 0f

        // The launcher is registered in onCreate because Activity Result API registration must
        // happen before the fragment is started.
        aigcDetailLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback {
                // On OK the edited content is captured again. Any other result, including a null
                // result, removes the write info and sends the cancel event.
                if (it?.resultCode == Activity.RESULT_OK) {
                    NoteLoggers.textAiLogger.d("WVNoteViewEditFragment", "Back from aigc detail page!")
                    lifecycleScope.launch {
                        noteBodyEditor?.captureContent(MD)
                    }
                } else {
                    NoteLoggers.textAiLogger.d("WVNoteViewEditFragment", "User canceled in aigc detail, remove type!!!")
                    lifecycleScope.launch {
                        noteBodyEditor?.removeWriteInfo()
                        sendActives1101(context)
                    }
                }
            }
        )


        networkCallback = createNetworkCallback()
        NetworkUtils.startNetworkMonitoring(context, networkCallback)

        openFullPageHelper = OpenFullPageHelper(this)
        aigcTextReWriteListener = createAigcTextReWriteListener(this)
        encryptedActivityResultProcessor.setEncryptCallback {
            doWhenAddEncryptCallback()
        }
        // Both of these are left null when there is no context; the same applies to the format
        // menu manager below when there is no activity.
        sysDragManager = context?.let { SysDragManager(it, lifecycle) }
        stylusHelper = context?.let { StylusConnectHelper(it,lifecycle) }

        val activity = activity
        richTextFormatOptionMenuManager = if (activity != null) {
            RichTextFormatOptionMenuManager(activity, lifecycleScope)
        } else {
            null
        }
        aigcTextHelper.quitRewrite()
        AiPaintManager.init(MyApplication.application)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared first so that inflating again on refresh does not duplicate items.
        menu.clear()
        inflater.inflate(R.menu.menu_note_edit_bar, menu)
        findShareAndMoreMenu(menu,isFromQuickCard)
        menuHelper = ToolbarMenuItemHelper(menu)
        mRecoverBtn = menu.findItem(R.id.menu_recover)
        mDeleteCompletelyBtn = menu.findItem(R.id.menu_delete_completely)
        mAddQuickNote = menu.findItem(R.id.menu_add_quick)
        if (ToolbarMenuItemHelper.isSimplifiedOrTraditionalChinese()) {
            mVoiceMenuImgPad?.setImageResource(R.drawable.color_menu_ic_voice_word_selector)
        } else {
            mVoiceMenuImgPad?.setImageResource(R.drawable.color_menu_ic_voice_selector)
        }
        mRedoMenu = menu.findItem(R.id.menu_redo)
        mUndoMenu = menu.findItem(R.id.menu_undo)
        mSettingMenu = menu.findItem(R.id.menu_setting)
        mSettingMenu?.let {
            // Settings is shown only for regular notes that are not in the recycle bin. A missing
            // recycle time counts as 0, meaning the note is not recycled.
            val isNormalNote = this !is WVQuickNoteViewEditFragment && (mViewModel.mRichData?.metadata?.recycleTime ?: 0L) == 0L
            it.isVisible = isNormalNote
        }
        mContentSearchMenu = menu.findItem(R.id.menu_content_search)
        // With no undo manager, both undo and redo stay disabled.
        mUndoMenu?.isEnabled = webUndoManager?.canUndo() == true
        val canNotRedo = webUndoManager?.canRedo() != true
        mRedoMenu?.isEnabled = !canNotRedo
        // Recover and delete-completely always start hidden here; updateMenus may change what is
        // shown afterwards.
        mRecoverBtn?.isVisible = false
        mDeleteCompletelyBtn?.isVisible = false
        updateMenus()
    }

}
