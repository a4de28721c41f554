package com.nearme.note.activity.richedit

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.tooltips.COUIToolTips
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.list.ChooseFolderPanelFragment
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.nearme.note.skin.SpotlightView
import com.nearme.note.thirdlog.ui.SummaryStateUiHelper
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.InsertBatchImageUtils
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.permission.PermissionManager
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.note.view.bubbletips.CallContentTipsManager
import com.oplus.note.view.dialog.DialogRunner
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.undo.UndoManager
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import note.common.ui.ext.FragmentExtensions
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

open class NoteViewEditFragment : FolderPanelHostFragment(),
    DialogFactory.DialogOnClickListener {

    lateinit var mUndoManager: UndoManager

    var mTodoMenu: MenuItem? = null

    var mPaintMenu: MenuItem? = null
    var mVoiceMenu: MenuItem? = null
    var mRichTextMenu: MenuItem? = null
    var mCameraMenu: MenuItem? = null
    var mUndoMenu: MenuItem? = null
    var mRedoMenu: MenuItem? = null
    var mSkinBtn: MenuItem? = null

    var mContentSearchMenu: MenuItem? = null
    var mTopNoteBtn: MenuItem? = null
    var mMoveFolder: MenuItem? = null
    var mShareBtn: MenuItem? = null
    var mEncryptBtn: MenuItem? = null
    var mRemindBtn: MenuItem? = null
    var mRecoverBtn: MenuItem? = null
    var mDeleteNoteBtn: MenuItem? = null
    var mDeleteCompletelyBtn: MenuItem? = null
    var mAddWidgetBtn: MenuItem? = null
    var mAddQuickNote: MenuItem? = null


    var mToolBar: COUIToolbar? = null
    var mBackGround: LinearLayout? = null
    var mRichLinearLayout: View? = null
    var mRichRecyclerView: RichRecyclerView? = null
    var mAdapter: RichAdapter? = null


    var mIsTextDark: Boolean = false

    var mErrorCOUIToolTips: COUIDefaultTopTips? = null
    var mCOUIToolTips: COUIToolTips? = null
    var mTipsContainer: View? = null

    var mTipsBack: View? = null
    var mBubbleTipAttachmentId: String? = null
    var mIsShowVioceToast: Boolean = false
    var mRichEditor: RichEditor? = null
        protected set
    var mMaskScreen: NoteDetailMaskHelper? = null
    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
        protected set
    var mPaintView: CoverPaintView? = null
        protected set

    var mShareDialogRunner: DialogRunner? = null


    var preEditable: Editable? = null

    var printText: Editable? = null

    var mMaskOcr: View? = null

    var mSavedState: Boolean = false

    var mContent: ContentFrameLayout? = null

    var mBackCloth: View? = null

    var mBottomCloth: View? = null
    var mEditFrame: FrameLayout? = null
    var mImeHeight: Int = 0
    var mNavigationBarInsetsBottom: Int = 0
    var mStatusBarHeight: Int = 0

    var mScreenW: Int = 0
    var mScreenH: Int = 0
    var twoPane: Boolean = false

    var mRedoBtn: ImageView? = null
    var mUndoBtn: ImageView? = null

    var mOverFlowButton: View? = null
        protected set

    // Looks up the toolbar's overflow view once and caches it
    val overFlowButton: View?
        get() {
            if (mOverFlowButton == null) {
                mToolBar?.let {
                    mOverFlowButton = GuideTipManager.getOverFlowView(
                        GuideTipManager.getColorActionMenuViewV6(
                            it
                        )
                    )
                }
            }
            return mOverFlowButton
        }

    var mEditCompleteImage: ImageView? = null

    var mSkinLayout: View? = null
    var mSkinView: SpotlightView? = null

    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null

    var mStartTime: Long = 0

    var mNoteType: RichEditNoteType? = null

    val mCallContentTipsManager: CallContentTipsManager by lazy {
        CallContentTipsManager(activity)
    }

    var paintShareTime: Long = 0

    val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(activity, this) }
    val mViewModel: NoteViewRichEditViewModel by viewModels()

    var insertPicStartY: Float = 0f
    var localReceiver: LocalReceiver? = null
    var mDocxFile: File? = null
    var mRectScrollY: Float = 0f
    var mSkinContentColor: Int = 0
    var mTopExtraView: ImageView? = null
    var moveInterpolator: COUIMoveEaseInterpolator? = null
    var permissionManager: PermissionManager? = null
    var pocketStudioWrapper: PocketStudioWrapper? = null
    var recycledCallBack: ((String, Fragment) -> Unit)? = null
    var runner: DialogRunner? = null
    var saveingNoteAndDoodle: Boolean = false
    var searchOperationController: SearchOperationController? = null
    var textSummaryWatcher: TextWatcher? = null
    val insertAtomicInteger: AtomicInteger = AtomicInteger()
    val mBubbleTipManager: BubbleTipManager by lazy { BubbleTipManager() }
    val insertBatchImageUtils: InsertBatchImageUtils by lazy { InsertBatchImageUtils(this) }
    val mUiHelper: NoteViewEditFragmentUiHelper by lazy { NoteViewEditFragmentUiHelper(this) }
    val summaryStateUiHelper: SummaryStateUiHelper by lazy { SummaryStateUiHelper(this) }
    val sharedViewModel: ActivitySharedViewModel by activityViewModels()
    val noteBookViewModel: NoteBookViewModel by activityViewModels()
    val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    var insertPicPosition: Int = 0
    var shareBtnTintIsBlack: Boolean? = null
    val mSplitScreenHelper: SplitScreenHelper by lazy { SplitScreenHelper(this) }
    val popToolKit: ToolKitPopupWindow by lazy { ToolKitPopupWindow(requireContext()) }
    val streamingAutoScrollListener: View.OnLayoutChangeListener
    val mOnDeleteVoiceAttachmentListener: RichAdapter.OnDeleteVoiceAttachmentListener

    fun getMuitAndZoomState() {
        NoteLogger.DEFAULT.log(3, "NoteViewEditFragment", "getMuitAndZoomState")
        val isInMultiWindowMode = isInMultiWindowMode()
        val isZoomWindow =
            AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
        mRichEditor?.setMultiWindow(isInMultiWindowMode)
        mRichEditor?.setMultiWindowWhenQuickEdit(isInMultiWindowModeForQuickEdit())
        mRichEditor?.setZoomWindow(isZoomWindow)
        mRichEditor?.updateLargeScreen(ScreenUtil.isLargeScreen(activity))
    }

    open fun getPhotoBtnView(flag: Boolean): View? {
        val cameraBtn = activity?.findViewById<View>(R.id.menu_camera)
        if (cameraBtn != null && cameraBtn.visibility == View.VISIBLE) {
            return cameraBtn
        }
        return mRichEditor?.mToolbar?.findToolbarView()?.findItemView(2)
    }

    override fun handleChooseFolderPanel(chooseFolderPanelFragment: ChooseFolderPanelFragment) {
        chooseFolderPanelFragment.setChangeFolderListener(object : ChooseFolderPanelFragment.ChangeFolderListener {

            override fun onFolderChanged(originFolderInfo: FolderInfo?, newFolder: FolderInfo) {
                if (!isAdded) {
                    return
                }
                DataStatisticsHelper.noteUserOps("NoteViewEditFragment", "01010202", mViewModel.mRichData?.metadata)
                StatisticsUtils.setEventMoveNote(context, 1)
                mViewModel.updateNoteEncrypt(FragmentExtensions.hostOf(this@NoteViewEditFragment), originFolderInfo, newFolder)
                mViewModel.mRichNoteFolderLiveData.value = Pair(newFolder.guid, newFolder.name)
                mNoteTimeLinearLayout?.let {
                    it.updateFolderName(mViewModel.mRichNoteFolderLiveData.value as Pair<String, String>)
                }
                saveNoteAndDoodle(updateTime = false)
                val toastStr = resources.getString(
                    (if (noteBookViewModel.operateType == 0) R.string.richnote_move_success_toast else R.string.already_set_to_private)
                ).format(FolderInfo.formatFolderName(context, newFolder.guid, newFolder.name))
                // 没有移动文件夹,则不弹出提示
                val fromFolderId = originFolderInfo?.guid
                if (fromFolderId == newFolder.guid && noteBookViewModel.operateType == 0) {
                    NoteLogger.DEFAULT.log(3, "NoteViewEditFragment", "move to same folder. ignore")
                } else {
                    Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show()
                }

                updateUIAboutEncrypt()
            }
        })

    }

}
