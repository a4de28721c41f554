/*
 * A PopupWindow that hosts a Toolkit view over a PaintView, sized to the paint view plus stored
 * offsets or to a size the caller gives. Construction inflates the layout, hides the toolkit,
 * links toolkit and paint view, and, when defaultShow is set, posts a show to the paint view's
 * message queue. Showing checks the activity's window token, measures the toolkit, shows the
 * window, limits touches to the main view's visible area and then makes the toolkit visible.
 * Dismissal removes the mask popup, listener and touch region before the toolkit is hidden, either
 * after an animation or at once. A second, lazily created PopupWindow acts as a tappable mask over
 * a rectangle the caller chooses.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Region
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.SPHelper
import com.valberen.vfxsdk.doodleengine.statics.StatisticsCallSummary
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.doodleengine.util.ViewTreeObserverExt
import com.valberen.vfxsdk.logger.AppLogger

/**
 * viewDir sets how updateToolKitMargin places the window, and movable set to true skips that
 * placement. A context that is not an Activity turns the window into an application overlay.
 */
@SuppressLint("InflateParams")
class ToolkitPopupWindow(
    private val paintView: PaintView,
    viewDir: Int,
    val movable: Boolean = false,
    val context: Context? = null,
    private val defaultShow:Boolean = true
): PopupWindow(), ViewTreeObserver.OnGlobalLayoutListener {


    companion object{
        const val TAG = "ToolkitPopupWindow"

        /** A tap on the mask (also paint.share.SwitchClickListener's mask kind): closes the mask, then tells the listener. */
        fun dismissMaskOnClick(window: ToolkitPopupWindow, view: View?) {
            window.maskOverlayPopup?.dismiss()
            window.onMaskDismissListener?.invoke()
        }
    }

    /**
     * Touch-region helper for the current showing; each show clears and replaces it, and
     * dismissTask clears it.
     */
    private var viewExt :ViewTreeObserverExt? = null

    val toolkit:Toolkit

    private var mDir = viewDir

    /**
     * Added to the paint view's height when the window is sized; the float is truncated by toInt,
     * so 12.7f adds 12 px.
     */
    private var mWindowHeightOffset = 0f

    private var mWindowWidthOffset = 0f

    /**
     * Last margins given to updateToolKitMargin, kept so updatePopupLayout can apply them again.
     */
    private val toolkitMargin: Rect = Rect(0,0,0,0)


    init {
        isTouchable = true
        // Only a non-null context that is not an Activity gets the overlay type; with clipping
        // off, the window may extend past the screen bounds.
        if (context != null && context !is Activity) {
            windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            isClippingEnabled = false
        }
        // No parent is passed, so the root's layout params are not applied at inflate time.
        val contentView = LayoutInflater.from(getUiContext(paintView))
            .inflate(R.layout.de_movable_toolkit_window, null, false)

        toolkit = contentView!!.findViewById<Toolkit>(R.id.toolkit)
        if(toolkit != null){
            toolkit.visibility = View.GONE
        }
        toolkit.setPaintView(paintView)
        // Falls back to true when the "sp_share_regular" key is not stored.
        val enableShapeRegular = SPHelper.getInstance().getBoolean("sp_share_regular",true)
        toolkit.enableShapeRegular(enableShapeRegular)
        paintView.setToolkitPopupWindow(this)
        setContentView(contentView)
        AppLogger.PAINT.d(TAG,"popupWindow defaultShow:$defaultShow")
        // show only posts the work, so the window opens after the constructor returns and after
        // the paint view's pending layout.
        if(defaultShow){
            show()
        }
    }

    // Restricts the touch region to the visible area of the main view.
    private fun addViewExt(){
        // Posted so the main view has been laid out before its visible rect is read; the previous
        // helper is cleared first so only one is active.
        toolkit.post{
            viewExt?.clear()
            val content = toolkit.findViewById<View>(R.id.main_view)
            viewExt = ViewTreeObserverExt(content)
            viewExt?.updateTouchRegion {
                    v, region ->
                val rect = Rect()
                v.getGlobalVisibleRect(rect)
                // Adds the main view's on-screen rectangle to the region the helper supplies.
                region.op(rect, Region.Op.UNION)
            }
        }
    }

    fun addDividerLine(){
        toolkit.addDividerLine()
    }

    fun addPenView(penView: AbsPenView,isFinished:Boolean = false){
        toolkit.addPenView(penView,isFinished)
    }

    fun setBackground(color: Int){
        toolkit.setBackground(color)
    }

    fun setBackground(color: Color){
        toolkit.setBackground(color)
    }

    fun addLassoOperationView(penView: AbsPenView,isFinished:Boolean = false){
        toolkit.addLassoOperationView(penView,isFinished)
    }

    fun addLaserPointerOperationView(penView: AbsPenView,isFinished:Boolean = false){
        toolkit.addLaserPointerOperationView(penView,isFinished)
    }

    override fun onGlobalLayout() {

        AppLogger.PAINT.d(TAG,"onGlobalLayout " + isShowing)
        // Resizes only while shown and only for windows created with defaultShow; UNSPECIFIED
        // specs let the toolkit measure at the size it wants.
        if(isShowing && defaultShow){
            val mLocation = IntArray(2)
            paintView.getLocationOnScreen(mLocation)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            toolkit.measure(widthSpec, heightSpec)
            setWidth(paintView.width + mWindowWidthOffset.toInt())
            setHeight(paintView.height + mWindowHeightOffset.toInt())

            // This update overload changes only the size and leaves the position as it is.
            update(getWidth(), getHeight())
        }
    }

    override fun dismiss() {
        AppLogger.PAINT.d(TAG,"dismiss $isShowing")
        // dismissTask has already closed the window when it was showing; the animation callback
        // then hides the toolkit.
        dismissTask()
        toolkit.startDismissAnim {
            toolkit.visibility = View.GONE
            super.dismiss()
        }
    }

    /**
     * Does nothing when not showing. The order is: statistics, mask closed and set to null so the
     * next request builds a new one, window closed, toolkit notified, then the touch listener and
     * touch region are dropped.
     */
    fun dismissTask(){
        if(!isShowing){
            return
        }
        if (isShowing) {
            StatisticsCallSummary.onExist()
        }
        maskOverlayPopup?.dismiss()
        maskOverlayPopup = null
        super.dismiss()
        popupWindowDismiss()
        toolkit.dispatchTouchEventListener = null
        viewExt?.clear()
    }

    /**
     * Built on the first visible request to setMaskOverlayVisible and set back to null by
     * dismissTask.
     */
    private var maskOverlayPopup: PopupWindow? =null
    private var onMaskDismissListener: (() -> Unit)? = null

    fun setOnMaskDismissListener(listener: (() -> Unit)?) {
        onMaskDismissListener = listener
    }

    /**
     * The constructor's context takes precedence over the paint view's context.
     */
    fun getUiContext(paintView: PaintView) : Context{
        var current:Context = context ?: paintView.context
        return current
    }

    private fun createMaskPopWindow(maskParentContext: Context){
        // A clickable view that fills the mask consumes taps and sends them to dismissMaskOnClick;
        // the mask starts at this window's current size, and setMaskOverlayVisible then overwrites
        // it.
        val contentView = View(maskParentContext)
        contentView.isClickable = true
        contentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.setOnClickListener { dismissMaskOnClick(this, it) }
        maskOverlayPopup = PopupWindow(contentView,width, height)
        maskOverlayPopup?.isTouchable = true

        if (maskParentContext !is Activity) {
            maskOverlayPopup?.windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            maskOverlayPopup?.isClippingEnabled = false
        }
    }

    @Suppress("UNUSED")
    fun setMaskOverlayVisible(visible:Boolean, maskWidth:Int = 0, maskHeight:Int = 0,x:Int = 0, y:Int = 0){
        AppLogger.PAINT.d(TAG,"setMaskOverlayVisible $visible $maskWidth $maskHeight $x $y ${maskOverlayPopup?.isShowing}")
        if(!visible){
            maskOverlayPopup?.dismiss()
            return
        }

        // A mask that is already showing is only moved and resized, for example update(0, 0, 500,
        // 300), and no new show is made.
        if(maskOverlayPopup != null && maskOverlayPopup!!.isShowing){
            maskOverlayPopup?.width = maskWidth
            maskOverlayPopup?.height = maskHeight
            maskOverlayPopup?.update(x,y,maskWidth,maskHeight)
            return
        }
        // The mask opens only while the toolkit window is shown and the activity still has a live
        // window token.
        if(!isShowing || rejectWindowToken(true)){
            return
        }
        if(!toolkit.isAttachedToWindow || !paintView.isAttachedToWindow){
            return
        }
        val uiContext = getUiContext(paintView)
        if(maskOverlayPopup == null){
            createMaskPopWindow(uiContext)
        }
        // Holds the resolved ARGB color value, not a resource id.
        val backgroundColorRes = ContextCompat.getColor(uiContext, R.color.de_toolkit_mask_overlay_color)

        maskOverlayPopup?.contentView?.setBackgroundColor(backgroundColorRes)
        maskOverlayPopup?.width = maskWidth
        maskOverlayPopup?.height = maskHeight
        try {
            // Any exception thrown by showAtLocation is logged here rather than passed up.
            maskOverlayPopup?.showAtLocation(paintView,Gravity.NO_GRAVITY,x,y)
        } catch (e: Exception) {
            AppLogger.PAINT.d(TAG,"setMaskOverlayVisible error: ${e.stackTraceToString()}")
        }
    }

    /**
     * Returns true only when checkToken is set and the paint view's context is an Activity that is
     * finishing, is destroyed, or whose decor view has no window token; any other context passes.
     */
    private fun rejectWindowToken(checkToken:Boolean) : Boolean{
        if(checkToken){
            val activity = paintView.context as? Activity? ?: return false
            if (activity.isFinishing || activity.isDestroyed) {
                return true
            }
            return  activity.window.decorView.windowToken == null
        }
        return false
    }

    private fun showPopup(checkToken:Boolean = false) {
        if(rejectWindowToken(checkToken)){
            AppLogger.PAINT.d(TAG,"showPopup checkToken token is null")
            return
        }

        AppLogger.PAINT.d(TAG,"showPopup: start isShowing =${isShowing}")

        // With NO_GRAVITY this position becomes the window's absolute top-left on screen.
        val mLocation = IntArray(2)
        paintView.getLocationOnScreen(mLocation)
        if (isShowing) return
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        toolkit.measure(widthSpec, heightSpec)
        setWidth(paintView.width + mWindowWidthOffset.toInt())
        setHeight(paintView.height + mWindowHeightOffset.toInt())

        // Example: a 1080x1800 paint view at (0,120) with a height offset of 40 gives a 1080x1840
        // window at (0,120).
        showAtLocation(paintView, Gravity.NO_GRAVITY,mLocation[0],mLocation[1])

        addViewExt()
        toolkit.addPaintViewListener()
        toolkit.visibility = View.VISIBLE
    }


    /**
     * Same steps as showPopup above, but the caller supplies the size and position and the stored
     * offsets are not used.
     */
    private fun showPopup(checkToken:Boolean,windowWidth:Int,windowHeight:Int,x:Int,y:Int) {
        if(rejectWindowToken(checkToken)){
            AppLogger.PAINT.d(TAG,"showPopup checkToken token is null")
            return
        }
        AppLogger.PAINT.d(TAG,"showPopup: start isShowing =${isShowing}; $windowWidth,$windowHeight ;d{$x,$y}")

        val mLocation = IntArray(2)
        paintView.getLocationOnScreen(mLocation)
        if (isShowing) return
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        toolkit.measure(widthSpec, heightSpec)
        setWidth(windowWidth)
        setHeight(windowHeight)

        showAtLocation(paintView, Gravity.NO_GRAVITY,x,y)

        addViewExt()
        toolkit.addPaintViewListener()
        toolkit.visibility = View.VISIBLE

    }

    /**
     * Posted to the paint view and wrapped so that failures are logged; this path always checks
     * the window token.
     */
    fun show(){
        paintView.post {
            try {
                showPopup(true)
            } catch (e: Exception) {
                AppLogger.PAINT.d(TAG,"showPopup error:${e.stackTraceToString()}")
            }
        }
    }

    fun show(windowWidth:Int, windowHeight:Int,x:Int, y:Int){

        paintView.post {
            try {
                showPopup(true,windowWidth,windowHeight,x,y)
            } catch (e: Exception) {
                AppLogger.PAINT.d(TAG,"showPopup error:${e.stackTraceToString()}")
            }

        }

    }
    /**
     * Same teardown as dismiss, but the toolkit is hidden without the animation.
     */
    fun dismissImmediately(){
        AppLogger.PAINT.d(TAG,"dismissImmediately $isShowing")

        dismissTask()
        toolkit.startDismissWithoutAnim {
            toolkit.visibility = View.GONE
            super.dismiss()
        }
    }

    fun popupWindowDismiss(){
        toolkit.popupWindowDismiss()
    }

    fun setExtraPopState(state:Boolean){
        toolkit.setExtraPopState(state)
    }

    /**
     * Used only the next time showPopup or onGlobalLayout sizes the window; a window that is
     * already shown keeps its current size.
     */
    fun setWindowWidthOrHeightOffSet(windowWidthOffSet:Float,windowHeightOffSet:Float){
        mWindowWidthOffset = windowWidthOffSet
        mWindowHeightOffset = windowHeightOffSet
    }

    fun setToolkitDispatchTouchEventListener(listener: ((MotionEvent) -> Unit)?) {
        toolkit?.dispatchTouchEventListener = listener
    }

    fun updateToolKitMargin(left:Int,top:Int,right:Int,bottom:Int){
        toolkitMargin.set(left, top, right, bottom)
        // Margins are stored before these returns, so updatePopupLayout can apply them later.
        if(movable){
            return
        }
        if (!isShowing) {
            return
        }
        val mLocation = IntArray(2)
        paintView.getLocationOnScreen(mLocation)
        if (mDir == 0) {
            // Positions the window from the paint view anchor without changing its size; the
            // negative y offset moves it up by the toolkit's measured height plus the bottom
            // margin.
            update(paintView,0,-(toolkit.measuredHeight + toolkitMargin.bottom),-1,-1)
        } else {
            setWidth(toolkit.measuredWidth)
            setHeight(paintView.height)
            // Example: paint view at x=0 with width 1080, toolkit width 160, right margin 16 gives
            // x = 0+1080-160-16 = 904, and y is the paint view's top plus the top margin.
            update(mLocation[0] + paintView.width - width - toolkitMargin.right, mLocation[1] + toolkitMargin.top, width, height)
        }
    }

    /** After the paint view's layout changed: shows the toolkit, or places a shown one again. */
    fun updatePopupLayout() {
        if (isShowing) {
            updateToolKitMargin(toolkitMargin.left, toolkitMargin.top, toolkitMargin.right, toolkitMargin.bottom)
        } else {
            show()
        }
    }

    fun updateWindowPosition(windowWidth:Int, windowHeight:Int,x:Int,y:Int,twoPane:Boolean = false){
        try {
            AppLogger.PAINT.d(TAG,"updateWindowPosition:$isShowing; $windowWidth,$windowHeight ;d{$x,$y}")

            setWidth(windowWidth)
            setHeight(windowHeight)
            if(twoPane){
                // In two-pane mode the window keeps its current y, read from the layout params of
                // the content view's parent, and falls back to the y argument; x comes from the
                // caller.
                val params = (contentView?.parent as? View)?.layoutParams as? WindowManager.LayoutParams?
                val currentY = params?.y ?: y
                AppLogger.PAINT.d(TAG,"updateWindowPosition currentY:$currentY")
                update(x,currentY,width,height)
            }else{
                update(getWidth(), getHeight())
            }
            // Runs after the resize, so the toolkit refreshes at the new window size.
            toolkit.refreshToolkit()
        } catch (e: Exception) {
            AppLogger.PAINT.d(TAG,"updateWindowPosition error:${e.stackTraceToString()}")
        }

    }

}
