package com.nearme.note.activity.richedit

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.garberex.appcompat.panel.COUINavigationBarUtil
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.support.dmp.aiask.utils.AIAskUtils

/**
 * [NoteDetailSkinWindow] is responsible for displaying and managing note detail skin selection windows
 * on both mobile and tablet devices. Integrates with toolbar, toolkit, and edit bar when placing itself,
 * and hides itself when touched outside. Provides skin selection callbacks to the host.
 *
 * [NoteDetailSkinWindow] 在移动端与平板端负责显示和管理笔记详情皮肤选择窗,
 * 处理与工具条、工具箱及编辑栏的避让逻辑,
 * 支持点击外部隐藏, 并通过回调向宿主汇报皮肤选项与窗口状态.
 */
class NoteDetailSkinWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle){

    /**
     * Selection states shown by the window; the mapping to background strings lives in
     * getTypeByWebBgTypeStr and the click handlers.
     */
    enum class SkinWindowItemType {
        WHITEBOARD, HORIZONTAL_LINE, GRID_LINE, GRID_DOT, EMPTY
    }

    /**
     * Passed back unchanged to the listener so the host can tell which entry point opened the
     * window.
     */
    enum class SkinWindowShowForm {
        VIEW_MODE_LONG_CLICK,
        VIEW_MODE_SIDE_SLIP,
        OVERLAY_MODE_LONG_CLICK,
        OVERLAY_MODE_FIRST_INSERT_PAINT,
    }

    companion object {
        const val TAG = "NoteDetailSkinWindow"

        /** The click on the window's own background ([NoteDetailSkinClickListener]): consumed, nothing else. */
        @JvmStatic
        fun onSkinViewClick(view: View) {
            // NoOp: Avoid gesture bubbling
        }
    }

    // skin window view
    private var rootView : View? = null

    internal var ivWhiteboard: ImageView? = null
    private var ivHorizontalLine: ImageView? = null
    private var ivGrid: ImageView? = null
    private var ivDotMatrix: ImageView? = null
    private var ivEmpty: ImageView? = null

    // current active background type
    private var currentBgType: SkinWindowItemType? = SkinWindowItemType.WHITEBOARD

    // current file's attach_id
    private var currentAttachId: String? = null

    // callback interface
    private var onSkinWindowItemClickList: OnSkinWindowItemClickListener? = null

    // operation how the skin window is shown
    private var showForm: SkinWindowShowForm? = null

    // the window was interacted with using a skin
    var hasClickSkinWindow: Boolean = false

    var isLargeScreenLayout: Boolean = false

    // animation control
    private var isAnimating = false

    // bottom margin
    private val marginBottomWhenToolKitBottomWithToolBar = AIAskUtils.dipToPxInt(120)

    private val marginBottomWhenToolKitBottom = AIAskUtils.dipToPxInt(108)

    private val marginBottomWhenToolBarBottom = AIAskUtils.dipToPxInt(80)

    private val marginBottomWhenNothingBottom = AIAskUtils.dipToPxInt(40)

    /**
     * Both animations are loaded once and reused; their listeners are replaced on every show or
     * hide.
     */
    private val enterAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.note_skin_window_bottom_enter)
    private val exitAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.note_skin_window_bottom_exit)

    /**
     * The latest background type chosen in the skin window, "empty" by default.
     *
     * 最近一次在皮肤窗中选择的背景样式, 默认为 "empty"。
     */
    var lastWebBgTypeStr: String = "empty"

    /**
     * [initializeViews] Initialize skin window layout, tablet or phone layout.
     * 根据是否平板加载相应布局
     *
     * @param isPadWith if in tablet fragment
     */
    fun initializeViews(isPadWith:Boolean){
        val deviceType = CoverScaleRatio.getDeviceType()
        // The pad layout is used only inside a tablet fragment and when the device type is 2, or 3
        // while unfolded; everything else gets the phone layout.
        if (isPadWith &&
                (deviceType == 2 ||
                        (deviceType == 3 && ResponsiveUiHelper2.isUnfolded(context)))){
            isLargeScreenLayout = true
            inflate(context, R.layout.fragment_note_view_skin_window_pad, this)
        } else {
            isLargeScreenLayout = false
            inflate(context, R.layout.fragment_note_view_skin_window_phone, this)
        }
        initView()
    }

    /**
     * [switchLayoutType] switch window layout between pad and phone.
     * 切换平板和移动版布局
     *
     * @param unFoldState if tablet is unfold or not
     */
    fun switchLayoutType(unFoldState: Boolean){
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WVNoteViewEditFragment", "switchLayoutType unFoldState:$unFoldState" +
                    " isLargeScreenLayout $isLargeScreenLayout")
        // Rebuilding is skipped when the requested layout is already in place, so repeated fold
        // callbacks do not recreate views or drop the selection.
        if (unFoldState == isLargeScreenLayout)
            return
        // Old children are removed before inflating so only one layout's views exist; initView
        // then rebinds fields and listeners to the new views.
        removeAllViews()
        if (unFoldState) {
            isLargeScreenLayout = true
            inflate(context, R.layout.fragment_note_view_skin_window_pad, this)
        } else {
            isLargeScreenLayout = false
            inflate(context, R.layout.fragment_note_view_skin_window_phone, this)
        }
        initView()
    }

    private fun initView() {
        rootView = findViewById(R.id.skin_root)
        ivWhiteboard = findViewById(R.id.iv_whiteboard)
        ivHorizontalLine = findViewById(R.id.iv_horizontal_line)
        ivGrid = findViewById(R.id.iv_grid)
        ivDotMatrix = findViewById(R.id.iv_dot_matrix)
        ivEmpty = findViewById(R.id.iv_empty)
        // Each item click records the string sent to the host, notifies it before updating the
        // selection, then starts hiding; the string must match the keys in getTypeByWebBgTypeStr.
        ivEmpty?.setOnClickListener {
            hasClickSkinWindow = true
            lastWebBgTypeStr = "empty"
            onSkinWindowItemClickList?.onItemClick( currentAttachId, lastWebBgTypeStr, showForm)
            updateSelected(SkinWindowItemType.EMPTY)
            hideSkinWindow()
        }
        ivWhiteboard?.setOnClickListener {
            hasClickSkinWindow = true
            lastWebBgTypeStr = "whiteboard"
            onSkinWindowItemClickList?.onItemClick( currentAttachId, lastWebBgTypeStr, showForm)
            updateSelected(SkinWindowItemType.WHITEBOARD)
            hideSkinWindow()
        }
        ivHorizontalLine?.setOnClickListener {
            hasClickSkinWindow = true
            lastWebBgTypeStr = "horizontal-lines"
            onSkinWindowItemClickList?.onItemClick( currentAttachId, lastWebBgTypeStr, showForm)
            updateSelected(SkinWindowItemType.HORIZONTAL_LINE)
            hideSkinWindow()
        }
        ivGrid?.setOnClickListener {
            hasClickSkinWindow = true
            lastWebBgTypeStr = "grid"
            onSkinWindowItemClickList?.onItemClick( currentAttachId, lastWebBgTypeStr, showForm)
            updateSelected(SkinWindowItemType.GRID_LINE)
            hideSkinWindow()
        }
        ivDotMatrix?.setOnClickListener {
            hasClickSkinWindow = true
            lastWebBgTypeStr = "dot-matrix"
            onSkinWindowItemClickList?.onItemClick( currentAttachId, lastWebBgTypeStr, showForm)
            updateSelected(SkinWindowItemType.GRID_DOT)
            hideSkinWindow()
        }
        // Consumes taps on the window's own background so they do not reach views underneath.
        setOnClickListener(NoteDetailSkinClickListener())
        // After a fresh inflate the empty item is marked selected, regardless of currentBgType,
        // until the next updateSelected call.
        ivEmpty?.isSelected = true
    }

    /**
     * [showSkinWindow] Display the skin window with the current background type selected.
     *
     * 显示皮肤窗, 根据文件背景类型选中对应背景
     *
     * @param attachId file's attach_id
     * @param webBgType file's web background type
     * @param showForm how the skin window is shown
     * @param isToolkitBottom is the toolkit at the bottom
     * @param isToolbarVisible is the toolbar showing
     */
    fun showSkinWindow(attachId: String?, webBgType: String?, showForm: SkinWindowShowForm?,
                        isToolkitBottom: Boolean,
                        isToolbarVisible: Boolean, isEditBarHeight: Boolean, isBarHeight: Boolean){
        this.showForm = showForm
        currentAttachId = attachId
        // An unrecognised or null webBgType selects no item rather than falling back to a default.
        updateSelected(getTypeByWebBgTypeStr(webBgType))
        updateMarginBottom(isToolkitBottom, isToolbarVisible, isEditBarHeight, isBarHeight)
        showWithBottomSlideIn()
    }

    /**
     * [onScreenTouchEvent] set up logic for clicking outside to dismiss the view.
     *
     * 点击皮肤窗外部隐藏皮肤窗逻辑
     *
     * @param ev MotionEvent of fragment.
     */
    fun onScreenTouchEvent(ev: MotionEvent) {
        // Only ACTION_DOWN outside the window dismisses it; later move and up events of the same
        // gesture are ignored.
        if (visibility == View.VISIBLE &&
            ev.action == MotionEvent.ACTION_DOWN &&
            !isEventInView(ev, this)
        ) {
            hideSkinWindow()
        }
    }

    /**
     * [hideSkinWindow] Dismiss skin window.
     * 隐藏皮肤选择窗
     */
    fun hideSkinWindow() {
        if (visibility == View.VISIBLE) {
            hideWithBottomSlideOut()
        }
    }

    /**
     * [isEventInSkinWindow] is true only when the window is visible and [event] is checked to be in [view].
     * 检查皮肤窗是否显示并且点击位置落在皮肤窗内
     *
     * @param event MotionEvent of fragment.
     * @param view skin window.
     * @return Whether [event] is in [view]'s area.
     */
    fun isEventInSkinWindow(event: MotionEvent?, view: View?): Boolean {
        // Null arguments or a non-visible window yield false without measuring the view.
        return event != null && view != null && visibility == View.VISIBLE && isEventInView(event, view)
    }

    /**
     * [setOnSkinWindowItemClickListener] Set callback interface
     * 设置皮肤选择窗口点击回调
     *
     * @param listener Skin item click callback.
     */
    fun setOnSkinWindowItemClickListener(listener: OnSkinWindowItemClickListener) {
        onSkinWindowItemClickList = listener
    }

    private fun getTypeByWebBgTypeStr(webBgType: String?): SkinWindowItemType? {
        return when (webBgType) {
            "horizontal-lines" -> SkinWindowItemType.HORIZONTAL_LINE
            "grid" -> SkinWindowItemType.GRID_LINE
            "dot-matrix" -> SkinWindowItemType.GRID_DOT
            "whiteboard" -> SkinWindowItemType.WHITEBOARD
            "empty" -> SkinWindowItemType.EMPTY
            else -> null
        }
    }

    private fun getItemViewByType(itemType: SkinWindowItemType?): View? {
        return when (itemType) {
            SkinWindowItemType.WHITEBOARD -> ivWhiteboard
            SkinWindowItemType.HORIZONTAL_LINE -> ivHorizontalLine
            SkinWindowItemType.GRID_LINE -> ivGrid
            SkinWindowItemType.GRID_DOT -> ivDotMatrix
            SkinWindowItemType.EMPTY -> ivEmpty
            else -> null
        }
    }

    private fun isEventInView(event: MotionEvent, view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = event.rawX
        val y = event.rawY
        // Compares raw screen coordinates with the view's on-screen bounds; both edges are
        // inclusive, so a touch exactly on the border counts as inside.
        return x >= location[0] && x <= location[0] + view.width &&
                y >= location[1] && y <= location[1] + view.height
    }

    private fun showWithBottomSlideIn() {
        // A show request made while any animation is running is dropped, including one arriving
        // mid-exit; the exit still finishes and leaves the window GONE.
        if (isAnimating) return

        isAnimating = true
        // Clears any leftover animation so the new one starts from its first frame; visibility is
        // set before starting because an animation on a GONE view does not run.
        clearAnimation()
        visibility = View.VISIBLE
        enterAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                isAnimating = false
                visibility = VISIBLE
            }
        })

        startAnimation(enterAnim)
    }

    private fun hideWithBottomSlideOut() {
        // A hide request during the enter animation is dropped, so an outside tap or item click in
        // that window leaves the window showing.
        if (isAnimating) return

        isAnimating = true
        clearAnimation()

        exitAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // onWindowHide fires only after the exit animation ends, never when hideSkinWindow
                // is called while already hidden or while animating.
                onSkinWindowItemClickList?.onWindowHide(showForm)
                isAnimating = false
                visibility = GONE
            }
        })

        startAnimation(exitAnim)
    }

    private fun updateMarginBottom(
        isToolkitBottom: Boolean,
        isToolbarVisible: Boolean,
        isEditBarHeight: Boolean,
        isBarHeight: Boolean
    ) {
        // The navigation bar height is added to every branch except one, unless isBarHeight is
        // set, in which case that term is 0.
        val bottomMarginValue = if (isBarHeight) {
            0
        } else {
            COUINavigationBarUtil.getNavigationBarHeight(context)
        }
        val editBarHeight = resources.getDimension(R.dimen.de_toolkit_height).toInt()

        (this.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            val marginBottom =
                    if (isToolkitBottom) {
                        if (isToolbarVisible){
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateMarginBottom: isToolkitBottom=true, isToolbarVisible=true, bottomMargin=$marginBottomWhenToolKitBottomWithToolBar")
                            // With toolkit and toolbar both at the bottom, isEditBarHeight swaps
                            // the navigation bar term for the toolkit height; e.g. 120dp plus
                            // de_toolkit_height instead of 120dp plus the nav bar height.
                            if (isEditBarHeight)
                                 marginBottomWhenToolKitBottomWithToolBar + editBarHeight
                            else
                                 marginBottomWhenToolKitBottomWithToolBar + bottomMarginValue
                        }
                        else{
                            // Toolkit at bottom without toolbar gives 108dp plus the navigation
                            // bar term.
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateMarginBottom: isToolkitBottom=true, isToolbarVisible=false, bottomMargin=$marginBottomWhenToolKitBottom")
                            marginBottomWhenToolKitBottom + bottomMarginValue
                        }
                    }
                    else {
                        // Without the toolkit at the bottom, the base is 80dp with the toolbar or
                        // 40dp without, plus the navigation bar term; e.g. 40dp + 0 when
                        // isBarHeight is true.
                        val bottomMartgin =  if (isToolbarVisible) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateMarginBottom: isToolkitBottom=false, isToolbarVisible=true, bottomMargin=$marginBottomWhenToolBarBottom")
                            marginBottomWhenToolBarBottom
                        } else {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateMarginBottom: isToolkitBottom=false, isToolbarVisible=false, bottomMargin=$marginBottomWhenNothingBottom")
                            marginBottomWhenNothingBottom
                        }
                        bottomMartgin + bottomMarginValue
                    }
            params.bottomMargin = marginBottom
            layoutParams = params
        }
    }

    private fun updateSelected(itemType: SkinWindowItemType?) {
        currentBgType = itemType
        val itemView = getItemViewByType(itemType)
        // If the target item is already selected, the reset is skipped; currentBgType is still
        // updated first, so it always reflects the last request.
        if (itemView?.isSelected == true)
            return
        // Only one item may be selected at a time, so all are cleared before marking the new one.
        // An unknown type maps to null, which clears every item and selects none.
        ivEmpty?.isSelected = false
        ivWhiteboard?.isSelected = false
        ivHorizontalLine?.isSelected = false
        ivGrid?.isSelected = false
        ivDotMatrix?.isSelected = false
        itemView?.isSelected = true
    }

    /**
     * Callback interface for skin window item click events.
     */
    interface OnSkinWindowItemClickListener {

        /**
         * Called when a skin item is clicked.
         *
         * @param attachId file's attach_id.
         * @param webBgTypeStr type of file's web background.
         * @param showForm how the skin window is shown.
         */
        fun onItemClick(attachId: String?, webBgTypeStr: String, showForm: SkinWindowShowForm?)

        /**
         * Called when the skin window is hidden.
         */
        fun onWindowHide(showForm: SkinWindowShowForm?)
    }
}
