package com.nearme.note.activity.richedit

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsControllerCompat
import app.common.util.fragment.FragmentStateChecker
import com.garberex.appcompat.toolbar.COUIToolbar
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.guide.GuideTipUtils
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.skin.SpotlightView
import com.nearme.note.util.ConfigUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.AppLogger
import com.oplus.note.speech.VoiceInputHelper
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.richtext.editor.view.toolbar.itemview.PaintItem
import com.oplus.richtext.editor.view.toolbar.itemview.PhotoItem
import com.oplus.richtext.editor.view.toolbar.itemview.RichTextItem
import com.oplus.richtext.editor.view.toolbar.itemview.ToDoItem
import com.oplus.richtext.editor.view.toolbar.itemview.VoiceInput
import java.lang.ref.WeakReference

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    /**
     * Holds the fragment weakly so the split-screen callback does not keep a destroyed fragment
     * alive. Once the fragment is collected, clicks are silently ignored.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance, trigger: MultiWindowTrigger) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    private var twoPane: Boolean = false
    private var mEditFrame: FrameLayout? = null
    private var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null
    private var mSkinLayout: View? = null
    private var mBottomCloth: View? = null
    private var mSkinView: SpotlightView? = null
    private var mTopExtraView: ImageView? = null
    private var mRichLinearLayout: View? = null
    private var mRichEditor: RichEditor? = null
    private var mBlankView: View? = null
    private var mBackGround: LinearLayout? = null
    private var mBackCloth: View? = null
    private var mEditCompleteImage: ImageView? = null

    private var mRichRecyclerView: RichRecyclerView? = null
    private var mContent: ContentFrameLayout? = null
    private var mToolBar: COUIToolbar? = null
    private var mRedoBtn: ImageView? = null
    private var mUndoBtn: ImageView? = null
    private var guideCycleStylusStub: ViewStub? = null
    private var mMaskScreen: NoteDetailMaskHelper? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private var mPaintView: CoverPaintView? = null

    internal var isDevicePad = false
    private var hasOffset = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var view: View = inflater.inflate(
            when (CoverScaleRatio.getDeviceType()) {
                1 -> R.layout.fragment_note_view_edit_phone
                2 -> R.layout.fragment_note_view_edit_pad
                3 -> R.layout.fragment_note_view_edit_fold
                4 -> R.layout.fragment_note_view_edit_phone
                else -> R.layout.fragment_note_view_edit
            }, container, false)

        mEditFrame = view.findViewById(R.id.note_edit_content)

        view.findViewById<ViewStub>(R.id.fake_current_screen).let{
            mFakeCurrentScreen = NoteViewEditFakeCurrentScreenHelper(it)
        }
        mSkinLayout = view.findViewById(R.id.skin_layout)
        mBottomCloth = view.findViewById(R.id.bottom_cloth)
        mSkinView = view.findViewById(R.id.skin_view)
        mTopExtraView = view.findViewById(R.id.skin_top_extra_bg)
        mRichLinearLayout = view.findViewById(R.id.rich_linearlayout)
        mRichEditor = view.findViewById(R.id.richEditor)
        mEditCompleteImage = view.findViewById(R.id.edit_complete)
        mContent = view.findViewById(R.id.content_layout)
        mRedoBtn = view.findViewById(R.id.menu_redo)
        mUndoBtn = view.findViewById(R.id.menu_undo)
        // The mask and fake-screen helpers wrap their ViewStubs, so the stubs are inflated only
        // when the helpers need them.
        mMaskScreen = view.findViewById<ViewStub>(R.id.mask_screen).let { NoteDetailMaskHelper(it) }
        mBlankView = view.findViewById(R.id.blank_view)


        // Paint view, background and cloth come from the rich editor, so they stay null if the
        // editor view is absent from the chosen layout.
        mPaintView = mRichEditor?.getMCoverPaintView()
        mPaintView?.enableShapeRegular(false)
        mBackGround = mRichEditor?.getMBackGround()
        mBackCloth = mRichEditor?.getMBackCloth()
        isDevicePad = UiHelper.isDevicePad()
        if (isDevicePad) {
            // On pads the paint view gives up its back-gesture area.
            mPaintView?.disableBackGestureArea()
        }
        guideCycleStylusStub = view.findViewById(R.id.guide_cycle_stylus_click_stub)

        getMuitAndZoomState()

        mRichEditor?.setBackGroundHeightChangeListener {
            AppLogger.DEFAULT.log(3, "NoteViewEditFragment", "backGroundHeightChangeListener")
            // Posting delays the skin correction until the view has laid out with its new
            // background height.
            it.post {
                getMCoverDoodlePresenter()?.let { presenter -> correctingSkinView(presenter) }
            }
        }

        // The presenter must exist before the mask is given its scroll child. Skin offset changes
        // are forwarded to the fragment's scroll position.
        mCoverDoodlePresenter = CoverDoodlePresenter(mPaintView,  mRichEditor?.getMRichRecyclerView(), mBackGround).apply {
            setSkinOffsetChangeListener {
                this@NoteViewEditFragment.setMRectScrollY(it)
            }
        }
        mMaskScreen?.setScrollChild( mRichEditor?.getMRichRecyclerView(), mCoverDoodlePresenter)
        // Recycled notes get no selection animator.
        if (!isRecycledNote()) {
            initSelectedAnimator()
        }

        // Restores whether a picture was being added from view mode after recreation. The default
        // is false.
        if (savedInstanceState != null) {
            mCoverDoodlePresenter?.setAddPicFromViewMode(savedInstanceState.getBoolean("key_add_picture", false))
        }

        initCoverUndoManager()
        // Without overlay paint support, the paint view is hidden and the list and background are
        // stretched to full width to fill its space.
        if (ConfigUtils.isSupportOverlayPaint()) {
            initCoverDoodle()
            mPaintView?.setOnGlobalListener{
                Log.i("NoteViewEditFragment", "onGlobalListener")
                getMCoverDoodlePresenter()?.let {
                    // In multi-window mode only the IME correction is skipped. The skin position
                    // is still corrected.
                    if (!FragmentStateChecker.isInMultiWindowMode(this@NoteViewEditFragment)) {
                        it.correctingDoodleIme()
                    }
                    // 修正当前编辑模式下，Doodle皮肤位置
                    correctingSkinView(it)
                }
            }
        } else {
            mPaintView?.setVisibility(View.GONE)
            mRichEditor?.getMRichRecyclerView()?.let {
                val layoutParams: ViewGroup.LayoutParams? = it.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                }
            }
            mBackGround?.let {
                val layoutParams: ViewGroup.LayoutParams? = it.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                }
            }
        }

        // 初始化工具栏
        var toolItems: MutableList<View> = ArrayList()
        // Items are only built while a context is attached; otherwise an empty list reaches the
        // toolbar. List order sets toolbar order.
        context?.let {
            ToDoItem(it, null, 2).let { todoItem ->
                todoItem.mIcon.setImageResource(R.drawable.color_menu_tab_ic_to_do_selector)
                toolItems.add(todoItem)
            }
            RichTextItem(it, null, 2).let { textItem ->
                textItem.mIcon.setImageResource(R.drawable.color_menu_ic_richtext)
                toolItems.add(textItem)
            }
            // The voice item appears only when speech input is enabled, so item positions shift by
            // one without it.
            if (VoiceInputHelper.getInstance().isSpeechInputEnabled(it)) {
                VoiceInput(it, null, 2).let { voiceInput->
                    voiceInput.mIcon.setImageResource(R.drawable.color_menu_ic_voice_selector_export)
                    toolItems.add(voiceInput)
                }
            }
            PhotoItem(it, null, 2).let { photoItem ->
                photoItem.mIcon.setImageResource(R.drawable.color_menu_ic_photo_selector)
                toolItems.add(photoItem)
            }
            PaintItem(it, null, 2).let { paintItem ->
                paintItem.mIcon.setImageResource(R.drawable.color_menu_ic_paint_selector)
                toolItems.add(paintItem)
            }
        }
        initSupport()

        // Guide tips are shown again after a configuration change.
        GuideTipManager.resetKeyWhenConfigChange{
            GuideTipUtils.reShowTipsWhenConfigChange(this)
        }
        mRichEditor?.setTwoPane(twoPane)
        // Items must be set before the toolbar is configured below.
        mRichEditor?.initToolbarItems(1, toolItems)
        mRichEditor?.getMToolbar()?.setDeviceType(CoverScaleRatio.getDeviceType())
        // requireActivity throws if the fragment is not attached, unlike the context check above.
        val window = requireActivity().window
        val windowInsetsController = WindowInsetsControllerCompat(window, view)
        // One insets controller is shared by both panels and the toolbar, so they act on the same
        // window.
        mRichEditor?.getMToolbar()?.let { toolbar ->
            toolbar.getPrimaryPanel().setWindowInsetsController(windowInsetsController)
            toolbar.getSecondaryPanel().setWindowInsetsController(windowInsetsController)
            toolbar.windowInsetsController = windowInsetsController
        }

        // The bottom offset is only applied in two-pane mode. The state change is forced so it is
        // sent even if the offset flag has not changed.
        if (twoPane) {
            (activity as? MainActivity)?.let {
                mRichEditor?.getMToolbar()?.setBottomOffset(this.getBottomOffset(it))
            }
            this.notifyRichToolbarBottomOffsetStateChanged(this@NoteViewEditFragment.hasOffset, force = true)
        }

        mRichEditor?.setDevicePad(isDevicePad)
        mRichEditor?.setDeviceFold(UiHelper.isDeviceFold())
        // The editor starts invisible and is revealed together with the time view after the delay
        // below.
        mRichEditor?.setVisibility(View.INVISIBLE)
        mEditCompleteImage?.setOnClickListener {
            enterViewMode()
        }
        mToolBar = view.findViewById(R.id.tool_bar)

        // In multi-window mode the logo leaves editing for view mode instead of starting another
        // split.
        getMSplitScreenHelper().initToolBarLogo(this@NoteViewEditFragment , mToolBar) {
            if (FragmentStateChecker.isInMultiWindowMode(this@NoteViewEditFragment)) {
                getMCoverDoodlePresenter()?.setSplitScreen(true)
                enterViewMode()
            } else {
               getMSplitScreenHelper().onClickSplitScreen()
            }
        }

        mNoteTimeLinearLayout = view.findViewById(R.id.note_time)
        // Hidden until the delayed reveal so it appears together with the editor.
        mNoteTimeLinearLayout?.visibility = View.INVISIBLE

        initToolbarObserve()

        checkShowSameNote()

        // This runs only if the time view exists. Without it the editor stays invisible.
        mNoteTimeLinearLayout?.postDelayed({
            mRichEditor?.visibility = View.VISIBLE
            mNoteTimeLinearLayout?.visibility = View.VISIBLE
        }, 300)
        return view
    }

}
