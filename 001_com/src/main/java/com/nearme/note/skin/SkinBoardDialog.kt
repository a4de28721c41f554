/*
 * Shows a bottom-sheet panel that lists skins in a grid. Tapping a skin that has no detail yet
 * downloads it, and tapping one that has detail applies it. onCreate inflates the layout, styles
 * the panel and its outside area, then calls initSkinBoard, which builds the grid only after the
 * tips view is first laid out and wires up item clicks and long clicks. Download progress comes
 * back through SkinBoardCallback objects that hold this dialog and reaches onDownloadProgress,
 * onDownloadFinish and onDownloadFailure, which look the skin up by id in the adapter snapshot.
 * The mStartDownSkin flag ties a tap-started download to one storage check in
 * showStorageNotEnoughTips.
 */
package com.nearme.note.skin

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.garberex.appcompat.toolbar.COUIActionMenuItemView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.ItemClickHelper
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.databinding.SkinSettingsBinding
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusChangeTextProxy
import com.oplus.note.repo.skin.bean.SkinSummary

/**
 * Description pop board
 */
open class SkinBoardDialog(context: Context, theme: Int) :
    COUIBottomSheetDialog(context, theme) {

    /**
     * Created in init with stable ids; the span lookup and the click handlers read items from it
     * by position.
     */
    private val mAdapter: SkinSummaryAdapter
    private val mContext: Context = context
    /**
     * Receiver-style callback run with the tapped item view as receiver when a skin that already
     * has detail is tapped; it stays null until setOnSkinApplyListener is called.
     */
    private var mApplySkinListener: (View.(SkinSummary) -> Unit)? = null
    /**
     * Set true just before a tap-started download and cleared by showStorageNotEnoughTips, so the
     * storage check runs at most once for each such download.
     */
    var mStartDownSkin = false
    private var mSkinSummarySize = 0
    /**
     * Null until onCreate binds the inflated layout, which is why accesses to it are null-checked.
     */
    private var binding: SkinSettingsBinding? = null
    /**
     * Invoked after updateDefaultSkin resets the selection to the white skin.
     */
    var updateDefaultSkinCallback: (() -> Unit)? = null

    init {
        mAdapter = SkinSummaryAdapter(context).apply {
            setHasStableIds(true)
        }
    }

    /**
     * Must run after binding is set in onCreate; the steps before the layout listener only style
     * and size views, while the grid itself is built later.
     */
    private fun initSkinBoard() {
        setSkinBoardBackgroundTint()
        resolveSkinBoardSize()
        showOrHideSkinDownLoadTips()
        initToolbar()
        binding?.downloadSkinTips?.apply {
            COUIChangeTextUtil.adaptFontSize(this, 4)
        }

        val bottomSheet = window?.findViewById<View>(R.id.design_bottom_sheet)
        // The grid is attached on the first global layout of the tips view, and the listener
        // removes itself first, so the layout manager is built exactly once.
        binding?.downloadSkinTips?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@SkinBoardDialog.binding?.downloadSkinTips?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // Span count is taken from the screen width at that moment, so a wider screen
                    // can give more columns.
                    val spanCount = SkinListHelper.getSkinSpanCount(context, ScreenUtil.getScreenWidth())
                    this@SkinBoardDialog.binding?.skinBoard?.apply {
                        val gridLayoutManager = GridLayoutManager(context, spanCount).apply {
                            // Classify headers take a whole row
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    // Example: with spanCount 4, a classify header returns 4 and
                                    // fills its row, while each skin cell returns 1, so four cells
                                    // share a row.
                                    return if (this@SkinBoardDialog.mAdapter.getItem(position).id
                                        == "skin_classify"
                                    ) {
                                        spanCount
                                    } else {
                                        1
                                    }
                                }
                            }
                        }
                        layoutManager = gridLayoutManager
                        setForceDarkAllowed(false)
                        // The adapter is given the same span count that the layout manager uses.
                        mAdapter.mSpanCount = spanCount
                        adapter = mAdapter
                        mAdapter.setRecyclerView(this)
                    }
                    // The bottom sheet view found in the window is handed to the adapter once the
                    // grid exists.
                    mAdapter.panelView = bottomSheet
                }

            }
        )
        // Taps are handled here, and the checks below return early in this order: a repeat tap
        // within 300 ms, the skin already selected, a skin still downloading, and classify
        // headers.
        binding?.skinBoard?.addOnItemTouchListener(object : ItemClickHelper() {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int) {
                if (MultiClickFilter.isMultiClick(300)) {
                    return
                }
                if (adapter is SkinSummaryAdapter) {
                    val item = adapter.getItem(position)
                    if (adapter.isClickOnSameSkin(item.id)) {
                        return
                    } else {
                        if (mAdapter.isDownloading(item)) {
                            return
                        }
                        val skinId = item.id
                        if ("skin_classify" == skinId) {
                            return
                        }
                        // A skin without detail has to be downloaded first. With no network the
                        // tap ends with a toast, and on mobile data a toast warns but the download
                        // still goes ahead.
                        if (!item.hasDetail()) {
                            NoteLoggers.untitledLogger.debug("SkinBoardDialog", "start downSkin id=$skinId")
                            if (!NetworkUtils.isNetworkConnected(MyApplication.appContext)) {
                                Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show()
                                return
                            }
                            if (NetworkUtils.isMobileDataConnected(MyApplication.appContext)) {
                                Toast.makeText(context, R.string.not_wlan_toast, Toast.LENGTH_SHORT).show()
                            }
                            val simpleCallback = SkinBoardCallback(binding?.skinBoard!!, mAdapter, item, this@SkinBoardDialog)
                            // Feeds an initial 0-of-100 progress to the callback before
                            // SkinManager.downSkin begins the transfer.
                            simpleCallback.onProgress(0, 100)
                            mStartDownSkin = true
                            SkinManager.downSkin(item, simpleCallback, true)
                        } else {
                            // A skin with detail is applied at once: the adapter marks it
                            // selected, the apply listener runs with the tapped view as receiver,
                            // and a click event is reported.
                            adapter.setInitSkin(skinId)
                            mApplySkinListener?.invoke(view, item)
                            StatisticsUtils.setEventClickSkin(MyApplication.appContext,
                                SkinStatisticsUtils.conversionReportSkinId(item))
                        }
                    }
                }
            }

            override fun onItemLongClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int, x: Float, y: Float) {
                super.onItemLongClick(adapter, view, position, x, y)
                if (adapter is SkinSummaryAdapter) {
                    // The preview URL is the downloader base URL joined with the item's preview
                    // path; the dialog is built on every long click but is shown only if
                    // onItemLongClick below allows it.
                    val previewDialog = PreviewDialog(
                        mContext,
                        NoteDownloader.getBaseUrl() + adapter.getItem(position).preview,
                        getContainerView())
                    onItemLongClick(
                        adapter.getItem(position),
                        previewDialog,
                        mContext)
                }
            }
        })
        // Each download that SkinManager still lists as running gets a new callback bound to this
        // dialog's grid, so its progress reaches this dialog.
        reattachDownloadingListener()
    }

    private fun initToolbar() {
        binding?.apply {
            toolbar.apply {
                setIsTitleCenterStyle(true)
                title = context.getString(R.string.skin)
                inflateMenu(R.menu.menu_panel_edit)
                // The save item is blanked and disabled, leaving cancel as the only usable action.
                val menuItem = menu.findItem(R.id.save).apply {
                    this.title = ""
                    isEnabled = false
                    icon = null
                }

                toolbar.findViewById<COUIActionMenuItemView>(R.id.cancel)?.apply {
                    setTextColor(COUIContextUtil.getAttrColor(toolbar.context, R.attr.couiColorPrimaryTextOnPopup))
                    val toolbarContext = toolbar.context
                    // The text size comes from the proxy at level 3 and falls back to the plain
                    // dimension if the proxy returns null; unit 0 passed to setTextSize means
                    // pixels.
                    val textSize = OplusChangeTextProxy.getTextSizeLargest(
                        R.dimen.sp_force_alert_16,
                        toolbarContext,
                        3
                    )
                    setTextSize(0, textSize ?: toolbarContext.resources.getDimension(R.dimen.sp_force_alert_16))
                }

                // Cancel is relabelled as the complete action and only closes the dialog.
                menu.findItem(R.id.cancel).apply {
                    title = context.getString(R.string.edit_complete)
                    setOnMenuItemClickListener {
                        dismiss()
                        true
                    }
                }
            }
        }
    }

    private fun reattachDownloadingListener() {
        SkinManager.getSkinDownloadingList().forEach {
            // When the grid binding is not available, null is passed instead of a callback.
            val callBack = if (binding != null && binding!!.skinBoard != null) {
                SkinBoardCallback(
                    binding!!.skinBoard,
                    mAdapter,
                    it,
                    this@SkinBoardDialog)
            } else {
                null
            }

            SkinManager.reattachDownloadingListener(it, callBack)
        }
    }

    /**
     * Margins are changed only when the grid's layout params support them; otherwise the layout is
     * left as inflated.
     */
    private fun resolveSkinBoardSize() {
        val layoutParams = binding?.skinBoard?.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.marginStart = (DensityHelper.getDefaultConfigDimension(R.dimen.skin_board_start_padding))
            layoutParams.marginEnd = (DensityHelper.getDefaultConfigDimension(R.dimen.skin_board_end_padding))
        }
    }

    /**
     * Reads the private container field of the material BottomSheetDialog by reflection, and the
     * preview dialog is hosted in it; getDeclaredField throws if the field does not exist.
     */
    fun getContainerView(): FrameLayout {
        val containerField = BottomSheetDialog::class.java.getDeclaredField("container")
        containerField.isAccessible = true
        return containerField.get(this) as FrameLayout
    }

    /**
     * A preview is offered only for skins that are neither embedded nor already have detail; for
     * other skins the long click does nothing.
     */
    fun onItemLongClick(skinSummary: SkinSummary, previewDialog: PreviewDialog, context: Context) {
        if (!SkinManager.isEmbedSkin(skinSummary.id) && !skinSummary.hasDetail()) {
            if (isNetworkNotConnected(context)) {
                Toast.makeText(context, R.string.skin_preview_no_network_toast, Toast.LENGTH_SHORT).show()
                return
            }
            previewDialog.show()
        }
    }

    /**
     * Open so that the network check can be replaced, for example in a subclass.
     */
    open fun isNetworkNotConnected(context: Context) = !NetworkUtils.isNetworkConnected(context)

    /**
     * The binding is created and set as content before super.onCreate; the window lookups and
     * initSkinBoard further down rely on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.skin_dialog, null, false)
        binding = SkinSettingsBinding.bind(view)
        binding?.let { setContentView(it.root) }
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)

        //start fullscreen
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // Outside taps are handled by the panel_outside touch listener below instead of the
        // default cancel.
        setCanceledOnTouchOutside(false)
        setPanelBackgroundTintColor(context.resources.getColor(R.color.skin_panel_background_color))
        // Narrow screens, with smallest width under 480 dp, get a transparent outside area and a
        // shadowed panel background; wider screens get a tinted outside area.
        if (context.resources.configuration.smallestScreenWidthDp < 480) {
            window?.findViewById<View>(R.id.panel_outside)?.setBackgroundResource(R.color.transparent)
            panelBackground = context.getDrawable(R.drawable.coui_panel_bg_with_shadow)
        } else {
            window?.findViewById<View>(R.id.panel_outside)?.setBackgroundResource(R.color.panel_bg_outside_color)
        }

        // Consumes every touch on the outside area and dismisses only on finger lift, so a press
        // there does nothing until it is released.
        window?.findViewById<View>(R.id.panel_outside)?.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                dismiss()
            }
            return@setOnTouchListener true
        }
        initSkinBoard()
        val behavior = behavior
        // When the sheet is dragged to hidden, the panel state is reset to half expanded before
        // dismissing; a collapsed sheet is pushed straight on to hidden.
        if (behavior is COUIBottomSheetBehavior) {
            behavior.addBottomSheetCallback(object : COUIBottomSheetBehavior.COUIBottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            behavior.setPanelState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                            this@SkinBoardDialog.dismiss(false)
                        }

                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            behavior.setPanelState(BottomSheetBehavior.STATE_HIDDEN)
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            });
        }
    }

    /**
     * Replaces the adapter data and records its size; the tips check runs after each refresh.
     */
    fun refresh(skinSummaries: MutableList<SkinSummary>) {
        mSkinSummarySize = skinSummaries.size
        mAdapter.refresh(skinSummaries)
        showOrHideSkinDownLoadTips()
    }

    fun setInitSkin(skin: String?) {
        mAdapter.setInitSkin(skin)
    }

    fun showOrHideSkinDownLoadTips() {
    }

    private fun showDeclareRequestDialog() {
        // The cast requires the dialog's context to be an Activity and throws otherwise.
        DialogFactory(mContext as Activity, null).checkDeclareRequestDialog(2)
    }

    fun updateSelected(skinId: String) {
        mAdapter.setInitSkin(skinId)
    }

    fun updateDefaultSkin() {
        // Selects the built-in white skin id, then notifies the owner through the callback.
        mAdapter.setInitSkin("color_skin_white")
        updateDefaultSkinCallback?.invoke()
    }

    fun showStorageNotEnoughTips(totalLength: Long) {
        if (mStartDownSkin) {
            mStartDownSkin = false
            // Shows the toast if either storage check, on the skin base path or on the total
            // length, reports too little space.
            if (FileUtil.isStorageNotEnough(SkinManager.getSkinBasePath(),
                    totalLength) || FileUtil.isStorageNotEnough(totalLength.toInt())) {
                Toast.makeText(getContext(),
                    R.string.storage_not_enough_please_clean_up,
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun setSkinBoardBackgroundTint() {
        // Only dark mode changes the tint; in light mode the layout's own background stays.
        if (DarkModeUtil.isDarkMode(context)) {
            binding?.apply {
                skinContainer.backgroundTintList = ColorStateList.valueOf(
                    mContext.resources.getColor(
                        R.color.bg_skin_board_in_dark
                    )
                )
            }
        }
    }

    fun onDownloadFinish(skinId: String) {
        // Finds the skin by id in the adapter snapshot; an id that is not in the snapshot does
        // nothing.
        mAdapter.snapshot().firstOrNull { it.id == skinId }?.let { mAdapter.notifyDownloadComplete(it) }
    }

    fun onDownloadFailure(skinId: String) {
        // A failure ends the item's download state the same way a finish does, then shows the
        // failure tip.
        mAdapter.snapshot().firstOrNull { it.id == skinId }?.let { mAdapter.notifyDownloadComplete(it) }
        showDownLoadFailureTips()
    }

    fun onDownloadProgress(skinId: String, done: Long, total: Long) {
        // A zero or negative total would make the division invalid, so such updates are dropped.
        // Example: done 256 and total 1024 give 25600 / 1024 = 25 percent.
        if (total <= 0) return
        mAdapter.snapshot().firstOrNull { it.id == skinId }?.let { mAdapter.notifyProgress(it, (done * 100 / total).toInt()) }
    }

    fun setOnSkinApplyListener(listener: View.(SkinSummary) -> Unit) {
        mApplySkinListener = listener
    }

    fun showDownLoadFailureTips() {
        // The retry toast shows only when storage is not low, and the grid is redrawn in either
        // case.
        if (!FileUtil.isStorageNotEnough(SkinManager.getSkinBasePath())) {
            Toast.makeText(
                getContext(),
                R.string.download_exception_please_retry,
                Toast.LENGTH_SHORT
            ).show()
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun show() {
        val behavior = behavior
        // Before showing, a sheet left hidden or fully expanded is set back to half expanded, so
        // each show starts from the same state.
        if (behavior is COUIBottomSheetBehavior) {
            if (behavior.state == BottomSheetBehavior.STATE_HIDDEN
                || behavior.state == BottomSheetBehavior.STATE_EXPANDED
            ) {
                behavior.setPanelState(BottomSheetBehavior.STATE_HALF_EXPANDED)
            }
        }
        super.show()
        // The panel tint is set after super.show, which replaces the skin panel colour set in
        // onCreate with the elevated card background attribute.
        setPanelBackgroundTintColor(
            COUIContextUtil.getAttrColor(
                context,
                R.attr.couiColorBackgroundElevatedWithCard
            )
        )
    }


}
