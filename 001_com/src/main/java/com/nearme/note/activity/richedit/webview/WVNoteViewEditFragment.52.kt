package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.NoteDetailMaskHelper
import com.nearme.note.activity.richedit.NoteViewEditFakeCurrentScreenHelper
import com.nearme.note.activity.richedit.NoteViewRichEditViewModel
import com.nearme.note.activity.richedit.PocketStudioWrapper
import com.nearme.note.activity.richedit.SplitScreenHelper
import com.nearme.note.external.result.impl.NewPaintResultHandler
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.past.ClipBoardNotePastManager
import com.nearme.note.util.AddonWrapper
import com.nearme.note.view.EditCompleteTextButton
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.note.view.bubbletips.CallContentTipsManager
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.RichTextCommands
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * 笔记的编辑页面Fragment
 */
@SuppressLint("RestrictedApi")
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    var mTipsBack  : View?=null
    val mBubbleTipManager by lazy {
        BubbleTipManager()
    }
    /**
     * Created once on first access and reused. Each finger touch on the paint surface is forwarded
     * to the toolkit view. Touches are dropped while no toolkit view is attached.
     */
    open val paintFingerTouchListener: FingerTouchListener by lazy {
        object : FingerTouchListener {
            override fun onTouchListener(event: MotionEvent) {
                if(this@WVNoteViewEditFragment.mToolkitView != null)
                    this@WVNoteViewEditFragment.mToolkitView?.notifyObserverOnTouchEvent()
            }

        }
    }
    val mCallContentTipsManager by lazy {
        CallContentTipsManager()
    }
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Kept as a Lazy rather than a delegate, so callers can check isInitialized() before use. The
     * first value access calls requireActivity(), which throws if the fragment is not attached to
     * an activity at that moment.
     */
    val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(requireActivity(), this) }

    /**
     * 目前显示的是搜索词id
     */
    var searchAttachmentId: String? = null
    /**
     * Created on first use and bound to this fragment instance.
     */
    val mNotePastManager by lazy { ClipBoardNotePastManager(this) }

    /**
     * Created on first use and bound to this fragment instance.
     */
    val recordDataTransformHelper by lazy { RecordDataTransformHelper(this) }

    /**
     * 时间日期显示区域
     */
    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    var mBackGround: LinearLayout? = null


    /**
     * 屏幕宽度。
     */
    var mScreenW = 0

    /**
     * 屏幕高度。
     */
    var mScreenH = 0

    var mStatusBarHeight = 0

    /**
     * 编辑区域。
     */
    var mEditFrame: FrameLayout? = null

    /**
     * Rich Editor,编辑服务及接口。
     */
    var mRichEditor: WVRichEditor? = null

    var mRichRecyclerView: WebView? = null
    var mRichLinearLayout: View? = null

    /**
     * 编辑的ViewModel
     */
    val mViewModel: NoteViewRichEditViewModel by lazy {
        // Scoped to this fragment rather than the activity, so each fragment instance gets its own
        // view model. It survives configuration changes of this fragment only.
        ViewModelProvider(this).get(NoteViewRichEditViewModel::class.java)
    }
    val noteBookViewModel by lazy {
        // Also fragment-scoped, so it is not the same instance as any activity-level notebook view
        // model.
        ViewModelProvider(this).get(NoteBookViewModel::class.java)
    }
    /**
     * 设置全局气泡，添加到卡片/清单的Item上
     */
    var mBubbleTipAttachmentId: String? = null

    /**
     * 确认编辑回调。
     */
    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null
    /**
     * 语音界面返回编辑页面的附件对象。
     */
    internal var mVoiceAttachment: Attachment? = null
    internal var mNewRecordDataAttachment: Attachment?=null
    var mVoicePictureAttachment:Attachment?=null

    var mStartTime: Long = 0
    var mShareDialogRunner: DelayDialogRunner? = null
    var mTopNoteBtn: MenuItem? = null
    var mErrorCOUIToolTips: COUIDefaultTopTips? = null

    var mDiffCOUIToolTips: COUIDefaultTopTips? = null
    var mNavigationBarInsetsBottom = 0

    var mDeleteNoteBtn: MenuItem? = null
    var mDeleteCompletelyBtn: MenuItem? = null
    var mRecoverBtn: MenuItem? = null
    var mSettingMenu: MenuItem? = null
    var mContentSearchMenu: MenuItem? = null
    var mMoveFolder: MenuItem? = null
    var mRemindBtn: MenuItem? = null
    var mShareBtn: MenuItem? = null
    var mUndoMenu: MenuItem? = null
    var mRedoMenu: MenuItem? = null

    /**
     * 3D壁纸皮肤选择按钮
     */
    var mSkinBtn: MenuItem? = null
    /**
     * 隐私笔记加密操作按钮
     */
    var mEncryptBtn: MenuItem? = null
    var mRecoverDialog: android.app.Dialog? = null

    var mOverFlowButton: View? = null

    // 首次获取时从toolbar中查找溢出菜单按钮并缓存
    val overFlowButton: View?
        get() {
            // The lookup is retried on each access until it finds a button. If the toolbar is not
            // set yet, or the lookup returns null, nothing is cached and the next call searches
            // again.
            if (mOverFlowButton == null) {
                val toolBar = mToolBar
                if (toolBar != null) {
                    mOverFlowButton = GuideTipManager.getOverFlowView(GuideTipManager.getColorActionMenuViewV6(toolBar))
                }
            }
            return mOverFlowButton
        }

    var mSkinLayout: View? = null

    /**
     * 3D壁纸皮肤工具栏内容区域文字颜色
     */
    var mSkinContentColor = -1

    var mToolBar: COUIToolbar? = null
    var mToolBarFrameLayout: FrameLayout? = null
    var mToolBarLayoutContainer: View? = null
    var mTopCloth: View? = null
    var mBackCloth: View? = null
    var mUndoBtn: ImageView? = null
    var mRedoBtn: ImageView? = null
    var mEditCompleteBtn: EditCompleteTextButton? = null

    /**
     * 编辑工具栏
     */
    var mToolBarLayout: RelativeLayout? = null
    //pad toolbar
    var mToolbarAnimOnPadHelper: WVToolbarAnimOnPadHelper? = null
    var mLargeToolbarLayoutRoot: View? = null
    var mLargeTopNormalToolbarLayout: LinearLayout? = null
    var mLargeTopTableToolbarLayout: LinearLayout? = null
    //语音图片按钮
    var mVoiceMenuImgPad: ImageView? = null
    //语音\图片扩展展开
    var mExtraMenuImgPad: ImageView? = null
    var mAiMenuImgPad: ImageView? = null
    var mPaintMenuImgPad: ImageView? = null
    var mQuickInputMenuImgPad: ImageView? = null
    var mMaskOcr: View? = null
    var mTodoMenuImgPad: ImageView? = null
    //格式设置弹窗
    var mRichMenuImgPad: ImageView? = null
    var mBoldMenuLayout: FrameLayout? = null
    var mItalicMenuLayout: FrameLayout? = null
    var mUnderlineMenuLayout: FrameLayout? = null
    var mStrikethroughMenuLayout: FrameLayout? = null
    var mPaintBucketMenuLayout: FrameLayout? = null
    var mContent: ContentFrameLayout? = null
    /**
     * 是否已经保存
     */
    var mSavedState : Boolean = false

    var mToolkitView: ToolkitView? = null

    var pocketStudioWrapper: PocketStudioWrapper? = null

    var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null
    var mMaskScreen: NoteDetailMaskHelper? = null

    /**
     * Created on first use. It holds a reference to this fragment, so it lives exactly as long as
     * the fragment does.
     */
    val mUiHelper by lazy {
        WVNoteViewEditFragmentUiHelper(this)
    }
    /**
     * True while the fragment is in its paused state, so work can tell a pause apart from normal
     * operation.
     */
    var onPausing = false
    internal var mIsShowVioceToast = false
    /**
     * 发送富文本编辑器命令接口,
     */
    var richTextToolItemClickListener: RichTextCommands? = null

    /**
     * Receives a string, the fragment and a flag.
     */
    var recycledCallBack: ((String, Fragment, Boolean) -> Unit)? = null

    /**
     * 富文本点击监听事件
     */
    open var optionClickListener: EditorActionListener? = null

    /**
     * tips的父容器
     */
    var mTipsContainer: View? = null

    //涂鸦
    var mPaintView: CoverPaintView? = null

    var paintTask: AtomicInteger? = null

    var recognizeResult: StringBuilder? = null

    var paintChangePair: Pair<String, String>? = null

    var mRect: String? = null

    var paintShareTime: Long = 0

    // NewPaintView 需要变量
    var newPaintPresenter: NewPaintPresenter? = null

    var newCoverPaintPresenter: NewPaintPresenter? = null
    /**
     * bottomSheetFragment弹起时的底部anchorView
     */
    var panelAnchorView: View? = null

    var pluginCopyDialog: Dialog? = null

    var mIsTextDark = false


    //CoverDoodle
    var mCoverPaintView: CoverPaintView? = null
    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    var needInsertEnd = false

    var mDocxFile : File? = null
    var needShowContentTip = false

    //长文滚动时的coverDoodle矩形
    var mPaintRectF : RectF? = null
    //长文滚动时的coverDoodle矩形Y值
    var mRectScrollY = 0f

    /**
     * Invoked once scrolling ends, then reusable by whoever sets it.
     */
    internal var mScrollEndCallback: (() -> Unit)? = null

    /**
     * Created on first use with this fragment as owner, so it must not be touched before the
     * fragment exists in a usable state.
     */
    internal val paintResultHandler by lazy { NewPaintResultHandler(this) }
    var mImeHeight = 0

    // 把多窗口、小窗和手机横屏状态同步给编辑器
    fun getMuitAndZoomState() {
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "getMuitAndZoomState")
        val muti = isInMultiWindowMode()
        // Free-form (small window) mode is queried from the activity, which is null once the
        // fragment is detached.
        val isZoom = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        mRichEditor?.setMultiWindow(muti)
        // Quick-edit multi-window mode is passed separately from plain multi-window mode.
        mRichEditor?.setMultiWindowWhenQuickEdit(isInMultiWindowModeForQuickEdit())
        mRichEditor?.setZoomWindow(isZoom)

        // Landscape on a phone is reported separately from general multi-window mode.
        val isMultiPhone = if (AddonWrapper.OplusScreenShotManager.isPhoneLandScape(activity)) {
            true
        } else {
            false
        }
        mRichEditor?.setPhoneMultiwindoLanscape(isMultiPhone)

    }

    /**
     * Created on first use and bound to this fragment instance.
     */
    val mSplitScreenHelper by lazy { SplitScreenHelper(this) }

}
