package com.nearme.note.paint

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.textview.COUITextView
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.uiutil.ShadowUtils
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.main.MainActivity
import com.nearme.note.paint.handAction.HandPaintActionHelper
import com.nearme.note.paint.popup.NewHandPaintLongPressPopupWindow
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.richtext.editor.utils.plugin.PaintPluginUtils
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HandPaintNoteFragment : Fragment() {

    companion object {
        private const val TAG = "HandPaintNoteFragment"
        private const val STATE_HAND_PAINT_NOTE_ID = "state_hand_paint_note_id"
        private const val STATE_HAND_PAINT_IS_CREATE_NOTE = "state_hand_paint_is_create_note"
    }

    private var root: View? = null
    private var content: HandPaintNoteFrameLayout? = null
    private lateinit var pageNumPopupContentView: View
    private lateinit var pageNumTv: COUITextView
    private var pageNumAnchor: View? = null
    private var pageNumPopup: PopupWindow? = null
    private var paintPagePopupWindow: NewHandPaintLongPressPopupWindow? = null
    internal var recyclerView: RecyclerView? = null
    internal var paintView: PaintView? = null
    internal var toolbarManager: HandPaintNoteToolbarManager? = null
    private var toolkitView: ToolkitView? = null
    private var toolkitContainer: FrameLayout? = null
    private var hasSaved = false
    private var twoPane: Boolean = false
    private var handPaintActionHelper: HandPaintActionHelper? = null
    internal var skinWindow: HandPaintSkinPopupWindow? = null
    private var needRestoreSkinWindowOnResume = false
    private var isMultiWindowMode = false
    private var popToolKit: HandPaintToolKitHelper? = null
    private var mDiffCOUIToolTips: COUIDefaultTopTips? = null
    private var autoSaveJob: Job? = null
    private var isBackPressing = false

    private val pageNumPopupLayoutListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val newW = right - left
        val newH = bottom - top
        val oldW = oldRight - oldLeft
        val oldH = oldBottom - oldTop
        // This listener is shared, so only layout changes of the current popup's content view
        // resize the popup.
        if (view != pageNumPopup?.contentView) return@OnLayoutChangeListener
        // The popup is updated only when the size really changes, so repeated layouts of the same
        // size cost no update call.
        if (newW != oldW || newH != oldH) {
            pageNumPopup?.update(pageNumAnchor, 0, 0, newW, newH)
        }
    }

    private var screenShotHelper: ScreenShotHelper? = null

    private var noteId: String? = null

    /**
     * Re-entry guard: a second back press while the save is pending is dropped. The flag is
     * cleared in the coroutine's finally block, so a failed save or navigation still re-enables
     * back handling.
     */
    fun onBackPressed() {
        if (isBackPressing) {
            NoteLoggers.untitledLogger.log(3, TAG, "onBackPressed: skip because isBackPressing=true")
            return
        }
        isBackPressing = true
        savingDialog?.show2(context?.getString(R.string.paint_saving))
        save(fromParent = false, triggerSync = true)
        // Navigation waits for the pending save job, so the activity is never finished or replaced
        // before the save started above completes.
        lifecycleScope.launch {
            try {
                viewModel.awaitPendingSaveJob()
                savingDialog?.dismiss(true)
                val isTaskRoot = activity?.isTaskRoot ?: false
                NoteLoggers.untitledLogger.log(3, TAG, "onBackPressed twoPane：$twoPane,isTaskRoot:$isTaskRoot")
                if (twoPane) {
                    // A compact window with this activity at the task root keeps the user in
                    // place. The toolkit popup and skin window are released instead of finishing
                    // or starting another page.
                    if (isTaskRoot && ResponsiveUiHelper2.isCompactWindow(activity, null)) {
                        popToolKit?.release()
                        skinWindow?.hideSkinWindow()
                        val mainActivity = activity as? MainActivity
                        mainActivity?.changeDividerGuideLine()
                    } else {
                        if (activity is MainActivity) {
                            NoteLoggers.untitledLogger.log(3, TAG, "change onlyShowDetail is false")
                            (activity as MainActivity).setOnlyShowDetail(false)
                        }
                        // startNewPaint reads noteId, folderId and isRecycle from the view model,
                        // so it only runs once the view model is initialised.
                        if (viewModel.isInit()) {
                            HandPaintNoteActivity.startNewPaint(context, viewModel.noteId, viewModel.folderId, viewModel.isRecycle)
                        } else {
                            NoteLoggers.untitledLogger.error(TAG, "onBackPressed: skip startNewPaint, viewModel not init")
                        }
                    }
                } else {
                    activity?.finish()
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "onBackPressed error: ${e.message}")
            } finally {
                isBackPressing = false
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val widthPixels = resources.displayMetrics.widthPixels
        val heightPixels = resources.displayMetrics.heightPixels
        NoteLoggers.untitledLogger.log(3, TAG, "onConfigurationChanged: widthPixels=$widthPixels, heightPixels=$heightPixels")

        // The scroll state is saved before the toolbar, toolkit and scale helper react to the new
        // configuration, so it is captured from the old layout.
        scrollAndScaleHelper.saveScrollStateForConfigChange()
        toolbarManager?.onConfigurationChanged()
        refreshToolkit()

        scrollAndScaleHelper.onConfigurationChanged(newConfig)
        updateBaseVisibleHeightAndBottomPadding()

        // A visible tip is hidden and shown again after 20 ms on the content view, so it is laid
        // out again for the new configuration.
        mDiffCOUIToolTips?.let { toolTips ->
            if (toolTips.visibility == View.VISIBLE) {
                toolTips.visibility = View.GONE
                content?.postDelayed({
                    toolTips.show()
                }, 20)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toolkit.setFixedMode(true)
        Toolkit.setOtherPenSpEnable(true)
        paintView?.onCreate()

        resolveArguments(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_hand_paint, container, false)
        root = rootView.findViewById(R.id.main)
        content = rootView.findViewById(R.id.content_container)
        recyclerView = rootView.findViewById(R.id.paint_recycler_view)
        paintView = rootView.findViewById(R.id.paint_view)
        toolkitView = rootView.findViewById(R.id.toolkit_view)
        toolkitContainer = rootView.findViewById(R.id.toolkitStub)

        // Inflated with no parent because it becomes a PopupWindow's content view, not part of the
        // fragment's hierarchy.
        pageNumPopupContentView = inflater.inflate(R.layout.hand_paint_page_num_overlay, null)
        pageNumTv = pageNumPopupContentView.findViewById(R.id.tv_paint_page_num)
        ShadowUtils.setElevationToView(pageNumTv, 2)
        context?.let { ctx ->
            ContextCompat.getDrawable(ctx, R.drawable.bg_handpaint_pagenum)?.mutate()?.let { bgDrawable ->
                pageNumTv.background = bgDrawable
            }
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        screenShotHelper?.unregisterScreenshotReceiver()
        screenShotHelper = null
        popToolKit?.release()
        scaleIndicator?.clear()
        // Runs on GlobalScope rather than lifecycleScope, which is cancelled at destroy. This lets
        // the pending save finish before the paint view is torn down on the main thread.
        GlobalScope.launch {
            viewModel.awaitPendingSaveJob()
            withContext(Dispatchers.Main) {
                paintView?.onDestroy()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The layout listener and popup are released with the view so they do not hold the old
        // view hierarchy.
        pageNumAnchor?.removeOnLayoutChangeListener(pageNumPopupLayoutListener)
        pageNumAnchor = null
        pageNumPopup?.dismiss()
        pageNumPopup = null
        paintPagePopupWindow?.dismiss()
        skinWindow?.hideSkinWindow()
        skinWindow?.release()
        skinWindow = null
        root?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, null)
        }
        dragHelper.release()
        // Autosave is tied to the view's lifetime and is cancelled with it.
        autoSaveJob?.cancel()
        autoSaveJob = null
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        isMultiWindowMode = isInMultiWindowMode
        NoteLoggers.untitledLogger.log(3, TAG, "NewPaintFragment onMultiWindowModeChanged $isInMultiWindowMode")
    }

    override fun onPause() {
        // Remembers whether the skin window was showing so that onResume can restore it after it
        // is hidden here.
        needRestoreSkinWindowOnResume = skinWindow?.isShowing == true
        if (needRestoreSkinWindowOnResume) {
            skinWindow?.hideSkinWindow()
        }
        super.onPause()
        paintView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // These Toolkit flags are set again on every resume, not only in onCreate, in case another
        // screen changed them while this one was paused.
        Toolkit.setFixedMode(true)
        Toolkit.setOtherPenSpEnable(true)
        paintView?.onResume()
        // In two-pane mode the floating toolkit reloads its settings from shared preferences,
        // which may have changed while paused.
        if (twoPane) {
            popToolKit?.mToolkitWindow?.toolkit?.refreshToolkitFromSp()
        }
        restoreSkinWindowIfNeeded()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The note id and create flag are kept so that resolveArguments can rebuild the same note
        // after the process or fragment is recreated.
        outState.putString(STATE_HAND_PAINT_NOTE_ID, noteId)
        outState.putBoolean(STATE_HAND_PAINT_IS_CREATE_NOTE, viewModel.isCreateNote)
    }

    override fun onStart() {
        super.onStart()
        paintView?.onStart()
        screenShotHelper?.registerScreenshotReceiver()
        if (hasSaved) {
            hasSaved = false
        }
    }

    override fun onStop() {
        super.onStop()
        paintView?.onStop()
        screenShotHelper?.unregisterScreenshotReceiver()

        // onBackPressed already saves with triggerSync, so skipping here avoids a second save when
        // the activity stops during back navigation.
        if (!isBackPressing) {
            save(fromParent = false, triggerSync = true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        NoteLoggers.untitledLogger.log(3, TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        initSkinWindow()
        initTouchEventListener()
        initTitleBar(view)
        initObserver()
        initRecyclerView()
        initToolkit(view)
        handPaintActionHelper = HandPaintActionHelper(this)
        initScreenShotHelper()

        // Falls back to "auto" when there is no context or no type is configured.
        val type = context?.let { PaintPluginUtils.getInitializeType(it) } ?: "auto"
        paintView?.doInitialize(type)
        paintView?.onCreate(
            8,
            fragmentManager = parentFragmentManager,
        )

        paintView?.addListener(paintListener)
        paintView?.setFingerTouchListener(paintFingerTouchListener)
        paintView?.enableVibration()
        initScrollAndScale()

        initiateWindowInsets()
        context?.let { _ ->
            addMenuListener()
        }

        dragHelper.dealSystemDragEvent()

        registerAttachmentInsertCallback()

        // Posted so the canvas is sized after the first layout pass. isAdded guards against the
        // fragment being detached before the post runs. Multi-window mode uses the smaller content
        // margin.
        root?.post {
            if (isAdded) {
                if (isMultiWindowMode) {
                    scrollAndScaleHelper.adjustPaintCanvasSize(R.dimen.hand_paint_content_margin)
                } else {
                    scrollAndScaleHelper.adjustPaintCanvasSize(R.dimen.hand_paint_outer_margin)
                }
            }
        }
    }

}
