package com.nearme.note.activity.richedit

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.activity.result.GetMultipleMedia
import com.nearme.note.activity.result.MediaPickRequest
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.encrypt.EncryptedHelper
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.renderer.EditPageSkinRenderer
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.WindowInsetsUtil
import com.ixlalor.note.R
import com.oplus.anim.DefaultNoteType
import com.oplus.note.logger.NoteLogger
import com.oplus.note.permission.PermissionManager
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.richtext.editor.undo.UndoManager
import java.lang.ref.WeakReference

open class NoteViewEditFragment :
    FolderPanelHostFragment(),
    DialogFactory.DialogOnClickListener {
    /**
     * Skin related elements
     */
    private var skinRenderer: EditPageSkinRenderer? = null

    private var keyboard = 0

    private var mSmallestScreenWidthDp = 0
    private var mScreenW = 0
    private var mScreenH = 0
    private var mRotation = 0
    private var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null
    private var albumResultLauncher: ActivityResultLauncher<MediaPickRequest>? = null
    private val encryptedActivityResultProcessor = EncryptedActivityResultProcessor<NoteViewEditFragment?>()
    private var encryptType = 0
    /**
     * Kept as a field so the same listener instance can be removed from SplitScreenDataSyncManager
     * later.
     */
    private val onDataSyncListener = SplitScreenDataSyncListener(this)

    private var mRectScrollY = 0f
    private var mTextLineHeight = 0
    private var mShareBtn: MenuItem? = null
    private var mSkinBtn: MenuItem? = null
    private var mMoveFolder: MenuItem? = null
    private var mEncryptBtn: MenuItem? = null
    private var mRemindBtn: MenuItem? = null
    private var mTopNoteBtn: MenuItem? = null
    private var mAddWidgetBtn: MenuItem? = null
    private var mRecordLanguageBtn: MenuItem? = null
    private var mDeleteNoteBtn: MenuItem? = null
    private var mRecoverBtn: MenuItem? = null
    private var mDeleteCompletelyBtn: MenuItem? = null
    private var mVoiceMenu: MenuItem? = null
    private var mPaintMenu: MenuItem? = null
    private var mRichTextMenu: MenuItem? = null
    private var mTodoMenu: MenuItem? = null
    private var mRedoMenu: MenuItem? = null
    private var mUndoMenu: MenuItem? = null
    private var mContentSearchMenu: MenuItem? = null
    var mEditCompleteImage: ImageView? = null
    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null
    var mIsAbnormalEnd: Boolean = false
    var openFullPageHelper: OpenFullPageHelper? = null
    private var mSavedState = false

    /**
     * Forwards split-screen clicks through a weak reference so the listener never keeps a
     * destroyed fragment alive; once the fragment is collected, clicks are dropped.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        @JvmField
        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance?, trigger: MultiWindowTrigger?) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NoteLogger.logger.log(3, "NoteViewEditFragment", "--onCreate--")

        this.initPreEditableForSave()

        permissionManager = PermissionManager(this)

        if (ConfigUtils.isSupportOverlayPaint()) {
            WindowInsetsUtil.setDefaultConfig(getContext())
        }

        val isDarkMode = DarkModeUtil.isDarkMode()
        // The default paint colour is reset only when the dark-mode state differs from the one
        // last recorded, so a plain recreation keeps the user's chosen colour.
        if (CoverDoodlePresenter.currentIsDarkMode != isDarkMode) {
            CoverDoodlePresenter.currentIsDarkMode = isDarkMode
            CoverDoodlePresenter.fisrtSetDefaultPaintColor = true
        }

        // The edit-complete button shows while editing or when asked to, but stays hidden whenever
        // split screen has disabled editing.
        this.setOnEditCompleteListener { shouldShow ->
            mEditCompleteImage?.setVisibility(if ((shouldShow || mViewModel.mCurrentUiMode.isEditMode) && !mSplitScreenHelper.mDisableWhenSplitScreen) View.VISIBLE else View.GONE)
        }

        mScreenW = resources.configuration.screenWidthDp
        NoteLogger.logger.log(3, "NoteViewEditFragment", "mScreenW: " + mScreenW)
        mScreenH = resources.configuration.screenHeightDp
        // After a process or configuration recreation the page always reopens in view mode, and
        // the edit-complete button is hidden until the user edits again.
        if (savedInstanceState != null) {
            mSavedState = true
            mViewModel.mCurrentUiMode.enterViewMode()
            mOnEditCompleteListener?.invoke(false)
        }
        mUndoManager = UndoManager()
        skinRenderer = EditPageSkinRenderer()
        mTextLineHeight = getResources().getInteger(R.integer.color_edit_text_line_height)
        // Falls back to -1 when there is no activity or display, so a later rotation comparison
        // treats the first real value as a change.
        mRotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1
        keyboard = getResources().getConfiguration().keyboard
        mSmallestScreenWidthDp = getResources().getConfiguration().smallestScreenWidthDp

        registerLocalReceiver()
        registerTimeChangeReceiver()

        mViewModel.mCurrentUiMode.setMultiWindow(isInMultiWindowMode())

        // 注册talkback状态监听器
        registerTalkbackObserver()

        // Falls back to the default note type so the menu type checks never see an unset value.
        if (mNoteType == null) {
            mNoteType = DefaultNoteType()
        }

        this.startAutoSaveTask()

        mSplitScreenHelper.onCreate(requireActivity())
        SplitScreenDataSyncManager.addDataSyncListener(onDataSyncListener)
        // Marks the previous session as ended abnormally, since a saved state means the fragment
        // was torn down without a normal exit.
        if (savedInstanceState != null) {
            mIsAbnormalEnd = true
        }

        mRectScrollY = 0f

        // Result launchers must be registered during onCreate; registering after the fragment is
        // started throws.
        albumResultLauncher = registerForActivityResult(GetMultipleMedia()) { result -> this.onAlbumResult(result) }

        aigcDetailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result -> this.onAigcResult(result)
        }

        this.openFullPageHelper = OpenFullPageHelper(this)
        // Type 1 encrypts the note on success; types 0 and 2 close the page when verification fails
        encryptedActivityResultProcessor.setEncryptCallback { success: Boolean ->
            when (encryptType) {
                1 -> {
                    if (success) {
                        encryptRichNote()
                    }
                }

                // A failed verification for these types closes the whole activity, so the note
                // content is never left on screen.
                0, 2 -> {
                    if (!success) {
                        activity?.finish()
                    }
                }

                else -> {}
            }
        }
        audioPlayViewModel.registerTempCallBack(audioPlayerHelper.audioPlayerCallback)

        // Screenshots stay allowed on tab 1 or when the current folder is not encrypted; otherwise
        // they are blocked to keep encrypted content out of the recents list.
        sharedViewModel.currentTabIndex.observe(this, Observer<Int?> { tabIndex: Int? ->
            activity?.let {
                EncryptedHelper.setRecentScreenshotEnabled(it,
                    tabIndex == 1 || !noteBookViewModel.currentDetailFolderEncrypted
                )
            }
        })
    }

    private var mAddQuickNote: MenuItem? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items left from an earlier inflation so repeated calls do not duplicate the
        // menu.
        menu.clear()

        inflater.inflate(R.menu.menu_note_edit_bar, menu)

        mSkinBtn = menu.findItem(R.id.menu_skin)

        mShareBtn = menu.findItem(R.id.menu_send_note)
        mMoveFolder = menu.findItem(R.id.menu_move_folder)
        mEncryptBtn = menu.findItem(R.id.menu_encrypt)
        mRemindBtn = menu.findItem(R.id.menu_remind)
        mTopNoteBtn = menu.findItem(R.id.menu_top_note)
        mAddWidgetBtn = menu.findItem(R.id.menu_add_widget)
        // Type 2 keeps the recorder-language item; type 1 removes it; any other type or a null
        // note type leaves it in the menu without a cached reference.
        if (mNoteType?.getType() == 2) {
            mRecordLanguageBtn = menu.findItem(R.id.meun_recorder_language)
        } else if (mNoteType?.getType() == 1) {
            menu.removeItem(R.id.meun_recorder_language)
        }
        mDeleteNoteBtn = menu.findItem(R.id.menu_delete_note)
        mRecoverBtn = menu.findItem(R.id.menu_recover)
        mDeleteCompletelyBtn = menu.findItem(R.id.menu_delete_completely)
        mAddQuickNote = menu.findItem(R.id.menu_add_quick)
        mVoiceMenu = menu.findItem(R.id.menu_voice)
        mVoiceMenu?.let { setVoiceIcon(it) }
        mPaintMenu = menu.findItem(R.id.menu_paint)
        mCameraMenu = menu.findItem(R.id.menu_camera)
        mRichTextMenu = menu.findItem(R.id.menu_rich_text)
        mTodoMenu = menu.findItem(R.id.menu_todo)
        mRedoMenu = menu.findItem(R.id.menu_redo)
        mUndoMenu = menu.findItem(R.id.menu_undo)
        mContentSearchMenu = menu.findItem(R.id.menu_content_search)

        // Undo and redo start enabled only if the undo manager already holds history, which after
        // recreation is a fresh, empty manager.
        if (mUndoMenu != null) {
            mUndoMenu!!.setEnabled(mUndoManager.canUndo())
        }
        if (mRedoMenu != null) {
            mRedoMenu!!.setEnabled(mUndoManager.canRedo())
        }

        // Recover and delete-completely are hidden here, before updateMenus runs, which can then
        // show them for notes where they apply.
        if (mRecoverBtn != null) {
            mRecoverBtn!!.setVisible(false)
        }
        if (mDeleteCompletelyBtn != null) {
            mDeleteCompletelyBtn!!.setVisible(false)
        }

        updateMenus()
        updateRedDot()
    }

    private var mCameraMenu: MenuItem? = null

    private var mNoteType: RichEditNoteType? = null

    private var permissionManager: PermissionManager? = null
}
