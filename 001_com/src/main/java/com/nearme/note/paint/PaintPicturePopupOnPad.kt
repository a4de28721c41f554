/*
 * Shows a list popup with two entries, album and take photo, and passes the id of the entry the
 * user taps to the menu listener before dismissing. While the popup is visible, its touch
 * interceptor checks each DOWN. A DOWN outside the popup's content but inside the canvas hides the
 * window by setting its alpha to zero and sends the whole gesture to canvasTouchForwarder. When
 * that gesture ends, dismissal is posted to the main looper. initPopup builds the window lazily
 * and the dismiss listener clears it, so a show after a dismissal builds a fresh window.
 */
package com.nearme.note.paint

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

class PaintPicturePopupOnPad(
    val context: Context,
    val isTop: Boolean
) {
    companion object {
        const val TAG = "PaintPicturePopupOnPad"
        const val TYPE_TAKE_PHOTO = "take_photo"
        const val TYPE_ALBUM = "album"
        const val LIST_GROUP_0 = 0
        const val LIST_GROUP_1 = 1
        const val LIST_GROUP_2 = 2
        /**
         * Slack used when deciding whether a view spans the whole decor view: with a 1080×2000
         * decor, any view at least 1078 wide and 1998 tall counts as a full-window container.
         */
        private const val FULL_SCREEN_TOLERANCE_PX = 2

        @JvmStatic
        fun interceptTouch(popup: PaintPicturePopupOnPad, decorView: View, event: MotionEvent): Boolean =
            popup.onInterceptTouch(decorView, event)
    }

    /**
     * Entries in display order; the item-click position indexes into this list, so it must match
     * the list passed to setItemList.
     */
    private val mList = ArrayList<Item>()
    private var mPopupWindow: COUIPopupListWindow? = null
    private var mListener: ((String) -> Unit)? = null
    private var mDismissListener: (() -> Unit)? = null
    /**
     * The dismiss posted when a forwarded gesture ends; kept so show, dismiss and onFinish can
     * cancel it before it runs.
     */
    private var pendingDismissRunnable: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True from a forwarded DOWN until its UP or CANCEL; while set, MOVE and other actions are
     * consumed as well.
     */
    private var forwardingToCanvas = false

    var canvasTouchForwarder: ((MotionEvent) -> Unit)? = null
    var onCanvasForwardStart: (() -> Unit)? = null
    var isPointInCanvas: ((Float, Float) -> Boolean)? = null

    /**
     * Raw screen coordinates of the latest DOWN seen by the interceptor; show(anchor) resets them
     * to 0.
     */
    var lastTouchRawX = 0f
        private set
    var lastTouchRawY = 0f
        private set

    @SuppressLint("ClickableViewAccessibility")
    private fun initPopup() {
        mPopupWindow = COUIPopupListWindow(context).apply {
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            // Outside touches, layout changes and size changes don't close the window; it closes
            // through an item click, dismiss(), onFinish or the end of a forwarded gesture.
            setDismissTouchOutside(false)
            setDismissWhenLayoutChange(false)
            setDismissWhenWindowSizeChange(false)
            // Touches outside the popup content that land on the canvas are forwarded to it while the popup is hidden.
            setTouchInterceptor(PressFeedbackTouchListener(this@PaintPicturePopupOnPad, 0))
        }
        initList()
        val listItems = ArrayList<PopupListItem>()
        // One builder is reused, and reset clears the previous item's fields before each entry is
        // built.
        val builder = PopupListItem.Builder()
        mList.forEach { item ->
            builder.reset()
                .setTitle(context.getString(item.titleRes))
                .setGroupId(item.groupId)
                .setIconId(item.iconRes)
            listItems.add(builder.build())
        }
        mPopupWindow?.setItemList(listItems)
        mPopupWindow?.setOnItemClickListener { _, _, position, _ ->
            val item = mList.getOrNull(position) ?: return@setOnItemClickListener
            mListener?.invoke(item.id)
            mPopupWindow?.dismiss()
        }
        // Nulling the window here makes the next show build a new one; the pending-dismiss
        // reference is dropped because the dismiss it held has now happened.
        mPopupWindow?.setOnDismissListener {
            pendingDismissRunnable = null
            mDismissListener?.invoke()
            mPopupWindow = null
        }
    }

    /** The popup's touch interceptor (PressFeedbackTouchListener). */
    private fun onInterceptTouch(decorView: View, event: MotionEvent): Boolean {
        // Returning true consumes the event so the popup does not handle it.
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchRawX = event.rawX
                lastTouchRawY = event.rawY
                // A DOWN inside the popup content, or outside the canvas, returns false so the
                // popup handles it normally.
                if (!isPointInPopupContent(decorView, event.rawX, event.rawY)) {
                    val canvasCheck = isPointInCanvas
                    if (canvasCheck != null && canvasCheck(event.rawX, event.rawY)) {
                        forwardingToCanvas = true
                        // Alpha 0 hides the popup while it stays attached, so it keeps receiving
                        // the rest of the gesture.
                        decorView.alpha = 0f
                        canvasTouchForwarder?.invoke(event)
                        onCanvasForwardStart?.invoke()
                        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "forward ACTION_DOWN to canvas")
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                when {
                    forwardingToCanvas -> {
                        canvasTouchForwarder?.invoke(event)
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when {
                    forwardingToCanvas -> {
                        canvasTouchForwarder?.invoke(event)
                        forwardingToCanvas = false
                        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "forward gesture end, dismiss popup")
                        cancelPendingDismiss()
                        // Dismissal is deferred to a later main-loop pass, after this event has
                        // been dispatched; cancelling first keeps at most one dismiss pending.
                        pendingDismissRunnable = Runnable { mPopupWindow?.dismiss() }
                        mainHandler.post(pendingDismissRunnable!!)
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> {
                // Other actions, such as a second pointer, are consumed without being forwarded
                // while a gesture is being forwarded.
                forwardingToCanvas
            }
        }
    }

    private fun initList() {
        mList.clear()
        mList.add(Item(TYPE_ALBUM, R.string.input_type_album, R.drawable.note_ic_album_in_extra_on_pad))
        mList.add(Item(TYPE_TAKE_PHOTO, R.string.take_photo, R.drawable.note_ic_take_photo_in_extra_on_pad))
    }

    /**
     * Resets gesture state and discards a kept but hidden window, detaching its listener first so
     * its stale dismiss callback cannot fire; horizontally the popup is centred on the anchor.
     */
    fun show(anchor: View) {
        cancelPendingDismiss()
        lastTouchRawX = 0f
        lastTouchRawY = 0f
        forwardingToCanvas = false

        if (mPopupWindow != null && !mPopupWindow!!.isShowing) {
            mPopupWindow?.setOnDismissListener(null)
            mPopupWindow = null
        }
        if (mPopupWindow == null) { initPopup() }
        val yOffset = context.resources.getDimension(R.dimen.dp_4).toInt()
        if (isTop) {
            // For example, a 100×40 anchor with dp_4 resolving to 8 px gives offsets of 50 and 48,
            // which places the popup below the anchor.
            mPopupWindow?.show(anchor, anchor.width / 2, anchor.height + yOffset)
        } else {
            mPopupWindow?.show(anchor, true, anchor.width / 2, -yOffset)
        }
    }

    /**
     * This overload reuses an existing window and ignores the call while it is showing; it does
     * not reset touch state or a pending dismiss.
     */
    fun show(rect: Rect, anchor: View) {
        if (mPopupWindow == null) { initPopup() }
        if (mPopupWindow?.isShowing == true) { return }
        mPopupWindow?.let {
            val yOffset = context.resources.getDimension(R.dimen.dp_4).toInt()
            val xOffset = context.resources.getDimension(R.dimen.dp_60).toInt()
            it.show(anchor, rect.left + rect.width() / 2, yOffset + xOffset)
        }
    }

    fun dismiss() {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "dismiss")
        cancelPendingDismiss()
        val popup = mPopupWindow
        // Only a showing window is dismissed; a hidden one is left for show(anchor) to discard.
        if (popup != null && popup.isShowing) { popup.dismiss() }
    }

    fun cancelPendingDismiss() {
        pendingDismissRunnable?.let {
            mainHandler.removeCallbacks(it)
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "cancelPendingDismiss")
        }
        pendingDismissRunnable = null
    }

    fun isShowing(): Boolean {
        return mPopupWindow?.isShowing == true
    }

    /**
     * Dismisses the popup and drops the list and the forwarding callbacks; the dismiss listener is
     * kept, so it still runs for this dismissal.
     */
    fun onFinish() {
        cancelPendingDismiss()
        mList.clear()
        forwardingToCanvas = false
        val popup = mPopupWindow
        if (popup != null && popup.isShowing) { popup.dismiss() }
        mPopupWindow = null
        mListener = null
        canvasTouchForwarder = null
        isPointInCanvas = null
        onCanvasForwardStart = null
    }

    fun setOnMenuClickListener(listener: (String) -> Unit) { mListener = listener }
    fun setDismissListener(listener: () -> Unit) { mDismissListener = listener }

    /**
     * groupId defaults to 0; initList never sets it, so both entries share group 0.
     */
    data class Item(val id: String, val titleRes: Int, val iconRes: Int, val groupId: Int = 0)

    private fun isPointInPopupContent(decorView: View, rawX: Float, rawY: Float): Boolean {
        return isPointInPopupContentRecursive(
            decorView,
            rawX,
            rawY,
            decorView.width,
            decorView.height
        )
    }

    /**
     * The point must lie in the view's screen rectangle. A view nearly as large as the decor
     * counts as a container, and the point counts only if it hits a smaller descendant. A tap in
     * the transparent margin of a full-window frame hits no child, returns false and is treated as
     * outside.
     */
    private fun isPointInPopupContentRecursive(
        view: View,
        rawX: Float,
        rawY: Float,
        decorW: Int,
        decorH: Int
    ): Boolean {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        val viewRect = Rect(loc[0], loc[1], loc[0] + view.width, loc[1] + view.height)
        // Raw coordinates are truncated to ints before the rectangle test.
        if (!viewRect.contains(rawX.toInt(), rawY.toInt())) return false

        // A view filling the whole popup window is only a container; look at its children instead.
        if (view.width >= decorW - FULL_SCREEN_TOLERANCE_PX &&
            view.height >= decorH - FULL_SCREEN_TOLERANCE_PX) {
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i) ?: continue
                    if (isPointInPopupContentRecursive(child, rawX, rawY, decorW, decorH)) {
                        return true
                    }
                }
            }
            // Reached for a full-size view that is not a ViewGroup, or when no child contains the
            // point.
            return false
        }
        return true
    }
}
