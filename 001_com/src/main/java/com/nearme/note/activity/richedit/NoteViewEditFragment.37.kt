package com.nearme.note.activity.richedit

import android.text.Editable
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.tooltips.COUIToolTips
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.SpotlightView
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.permission.PermissionManager
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.note.view.dialog.DialogRunner
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.undo.UndoManager
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import java.io.File

/**
 * Holds the shared views, menu items and state for the note edit screen. It is open so subclasses
 * can build on these fields.
 */
open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    var mRichEditor: RichEditor? = null
    var mRichLinearLayout: View? = null
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException instead of
     * yielding null like the nullable fields around it.
     */
    lateinit var mUndoManager: UndoManager
    var mAdapter: RichAdapter? = null
    var mUndoBtn: ImageView? = null
    var mRedoBtn: ImageView? = null
    var mPaintView: CoverPaintView? = null
    var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    var mRectScrollY = 0f
    var mScreenW = 0
    var mScreenH = 0
    var mEditFrame: FrameLayout? = null
    var mTipsContainer: View? = null// 提示layout
    var mTipsBack: View? = null// 返回按钮
    var mNavigationBarInsetsBottom = 0
    var hasOffset = false
    var insertPicStartY = 0f
    var insertPicPosition = 0
    var mIsTextDark = false
    var mToolBar: COUIToolbar? = null
    var mContent: ContentFrameLayout? = null
    var mOverFlowButton: View? = null
    var mStatusBarHeight = 0
    /**
     * Open so subclasses can supply their own value; it starts at zero.
     */
    open var flagSoftInputBefore = 0
    var moveInterpolator: COUIMoveEaseInterpolator? = null
    var mCOUIToolTips: COUIToolTips? = null
    var mNoteType: RichEditNoteType? = null

    var mTopExtraView: ImageView? = null

    var searchOperationController: SearchOperationController? = null
    var mSkinLayout: View? = null
    var mSkinBtn: MenuItem? = null
    var mSkinView: SpotlightView? = null
    /**
     * Unlike most fields here it is created with the fragment, yet stays nullable, so callers
     * still have to handle null after it is cleared.
     */
    var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = NoteViewEditFakeCurrentScreenHelper()
    var isPadOrExport = false


    var permissionManager: PermissionManager? = null

    var mRichRecyclerView: RichRecyclerView? = null

    /**
     * Posting to the recycler view defers the action until after the current layout pass, so
     * margins are measured against laid-out views. If the recycler view is not set yet, nothing is
     * posted and the call is dropped rather than queued.
     */
    fun setPaintViewAndRecyclerViewMarginBottom() {
        mRichRecyclerView?.post(RichEditDelayedAction(this, 8))
    }

    var mImeHeight = 0
    var mDeleteNoteBtn: MenuItem? = null
    var mDeleteCompletelyBtn: MenuItem? = null
    var mRecoverBtn: MenuItem? = null
    var mShareBtn: MenuItem? = null
    var mEncryptBtn: MenuItem? = null
    var mMoveFolder: MenuItem? = null
    var mRemindBtn: MenuItem? = null
    var mTopNoteBtn: MenuItem? = null


    var mAddWidgetBtn: MenuItem? = null

    var mAddQuickNote: MenuItem? = null

    var mUndoMenu: MenuItem? = null
    var mRedoMenu: MenuItem? = null
    var mPaintMenu: MenuItem? = null
    var mVoiceMenu: MenuItem? = null
    var mCameraMenu: MenuItem? = null
    var mContentSearchMenu: MenuItem? = null

    var mRichTextMenu: MenuItem? = null

    var mTodoMenu: MenuItem? = null

    var mMaskOcr: View? = null

    var mShareDialogRunner: DialogRunner? = null

    lateinit var audioPlayerHelper: NoteViewEditAudioPlayHelper
    lateinit var audioPlayViewModel: NoteViewEditAudioPlayViewModel

    /**
     * Both lateinit properties must be assigned before this is called, or Kotlin throws
     * UninitializedPropertyAccessException. The total duration reaches the view model before the
     * helper receives the paths.
     */
    fun setPlayInfo(
        audioUriPath: String,
        audioLrcPath: String,
        totalDuration: Long
    ) {
        audioPlayViewModel.setTotalDuration(totalDuration)
        audioPlayerHelper.setPlayInfo(audioUriPath, audioLrcPath)
    }

    var printText: Editable? = null
    var preEditable: Editable? = null
    var runner: DialogRunner? = null

    var localReceiver: LocalReceiver? = null
    var paintShareTime: Long = 0

    var pocketStudioWrapper: PocketStudioWrapper? = null



    var mSkinContentColor = 0

    var shareBtnTintIsBlack: Boolean? = null

    var mSavedState = false

    var saveingNoteAndDoodle = false


    var mIsShowVioceToast = false

    var historyInfo: ThirdLog? = null


    var guideCycleStylusStub: ViewStub? = null
    var guideCycleStylusClick: View? = null


    var mMaskScreen: NoteDetailMaskHelper? = null

    var imeVisible = false

    var mBackCloth: View? = null
    var mBackGround: LinearLayout? = null
    var mBottomCloth: View? = null
    var mBubbleTipAttachmentId: String? = null
    var mDocxFile: File? = null
    var mEditCompleteImage: ImageView? = null
    var mErrorCOUIToolTips: COUIDefaultTopTips? = null
    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    var mStartTime: Long = 0
    var recycledCallBack: ((String, Fragment) -> Unit)? = null

    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    /**
     * Passing null clears any listener set earlier.
     */
    fun setOnEditCompleteListener(listener: ((Boolean) -> Unit)?) {
        mOnEditCompleteListener = listener
    }

    /**
     * Every step of the chain is a safe call, so this silently does nothing when the editor, its
     * toolbar, the toolbar view or that item is absent. The flag is not kept here, so a call made
     * before the editor exists is lost and must be repeated.
     */
    fun setShotIntercept(shouldIntercept: Boolean) {
        // The flag goes to the editor toolbar's item with id 7
        mRichEditor?.mToolbar?.toolbarView?.getItemView(7)
            ?.setShouldIntercept(shouldIntercept)
    }

}
