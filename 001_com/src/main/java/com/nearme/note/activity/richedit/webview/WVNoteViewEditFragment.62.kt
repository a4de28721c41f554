package com.nearme.note.activity.richedit.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.vibrateutil.VibrateUtils
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.NoteDetailMaskHelper
import com.nearme.note.activity.richedit.NoteViewEditFakeCurrentScreenHelper
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.view.DispatchTouchEventFrameLayout
import com.nearme.note.view.EditCompleteTextButton
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.editor.view.toolbar.popup.TableColorPopupWindow
import com.oplus.richtext.editor.view.widget.EditActionListener
import com.oplus.richtext.editor.view.RichTextCommands
import com.oplus.richtext.editor.view.StateChangeListener
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {

    private var menuBuildNewNoteIcon: ImageView? = null
    private var richTextToolItemClickListener: RichTextCommands? = null

    private var mBackCloth: View? = null
    private var mBackGround: LinearLayout? = null
    private val richToolbarConfig: RichToolbarConfig
    private val stateChangeListener: StateChangeListener
    private var mToolBar: COUIToolbar? = null
    private var mToolBarFrameLayout: FrameLayout? = null
    private var guideCycleStylusStub: ViewStub? = null
    private var mToolBarLayout: RelativeLayout? = null
    private var mHasMotorVibrator = false
    private var tableColorPopWindow: TableColorPopupWindow? = null
    private var tableOptionMenu: TableOptionMenu? = null
    private var skinWindowStub: ViewStub? = null

    private var isNeedDealShowHide = false
    private var timeOfCreateView: Long = 0
    private var aigcTextReWriteListener: EditActionListener? = null
    private var extraPanelDismissPopupCallback: (() -> Unit)? = null
    private var ancher: View? = null
    private var forwardEventHelper: ForwardEventHelper? = null
    private var hasOffset = false
    private var isDeviceFold = false
    internal var isDevicePad = false
    private var isFromQuickCard = false
    private var isFromQuickNote = false
    private var isHigherFeatureListVersion = false
    private var mContent: ContentFrameLayout? = null
    private var mDividerLineView: View? = null
    private var mEditCompleteBtn: EditCompleteTextButton? = null
    private var mEditFrame: FrameLayout? = null
    private var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null
    private var mLargeToolbarLayoutRoot: View? = null
    private var mMaskScreen: NoteDetailMaskHelper? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var mRedoBtn: ImageView? = null
    private var mRichEditor: WVRichEditor? = null
    private var mRichLinearLayout: View? = null
    private var mToolBarLayoutContainer: View? = null
    private var mToolbarAnimOnPadHelper: WVToolbarAnimOnPadHelper? = null
    private var mTopCloth: View? = null
    private var mUnFoldState = false
    private var mUndoBtn: ImageView? = null
    private var seamlessAnimationViewStub: ViewStub? = null
    private lateinit var tablePanelViewStub: ViewStub
    private var twoPane = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var fragmentViewLayout: View? = null
        // Choose the layout matching the device type
        when (CoverScaleRatio.getDeviceType()) {
            1 -> {
                fragmentViewLayout = inflater.inflate(
                    R.layout.fragment_wv_note_view_edit_phone,
                    container,
                    false
                )
            }
            2 -> {
                fragmentViewLayout = inflater.inflate(
                    R.layout.fragment_wv_note_view_edit_pad,
                    container,
                    false
                )
            }
            3 -> {
                fragmentViewLayout = inflater.inflate(
                    R.layout.fragment_wv_note_view_edit_fold,
                    container,
                    false
                )
            }
            4 -> {
                fragmentViewLayout = inflater.inflate(
                    R.layout.fragment_wv_note_view_edit_phone,
                    container,
                    false
                )
            }
            else -> {
                fragmentViewLayout =
                    inflater.inflate(R.layout.fragment_wv_note_view_edit, container, false)
            }
        }
        // Make the view lifecycle owner available to the inflated view tree
        fragmentViewLayout!!.setViewTreeLifecycleOwner(viewLifecycleOwner)
        initRichEditor(fragmentViewLayout)
        mEditFrame = fragmentViewLayout.findViewById(R.id.note_edit_content)
        mFakeCurrentScreen =
            NoteViewEditFakeCurrentScreenHelper(fragmentViewLayout.findViewById<ViewStub>(R.id.fake_current_screen))
        mTopCloth = fragmentViewLayout.findViewById(R.id.topcloth)
        mRichLinearLayout = fragmentViewLayout.findViewById(R.id.rich_linearlayout)
        mEditCompleteBtn = fragmentViewLayout.findViewById(R.id.edit_complete)
        mContent = fragmentViewLayout.findViewById(R.id.content_layout)
        mRedoBtn = fragmentViewLayout.findViewById(R.id.menu_redo)
        mUndoBtn = fragmentViewLayout.findViewById(R.id.menu_undo)
        mMaskScreen =
            NoteDetailMaskHelper(fragmentViewLayout.findViewById<ViewStub>(R.id.mask_screen))
        seamlessAnimationViewStub =
            fragmentViewLayout.findViewById(R.id.view_stub_seamless_animation)
        ancher = fragmentViewLayout.findViewById(R.id.ancher)
        menuBuildNewNoteIcon = fragmentViewLayout.findViewById(R.id.menu_build_new_note_icon)
        skinWindowStub = fragmentViewLayout.findViewById(R.id.view_stub_skin_window)

        // The editing-complete button is hidden unless the fragment was opened from both the quick
        // card and quick note; with either flag false it is set to GONE.
        if (!isFromQuickCard || !isFromQuickNote) {
            mEditCompleteBtn?.visibility = View.GONE
        }
        // These come from the editor, so they are only valid after initRichEditor has run above; a
        // null editor leaves both null.
        mBackGround = mRichEditor?.mBackGround
        mBackCloth = mRichEditor?.mBackCloth
        // Runs on the view's lifecycle scope on the main thread; only the optional export task is
        // moved to the IO dispatcher, so mUnFoldState is set asynchronously and may still be false
        // while the rest of onCreateView runs.
        lifecycleScope.launch {
            mUnFoldState = ResponsiveUiHelper2.isUnfolded(requireActivity())
            if (ConfigUtils.isToDoDeprecated() && ConfigUtils.isExport()) {
                withContext(Dispatchers.IO) { onCreateViewIoTask() }
            }
        }

        isDevicePad = UiHelper.isDevicePad()
        isDeviceFold = UiHelper.isDeviceFold()
        guideCycleStylusStub = fragmentViewLayout.findViewById(R.id.guide_cycle_stylus_click_stub)
        getMuitAndZoomState()
        initSupport()

        GuideTipManager.resetKeyWhenConfigChange(GuideTipResetCallback(0, this))
        // twoPane is read here before any later update in this method, so the editor receives the
        // value held at view creation.
        mRichEditor?.isTwoPane = twoPane
        tpLog("onViewCreated set editor.isTwoPane")
        // The "note" argument may hold either a RichNoteWithAttachments or a NoteBinder; the
        // binder is unwrapped through bitMap when the direct cast fails, and both failing leaves
        // note null.
        val note = arguments?.get("note") as? RichNoteWithAttachments ?: let {
            (arguments?.get("note") as? NoteBinder)?.bitMap
        }
        // A missing note or a missing extra counts as a lower feature-list version.
        isHigherFeatureListVersion =
            note?.let { NoteFeatureUtil.isHighVersion(it.richNote.extra?.featureList) } ?: false
        NoteLoggers.DEFAULT.d(
            "WVNoteViewEditFragment",
            "onCreateView isHighVersion :$isHigherFeatureListVersion"
        )
        // The color picker starts closed on each new view, and the same reset is reused as the
        // toolbar hide callback below so hiding the toolbar also closes it.
        tableToolPanelViewModel.colorPickerVisible.value = false

        val itemsList = richToolbarConfig.initItemViews(context)
        mRichEditor?.initToolbar(0, itemsList)
        mRichEditor?.mToolbar?.setToolItemClickListener(richTextToolItemClickListener)
        mRichEditor?.mToolbar?.setStateListener(stateChangeListener)
        mRichEditor?.setRichTextToolPanelViewModel(richTextToolPanelViewModel)
        extraPanelDismissPopupCallback = { tableToolPanelViewModel.colorPickerVisible.value = false }
        mRichEditor?.mToolbar?.setOnHideListener(extraPanelDismissPopupCallback)
        mRichEditor?.initAigcToolbar()
        mRichEditor?.setOnAiTextRewriteListener(aigcTextReWriteListener)
        // In two-pane mode the toolbar's bottom offset is reapplied right after the toolbar is
        // built, using the current hasOffset.
        if (twoPane) {
            notifyRichToolbarBottomOffsetStateChanged(hasOffset, false, true)
        }
        // Posted so the runnable executes after the editor has been attached and laid out, not
        // during inflation.
        mRichEditor?.post(WVNoteViewEditRunnable2(1, this))
        setAcitivtyFragmentDividerVisibility()

        mRichEditor?.devicePad = isDevicePad
        mRichEditor?.deviceFold = UiHelper.isDeviceFold()
        // The editor starts invisible; it is expected to be shown once its content is ready.
        mRichEditor?.visibility = View.INVISIBLE
        mEditCompleteBtn?.setOnClickListener { onCreateViewEditClick(this, it) }
        mHasMotorVibrator = VibrateUtils.isLinearMotorVersion(context)

        mToolBar = fragmentViewLayout.findViewById(R.id.tool_bar)
        mToolBarFrameLayout = fragmentViewLayout.findViewById(R.id.tool_bar_layout)
        // A ViewStub detaches itself from its parent once inflated, so a null parent means the
        // panel was already inflated and inflating again would throw.
        if (tablePanelViewStub.parent != null) {
            tablePanelViewStub.inflate()
        }
        mToolBarLayout = fragmentViewLayout.findViewById(R.id.rl_toolbar)
        mToolBarLayoutContainer = fragmentViewLayout.findViewById(R.id.toolbar_layout_container)
        initPadTopMenuImg(fragmentViewLayout)
        initPadTopTableMenuImg(fragmentViewLayout)
        mLargeToolbarLayoutRoot =
            fragmentViewLayout.findViewById(R.id.layout_center_toolbar_root)
        // Built after the toolbar views and pad menu images above are looked up, since the helper
        // works on this fragment's toolbar fields.
        mToolbarAnimOnPadHelper = WVToolbarAnimOnPadHelper(this)
        mToolbarAnimOnPadHelper?.initToolbarLayoutAnimation()

        mDividerLineView = fragmentViewLayout.findViewById(R.id.divider_line_view)

        mNoteTimeLinearLayout = fragmentViewLayout.findViewById(R.id.note_time)

        mNoteTimeLinearLayout?.visibility = View.INVISIBLE
        // Positions the time row relative to the edit frame, so mEditFrame must already be found.
        mNoteTimeLinearLayout?.updateLayoutParamsByAnchor(
            mEditFrame
        )

        checkShowSameNote()
        initAigcMenuObserve()
        // The current value is captured before observing so the first delivery can be compared
        // against it; an unset value counts as false.
        isNeedDealShowHide = sharedViewModel.shouldHideMainFragment.value ?: false
        sharedViewModel.shouldHideMainFragment.observe(
            viewLifecycleOwner,
            FunctionObserver(ClickTypeHandler(0, this))
        )
        tableColorPopWindow = context?.let {
            TableColorPopupWindow(it, tableColorToolPanelViewModel, this)
        }
        tableOptionMenu = context?.let {
            TableOptionMenu(it)
        }
        tableOptionMenu?.setOnTableMenuClickListener(IntResultFunction(0, this))
        tableOptionMenu?.setOnTableMenuDismissListener(::dealOperationType)
        // Records the moment the view was created, for later comparisons against the current time.
        timeOfCreateView = System.currentTimeMillis()
        addNoteTimeHeightChangeListener()
        forwardEventHelper = ForwardEventHelper(this)
        (mEditFrame as? DispatchTouchEventFrameLayout)?.setMOnDispatchTouchEventListener(
            FragmentCallbackFunction(this, 1)
        )

        sharedViewModel.isPaintPluginDownloading().observe(
            viewLifecycleOwner,
            FunctionObserver(WVFragmentResultCallback(2, this))
        )
        // Called once at the end of setup, and also registered above as the table menu dismiss
        // listener so the same handling runs when that menu closes.
        dealOperationType()
        return fragmentViewLayout
    }
}
