/*
 * Shows a drawing-tool bar for a CoverPaintView in a popup window, using one of two layouts: a
 * bottom bar (mIsVertical true) or a side bar anchored at the end edge in landscape. Each show
 * path inflates or reuses the layout, fills the Toolkit with pen views, sizes the window, slides
 * it in with a TranslateAnimation, checks the stylus state to decide on a bubble tip, and
 * registers a content observer. The observer re-runs that tip check 400 ms after either stylus
 * setting changes. Dismissal closes the tip, calls the builder's close callback and unregisters
 * the observer. The builder creates the window, passing itself, and holds the activity, anchor
 * stub and close callback the window reads later.
 */
package com.nearme.note.paint.coverdoodle

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.MyApplication
import com.nearme.note.external.IPESettingManager
import com.nearme.note.paint.ToolKitHelper
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.TwoPaneCalculateWidthUtils
import com.ixlalor.note.R
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.bubbletips.BubbleTipsManager
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.BallPenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.EraserView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.GeometryView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LassoView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.MarkView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PencilView
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The window keeps the builder and paint view it is given. The popup does not take focus but does
 * receive touches, and touches outside it are not handled by it.
 */
class ToolKitPopupWindow(
    builder: PopToolkitBuilder? = null,
    view: CoverPaintView?
) : PopupWindow() {

    var paintView: CoverPaintView? = null
    /**
     * The toolkit's extra menu view, refreshed on each tip check that passes and used as the tip's
     * anchor.
     */
    var mMenuMore: View? = null
    var mBuild: PopToolkitBuilder? = null
    /**
     * Toolkit found in the current content view; it is reassigned on every show, so it always
     * matches the layout on screen.
     */
    private var toolkit: Toolkit? = null
    /**
     * Milliseconds used both as the slide animation duration and as the delay before the real
     * dismiss.
     */
    val delayAnimatorTime = 380L
    /**
     * True while the bottom layout is in use. showAtLocation turns screen clipping off only in
     * this state, and the landscape show path uses it to know whether an old side-bar toolkit
     * needs clearing.
     */
    var mIsVertical = true
    /**
     * Bottom-bar layout, inflated once and reused by later shows; the side-bar layout is instead
     * inflated again on every landscape show.
     */
    private var verticalContentView: View? = null
    /**
     * Created on first access and kept for the window's lifetime; its popupWindow and keysStr are
     * cleared rather than the manager being replaced.
     */
    val mCouiToolTipManager: BubbleTipsManager by lazy { createToolTipManager() }

    init {
        mBuild = builder
        paintView = view
        inputMethodMode = INPUT_METHOD_NEEDED
        isFocusable = false
        isTouchable = true
        isOutsideTouchable = false
    }

    /**
     * Does all its work only on the first call, so pen views, listeners and the insets handler are
     * attached once to the cached view. paintView must not be null here, because it is handed to
     * the toolkit with a non-null assertion.
     */
    private fun inflateVerticalView() {
        if (verticalContentView == null) {
            verticalContentView = paintView?.context?.let { LayoutInflater.from(it) }
                ?.inflate(R.layout.popup_toolkit, null)
            val toolkit = verticalContentView?.findViewById<Toolkit>(R.id.toolkit)
            // Pushes the current night-mode state to the paint view before any pen view is added.
            updatePenColorForCurrentTheme(toolkit)
            val delView = verticalContentView?.findViewById<ImageView>(R.id.iv_del_toolkit)
            toolkit?.setPaintView(paintView!!)
            delView?.setOnClickListener { onInflateCloseClick(it) }
            // Adds the same six pens that the side-bar path adds.
            fillPenViews(toolkit, 1)
            // Hides the bubble tip while the pen list moves and re-checks it when scrolling stops.
            registScrollAndExtraMenuListener(toolkit)
            toolkit?.setPenViewChangedListener(object : Toolkit.PenViewChangedListener {
                override fun onStylusSingleClick(): Boolean {
                    return super.onStylusSingleClick()
                }

                override fun onStylusDoubleClick(): Boolean {
                    return super.onStylusDoubleClick()
                }

                override fun onPenViewChanged(
                    checkedViewPos: Float,
                    checkedView: AbsPenView,
                    lastView: AbsPenView?,
                    doAnim: Boolean
                ) {
                    // Only a geometry pen selection records a statistics event, and only when the
                    // paint view has a context. Every selection is then passed on to the default
                    // handling.
                    if (checkedView is GeometryView) {
                        if (paintView?.context != null) {
                            OplusTrack.onCommon(
                                paintView!!.context,
                                "2001033",
                                "event_click_paint_diagram",
                                null
                            )

                        } else {
                            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "context is null")
                        }
                    }
                    super.onPenViewChanged(checkedViewPos, checkedView, lastView, doAnim)
                }

                override fun onToolkitAutoFoldChanged(isFold: Boolean) {
                    super.onToolkitAutoFoldChanged(isFold)
                }

            })

            (toolkit?.parent as? View)?.let { toolkitChild ->
                updatePaddingBottom(
                    toolkitChild,
                    ViewCompat.getRootWindowInsets(toolkitChild)
                )
                // Bottom padding is applied once at once from the current root insets, which leave
                // it unchanged when they are null, and again on each later insets dispatch.
                ViewCompat.setOnApplyWindowInsetsListener(toolkitChild, InsetsListener { v, insets ->
                    updatePaddingBottom(v, insets)
                })

            }
        }
    }

    /**
     * Forwards to the builder's close callback, which is a no-op unless setPaintListener replaced
     * it.
     */
    private fun onInflateCloseClick(view: View) {
        mBuild?.closePopupListener?.invoke()
    }

    /**
     * Resets the default paint attributes, then appends pens in a fixed order, which sets their
     * order in the bar. The eraser goes last and gets an extra true flag. With six pens the last
     * list position is 5, and that position is the auto-scroll target in
     * showBubbletipsOrDismissIfNeed.
     */
    private fun fillPenViews(toolkit: Toolkit?, toolkitDir: Int) {
        toolkit?.let {
            val context = it.context
            ToolKitHelper.setDefaultPaintAttrs(context)
            it.addPenView(BallPenView(context, null))
            it.addPenView(PenView(context, null))
            it.addPenView(PencilView(context, null))
            it.addPenView(MarkView(context, null))
            it.addPenView(LassoView(context, null))
            it.addPenView(EraserView(context, null), true)
        }
    }

    /**
     * Close handler for the side-bar layout's delete button; it behaves the same as
     * onInflateCloseClick.
     */
    fun onShowCloseClick(view: View) {
        mBuild?.closePopupListener?.invoke()
    }

    /**
     * Uses the default locale's direction, not the view's resolved direction.
     */
    private fun isRTL(): Boolean {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    private fun registScrollAndExtraMenuListener(toolkit: Toolkit?) {
        // Clears the toolkit's own pen scroll listener; tip handling then depends only on the
        // RecyclerView listener added below.
        toolkit?.setPenViewScrollListener(null)
        toolkit?.getRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Passing true skips the auto smooth scroll. This matters because the
                        // auto-scroll itself ends in the idle state, and without the flag each
                        // idle state would start the same scroll again.
                        showBubbletipsOrDismissIfNeed(true)
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        dissmissTips()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                dissmissTips()
            }
        })

        toolkit?.setExtraPopupShowListener(object : Toolkit.ExtraPopupShowListener {
            override fun show() {
                // If the finger-paint tip is showing, the extra popup opens 400 ms later. At that
                // point the tip is closed and the "open_finger_paint" preference is stored as
                // false, which blocks the tip on later checks because that check reads the
                // preference with a default of true.
                if ("open_finger_paint" == mCouiToolTipManager.keysStr && mCouiToolTipManager
                        .popupWindow?.isShowing == true
                ) {
                    contentView.postDelayed({
                        super.show()
                        dissmissTips()
                        mBuild?.let {
                            it.mActivity.applicationContext?.let { context ->
                                if (BubbleTipsManager.tipsKeys.contains("open_finger_paint")) {
                                    PrefUtils.putBoolean(
                                        context,
                                        "open_finger_paint",
                                        false
                                    )
                                }
                            }
                        }
                    }, DELAY_SHOW_BUBBLE_TIP_TIME)
                } else {
                    // With no finger-paint tip showing, the extra popup opens right away.
                    super.show()
                }
            }
        })
    }

    /**
     * Clears popupWindow and keysStr as well as dismissing, so the "open_finger_paint" check in
     * the extra-popup listener fails until a new tip is shown.
     */
    fun dissmissTips() {
        mCouiToolTipManager.let {
            it.popupWindow?.dismiss()

            it.popupWindow = null
            it.keysStr = null
        }
    }

    /**
     * A null parent is ignored, which covers paintView being null. Clipping is turned off only for
     * the bottom layout, so that popup may extend past the screen bounds.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        if (parent == null) {
            return
        }
        setClippingEnabled(!mIsVertical)
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * One observer watches both stylus settings URIs, including their descendants. Every show
     * registers it, and dismiss or dismissWithAnimator unregisters it.
     */
    private fun registerObserver() {
        mBuild?.mActivity?.contentResolver?.registerContentObserver(
            Settings.Global.getUriFor("ipe_pencil_present"),
            true,
            mStylusConnectPresentObserver
        )
        mBuild?.mActivity?.contentResolver?.registerContentObserver(
            Settings.Global.getUriFor("ipe_pencil_connect_state"),
            true,
            mStylusConnectPresentObserver
        )
    }

    // 笔显示或者消失调用
    fun showBubbletipsOrDismissIfNeed(isSroll: Boolean = false, isPreDragState: Boolean = true
    ) {
        // The tip is shown only when the stylus callback reports enabled, the activity exists,
        // finger drawing is off in ToolkitModel, and the finger-paint flag is true. The flag is
        // false whenever "open_finger_paint" is not among the tip keys. If any condition fails,
        // any current tip is dismissed.
        IPESettingManager.checkStylusConnectPresentState(mBuild?.mActivity,
            { enable: Boolean ->
                val isFingerPaintOn =
                    if (!BubbleTipsManager.tipsKeys.contains("open_finger_paint")) false else PrefUtils.getBoolean(
                        MyApplication.getAppContext(),
                        "open_finger_paint",
                        true
                    )

                val mActivity = mBuild?.mActivity
                if (enable && mActivity != null && !ToolkitModel.getUseFingerStatus(mActivity) && isFingerPaintOn == true) {
                    mMenuMore = toolkit?.getExtraMenu()
                    val cuiRecycleView = toolkit?.getRecyclerView() as? COUIRecyclerView

                    if (!isSroll) {
                        val mSmoothScroller: LinearSmoothScroller =
                            object : LinearSmoothScroller(mBuild?.mActivity) {
                                // Snaps the target item to the start of the list.
                                override fun getVerticalSnapPreference(): Int {
                                    return SNAP_TO_START
                                }

                                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                                    // Returns milliseconds per pixel. For example, at 480 dpi it
                                    // gives 200 / 480 ≈ 0.42 ms per pixel, so a 600 px scroll
                                    // takes about 250 ms.
                                    return SPEED_PIXEL / displayMetrics!!.densityDpi
                                }
                            }
                        // Targets the last item, for example 5 with six items. This throws if the
                        // list or its adapter is null.
                        val targetPos: Int = cuiRecycleView?.adapter?.itemCount!!.minus(1)
                        mSmoothScroller.setTargetPosition(targetPos)
                        cuiRecycleView?.layoutManager!!.startSmoothScroll(mSmoothScroller)
                    }
                    // Hides the builder's anchor stub while the tip is up.
                    mBuild?.anchorView?.visibility = View.INVISIBLE
                    val cycleVew =
                        mBuild?.mActivity?.findViewById<View>(R.id.guide_cycle_stylus_click)
                    // The tip is shown only if the activity layout contains
                    // guide_cycle_stylus_click and the toolkit returned an extra menu view.
                    if (mBuild?.mActivity != null && cycleVew != null && mMenuMore != null) {
                        mCouiToolTipManager.setPopupWindowNULL(
                            mBuild?.mActivity!!,
                            cycleVew,
                            mMenuMore!!,
                            cuiRecycleView,
                            mIsVertical
                        )
                    }
                } else {
                    dissmissTips()
                }
            })
    }

    /**
     * Receives callbacks on the main thread. It holds this window only weakly, so an outstanding
     * registration does not keep the window alive.
     */
    private val mStylusConnectPresentObserver: Companion.StylusConnectPresentObserver =
        Companion.StylusConnectPresentObserver(Handler(Looper.getMainLooper()), this)

    companion object {
        const val TAG = "ToolKitPopupWindow"
        // Delay in milliseconds for the observer's tip re-check and for the deferred extra popup.
        const val DELAY_SHOW_BUBBLE_TIP_TIME: Long = 400

        // Numerator of the auto-scroll speed; it is divided by the screen density in dpi.
        const val SPEED_PIXEL = 200f
        private fun createToolTipManager(): BubbleTipsManager {
            return BubbleTipsManager()
        }

        // Used only by the landscape show path. It shows the window at the end edge, then moves it
        // to the top margin and makes it as tall as the paint view while keeping the width.
        // paintView must not be null, because its height is read with a non-null assertion.
        private fun startVerticalAnimation(
            window: ToolKitPopupWindow,
            animation: TranslateAnimation
        ) {
            window.run {
                showAtLocation(paintView, Gravity.END, 0, 0)
                val marginTop = contentView.resources.getDimensionPixelSize(
                    R.dimen.bg_toolkit_marginTop
                )
                update(0, marginTop, width, paintView!!.height)
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "--animationVertical.startNow--")
                animation.startNow()
            }
        }

        // Target of the delayed post that ends dismissWithAnimator.
        fun dismissDelayed(window: ToolKitPopupWindow) {
            window.dismiss()
        }

        class StylusConnectPresentObserver(
            handler: Handler,
            toolKitPopupWindow: ToolKitPopupWindow
        ) : ContentObserver(handler) {


            /**
             * If the window has been garbage-collected, onChange returns without doing anything.
             */
            private val mWeakToolKitPopupWindow: WeakReference<ToolKitPopupWindow> =
                WeakReference<ToolKitPopupWindow>(toolKitPopupWindow)

            private fun showBubbletipsAfterChange(window: ToolKitPopupWindow) {
                window.showBubbletipsOrDismissIfNeed()
            }

            override fun onChange(selfChange: Boolean, uri: Uri?) {
                val mWeakToolKitPopupWindow2 = mWeakToolKitPopupWindow.get() ?: return
                // Runs through the content view's message queue. Nothing is scheduled when the
                // content view is null.
                mWeakToolKitPopupWindow2.contentView?.postDelayed(
                    { showBubbletipsAfterChange(mWeakToolKitPopupWindow2) },
                    DELAY_SHOW_BUBBLE_TIP_TIME
                )
            }
        }
    }

    /**
     * Detaches listeners and child views from a toolkit that is about to be replaced.
     */
    fun clear(toolkit: Toolkit?) {
        toolkit?.removeListener()
        toolkit?.removeAllViews()
    }

    /**
     * Runs in this order: the window closes, then the tip is closed and cleared, then the close
     * callback runs, and finally the stylus observer is unregistered. dismissWithAnimator reaches
     * this method after its delay, so the callback fires there too.
     */
    override fun dismiss() {
        super.dismiss()
        mCouiToolTipManager.let {
            it.popupWindow?.dismiss()
            it.popupWindow = null
            it.keysStr = null
        }
        mBuild?.closePopupListener?.invoke()
        mBuild?.mActivity?.contentResolver?.unregisterContentObserver(mStylusConnectPresentObserver)
    }

    /**
     * Slides the bottom bar down by its own height, or the side bar right by its width. Both take
     * 380 ms, and the real dismiss is posted with the same delay. The observer is unregistered at
     * once so that no tip check runs during the slide-out.
     */
    fun dismissWithAnimator() {
        contentView?.run {
            clearAnimation()
            if (mIsVertical) {
                val animation =
                    TranslateAnimation(0f, 0f, 0f, contentView.height.toFloat())
                animation.run {
                    duration = delayAnimatorTime
                    interpolator = mPathInterpolator
                }
                contentView.animation = animation
                animation.startNow()
                contentView.postDelayed({ dismissDelayed(this@ToolKitPopupWindow) }, delayAnimatorTime)

            } else {
                val animation =
                    TranslateAnimation(0f, contentView.width.toFloat(), 0f, 0f)
                animation.run {
                    duration = delayAnimatorTime
                    interpolator = mPathInterpolator
                }
                contentView.animation = animation
                animation.startNow()
                contentView.postDelayed({ dismissDelayed(this@ToolKitPopupWindow) }, delayAnimatorTime)
            }
        }
        mBuild?.mActivity?.contentResolver?.unregisterContentObserver(mStylusConnectPresentObserver)
    }

    /**
     * Resets paint attributes only on a fresh start. With a saved state present, the restored
     * attributes are kept.
     */
    fun setDefaultSelectedPenView(context: Context, savedInstanceState: Bundle?) {
        if (null == savedInstanceState) {
            ToolKitHelper.setDefaultPaintAttrs(context)
        }
    }

    /**
     * Cubic easing curve with control points (0.3, 0) and (0.1, 1), shared by every show and
     * dismiss animation.
     */
    val mPathInterpolator: Interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)

    /**
     * Picks the side bar only when the orientation is not portrait and both flags are false. For
     * example, landscape with default flags gives the side bar, while portrait or either flag set
     * gives the bottom bar.
     */
    fun show(orientation: Int, isMultiMode: Boolean = false, isCallDetailEffectiveInWV: Boolean = false) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "show: -orientation-$orientation-isMultiMode-$isMultiMode mIsVertical=$mIsVertical")
        if (orientation != Configuration.ORIENTATION_PORTRAIT && !isMultiMode && !isCallDetailEffectiveInWV) {
            // Only a previous side-bar toolkit is cleared. The bottom-bar view stays cached with
            // its pens and listeners for reuse.
            if (!mIsVertical) {
                clear(this.toolkit)
            }
            mIsVertical = false
            // Each landscape show inflates a new side-bar layout, so pens and listeners are added
            // to a new toolkit every time.
            contentView = null
            contentView = paintView?.context?.let { LayoutInflater.from(it) }
                ?.inflate(R.layout.popup_toolkit_horizontal, null)
            toolkit = contentView.findViewById(R.id.toolkit)
            updatePenColorForCurrentTheme(toolkit)
            val delView = contentView.findViewById<ImageView>(R.id.iv_del_toolkit)
            toolkit?.setPaintView(paintView!!)

            toolkit?.setBackground(0)
            delView?.setOnClickListener {
                onShowCloseClick(
                    it
                )
            }
            toolkit?.setPenViewChangedListener(object : Toolkit.PenViewChangedListener {
                override fun onStylusSingleClick(): Boolean {
                    return super.onStylusSingleClick()
                }

                override fun onStylusDoubleClick(): Boolean {
                    return super.onStylusDoubleClick()
                }

                override fun onPenViewChanged(
                    checkedViewPos: Float,
                    checkedView: AbsPenView,
                    lastView: AbsPenView?,
                    doAnim: Boolean
                ) {
                    if (checkedView is GeometryView) {
                        if (paintView?.context != null) {
                            OplusTrack.onCommon(
                                paintView!!.context,
                                "2001033",
                                "event_click_paint_diagram",
                                null
                            )
                        } else {
                            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "context is null")
                        }
                    }
                    super.onPenViewChanged(checkedViewPos, checkedView, lastView, doAnim)
                }

                override fun onToolkitAutoFoldChanged(isFold: Boolean) {
                    super.onToolkitAutoFoldChanged(isFold)
                }

            })
            // The bar-height dimension is used here as the horizontal start offset, so the bar
            // slides in from that many pixels toward the end.
            val offsetHeight = contentView!!.resources.getDimensionPixelOffset(R.dimen.bg_toolkit_height)
            fillPenViews(toolkit, 0)
            this.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT

            var animation: TranslateAnimation
            animation =
                TranslateAnimation(offsetHeight.toFloat(), 0f, 0f, 0f)
            animation.duration = delayAnimatorTime
            animation.interpolator = mPathInterpolator
            contentView!!.animation = animation
            // Posting to the paint view delays showing and sizing until its queued work has run,
            // so paintView.height is read after that work. The tip check below runs before the
            // window is shown.
            paintView?.post({
                startVerticalAnimation(this, animation)
            })
            showBubbletipsOrDismissIfNeed()

            registScrollAndExtraMenuListener(toolkit)
            registerObserver()
        } else {
            mIsVertical = true
            contentView = null
            this.inflateVerticalView()
            contentView = verticalContentView
            toolkit = contentView.findViewById(R.id.toolkit)
            // The cached view has a measured height only after an earlier show measured it. The
            // first show gets 0 and falls back to the bar-height dimension.
            val offsetHeight = contentView?.measuredHeight ?: 0
            val height = if (offsetHeight > 0) offsetHeight else {
                contentView.resources.getDimensionPixelSize(
                    R.dimen.bg_toolkit_height
                )
            }
            if (isCallDetailEffectiveInWV) {
                // Half the screen width when isCallDetailEffectiveInWV is set; otherwise the
                // window is full width.
                this.width = ScreenUtil.getScreenWidth() / 2
            } else {
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val animation =
                TranslateAnimation(0f, 0f, height.toFloat(), 0f)
            animation.duration = delayAnimatorTime
            animation.interpolator = mPathInterpolator
            contentView!!.animation = animation
            // This path anchors at the start side in LTR and at the end side in RTL. The two-pane
            // show and updateLocation use the opposite sides.
            val gravity =
                if (isRTL()) (Gravity.END or Gravity.BOTTOM) else (Gravity.START or Gravity.BOTTOM)
            // The slide-in animation starts right after the window is shown, not through a post.
            showAtLocation(paintView, gravity, 0, 0)
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "--animationVertical.startNow--")
            animation.startNow()
            showBubbletipsOrDismissIfNeed()
            registerObserver()
        }
    }

    /**
     * Always uses the bottom layout, sized to the two-pane detail width from the builder's
     * activity, whatever the orientation.
     */
    fun show(offsetHeight: Int, isSelected: Boolean? = false, orientation: Int) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "show$offsetHeight, $isSelected ,"  + orientation)
        mIsVertical = true
        this.inflateVerticalView()
        contentView = verticalContentView
        toolkit = contentView.findViewById(R.id.toolkit)
        // The start offset comes from the cached view's measured height, with the bar-height
        // dimension used when that height is 0.
        val offsetHeight = contentView?.measuredHeight ?: 0
        val height = if (offsetHeight > 0) offsetHeight else contentView.resources.getDimensionPixelSize(
            R.dimen.bg_toolkit_height
        )
        this.width = TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(mBuild?.mActivity)
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val animation =
            TranslateAnimation(0f, 0f, height.toFloat(), 0f)
        animation.duration = delayAnimatorTime
        animation.interpolator = mPathInterpolator
        contentView!!.animation = animation
        val gravity =
            if (isRTL()) (Gravity.START or Gravity.BOTTOM) else (Gravity.END or Gravity.BOTTOM)
        showAtLocation(paintView, gravity, 0, 0)
        animation.startNow()
        showBubbletipsOrDismissIfNeed()
        registerObserver()
    }

    /**
     * Re-issues showAtLocation with the same bottom gravity as the two-pane show.
     */
    fun updateLocation(offsetHeight: Int, isSelected: Boolean? = false) {
        val gravity =
            if (isRTL()) (Gravity.START or Gravity.BOTTOM) else (Gravity.END or Gravity.BOTTOM)
        showAtLocation(paintView, gravity, 0, 0)
    }

    /**
     * Uses the system-bars bottom inset even when the bars are hidden, so the padding does not
     * change when the navigation bar toggles. Padding is set only when it differs; for example, a
     * 48 px inset on a view with 0 padding sets 48.
     */
    private fun updatePaddingBottom(v: View, insets: WindowInsetsCompat?) {
        insets?.let {
            val bottomPadding = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars()).bottom
            if(bottomPadding != v.paddingBottom) {
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomPadding)
            }
        }
    }

    /**
     * Compares the night bits of the toolkit context's uiMode with UI_MODE_NIGHT_YES and passes
     * the result to the paint view. A null toolkit or null uiMode only logs.
     */
    private fun updatePenColorForCurrentTheme(toolkit: Toolkit?) {
        toolkit?.let { p ->
            val uiMode = p.context?.resources?.configuration?.uiMode
            if(uiMode == null) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "uiMode is null (post checked)" )
                return
            }
            val isDarkTheme = uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            paintView?.setDarkTheme(isDarkTheme)
        } ?: run {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "updatePenColorForCurrentTheme toolkit is null" )
        }
    }

    /**
     * Builds the window inside its own property initializer, passing itself; the window only
     * stores that reference. The activity and anchor stub are assigned in the init block, so they
     * are read only after construction.
     */
    class PopToolkitBuilder(paintView : CoverPaintView?, activity: Activity, anchorView: ViewStub?) {

        val paintView : CoverPaintView? = paintView

        var window: ToolKitPopupWindow =
            ToolKitPopupWindow(this, paintView)

        var anchorView: ViewStub? = null

        /**
         * Called by both close buttons and on every dismiss. It starts as a no-op.
         */
        var closePopupListener: () -> Unit = clickInitializer()

        var mActivity: Activity

        companion object {
            /**
             * Factory with the same arguments as the constructor.
             */
            fun init(
                paintView : CoverPaintView?,
                activity: Activity,
                anchorView: ViewStub?
            ): PopToolkitBuilder {
                return PopToolkitBuilder(paintView, activity, anchorView)
            }

            private fun defaultClosePopupListener() {

            }

            /** The close callback a new builder starts with: it does nothing. */
            @JvmStatic
            fun clickInitializer(): () -> Unit = { defaultClosePopupListener() }
        }

        init {
            mActivity = activity
            this.anchorView = anchorView
        }

        /**
         * Returns the window created with this builder, the same instance on every call.
         */
        fun builder(): ToolKitPopupWindow {
            return window
        }

        /**
         * Replaces the close callback and returns this builder so calls can be chained.
         */
        fun setPaintListener(paintListener: () -> Unit ): PopToolkitBuilder {
            closePopupListener = paintListener
            return this
        }
    }

}
