package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import android.graphics.RectF
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.NoteDetailMaskHelper
import com.nearme.note.activity.richedit.NoteViewEditFakeCurrentScreenHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.view.EditCompleteTextButton
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.EditorActionListener
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch

/**
 * Fragment that shows and edits a note in the web view based rich editor [WVRichEditor].
 */
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {

    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mRect: String

    var mToolkitView: ToolkitView? = null

    var mDocxFile: File? = null

    var mToolBarFrameLayout: FrameLayout? = null

    var mPaintView: CoverPaintView? = null

    var mImeHeight: Int = 0

    var mNavigationBarInsetsBottom: Int = 0

    var mStartTime: Long = 0

    var mStrikethroughMenuLayout: FrameLayout? = null

    var mSkinLayout: View? = null

    internal var mIsShowVioceToast: Boolean = false

    var mStatusBarHeight: Int = 0

    var mSkinContentColor: Int = 0

    var mRectScrollY: Float = 0f

    var mPaintRectF: RectF? = null

    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    var mDiffCOUIToolTips: COUIDefaultTopTips? = null

    var mErrorCOUIToolTips: COUIDefaultTopTips? = null

    var mToolBarLayout: RelativeLayout? = null

    var mToolBarLayoutContainer: View? = null

    var mTopNoteBtn: MenuItem? = null

    var mMoveFolder: MenuItem? = null

    var mSettingMenu: MenuItem? = null

    var mSkinBtn: MenuItem? = null

    var mRemindBtn: MenuItem? = null

    var mRecoverBtn: MenuItem? = null

    var mDeleteCompletelyBtn: MenuItem? = null

    var mDeleteNoteBtn: MenuItem? = null

    var mShareBtn: MenuItem? = null

    var mEncryptBtn: MenuItem? = null

    var mContentSearchMenu: MenuItem? = null

    var mRedoBtn: ImageView? = null

    var mAddWidgetBtn: MenuItem? = null

    var mContent: ContentFrameLayout? = null

    var mBackGround: LinearLayout? = null

    var mUndoMenu: MenuItem? = null

    var mRedoMenu: MenuItem? = null

    var mToolbarAnimOnPadHelper: WVToolbarAnimOnPadHelper? = null

    var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null

    var mMaskScreen: NoteDetailMaskHelper? = null

    var mRichLinearLayout: View? = null

    var mLargeToolbarLayoutRoot: View? = null

    var paintShareTime = 0L

    var mLargeTopTableToolbarLayout: LinearLayout? = null

    var mLargeTopNormalToolbarLayout: LinearLayout? = null

    var mVoiceMenuImgPad: ImageView? = null

    var mBoldMenuLayout: FrameLayout? = null

    var mItalicMenuLayout: FrameLayout? = null

    var mUnderlineMenuLayout: FrameLayout? = null

    var mPaintBucketMenuLayout: FrameLayout? = null

    var mQuickInputMenuImgPad: ImageView? = null

    open var optionClickListener: EditorActionListener? = null

    var mOverFlowButton: View? = null

    var mUndoBtn: ImageView? = null

    var mToolBar: COUIToolbar? = null

    var mEditFrame: FrameLayout? = null

    var mEditCompleteBtn: EditCompleteTextButton? = null

    var mPaintMenuImgPad: ImageView? = null

    var mTipsBack: View? = null

    var mTipsContainer: View? = null

    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    var mRecoverDialog: Dialog? = null

    internal var mScrollEndCallback: (() -> Unit)? = null

    var needInsertEnd: Boolean = false

    var mSavedState: Boolean = false

    /**
     * lateinit: must be assigned before first use or access throws.
     */
    lateinit var paintTask:AtomicInteger

    /**
     * lateinit: must be assigned before first use or access throws.
     */
    lateinit var paintChangePair:Pair<String,String>

    internal var mNewRecordDataAttachment: Attachment? = null

    internal var mVoiceAttachment: Attachment? = null

    var onPausing = false

    var needShowContentTip = false

    var isNeedParseNote = false

    var isOnDragging = false

    var mMaskOcr: View? = null

    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    var mAiMenuImgPad: ImageView? = null

    var mRichMenuImgPad: ImageView? = null

    var mExtraMenuImgPad: ImageView? = null

    var panelAnchorView: View? = null

    private var isHigherFeatureListVersion = false

    var mTodoMenuImgPad: ImageView? = null

    var mTopCloth: View? = null

    var mBackCloth: View? = null

    var mBubbleTipAttachmentId: String? = null

    var mCoverPaintView: CoverPaintView? = null

    var mRichEditor: WVRichEditor? = null

    var mRichRecyclerView: WebView? = null

    var mScreenH: Int = 0

    var mScreenW: Int = 0

    var mIsTextDark: Boolean = false

    var mVoicePictureAttachment: Attachment? = null

    var mShareDialogRunner: DelayDialogRunner? = null

    var newPaintPresenter: NewPaintPresenter? = null

    var newCoverPaintPresenter: NewPaintPresenter? = null

    var isPadOrExport: Boolean = false

    fun setMenuIsEnable(isEnabled: Boolean) {
        // The visible toolbar buttons are enabled only when isHigherFeatureListVersion is false,
        // so with that flag set they stay disabled even when isEnabled is true.
        setToolBarVisibleButtonEnable(!isHigherFeatureListVersion && isEnabled)
        // Posted so the change runs on the view's message queue after any pending layout; until it
        // runs, the layout keeps its old enabled state.
        mToolBarLayout?.post {
            mToolBarLayout?.isEnabled = isEnabled
        }
        // Menu items are switched inside a post on the menu view, so items inflated before the
        // post runs are included; items added later keep their own state.
        mToolBar?.menuView?.post {
            mToolBar?.menu?.let { menu ->
                for (i in 0 until menu.size()) {
                    menu.getItem(i).isEnabled = isEnabled
                }
            }
        }
    }

    fun setOnEditCompleteListener(listener: ((Boolean) -> Unit)?) {
        mOnEditCompleteListener = listener
    }

    override fun setOverScrollEnable(enable: Boolean) {
        // Runs in the fragment lifecycle scope, so the change is dropped if the lifecycle is
        // destroyed before the coroutine starts.
        lifecycleScope.launch {
            val richEditor = mRichEditor as? WVRichEditor
            // OVER_SCROLL_NEVER turns off the bounce at the content edges; a null editor or bounce
            // view leaves the mode unchanged.
            richEditor?.bounceView?.overScrollMode = if (enable) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
        }
    }

    /**
     * Applies the current navigation bar inset as the bottom margin of both the paint view and the
     * editor web view, so the two stay aligned at the same bottom edge.
     */
    fun setPaintViewAndRecyclerViewMarginBottom() {
        tpLog("setPaintViewAndRecyclerViewMarginBottom start")
        // Posted to the web view, so nothing happens while mRichRecyclerView is null, and the
        // inset is read when the post runs, not when this is called.
        mRichRecyclerView?.post {
            // Keep the paint view and the editor above the navigation bar
            val marginBottom = mNavigationBarInsetsBottom
            // Views that are null or whose layout params are not MarginLayoutParams are skipped.
            listOf<View?>(mPaintView, mRichRecyclerView).forEach { view ->
                (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.bottomMargin = marginBottom
                    // Assigning the params back requests a new layout; changing the margin field
                    // alone would not.
                    view.layoutParams = params
                }
            }
        }
    }
}
