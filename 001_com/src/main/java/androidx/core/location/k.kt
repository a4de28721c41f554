/*
 * Runs one of three actions chosen by kind: reports GPS start to a GpsStatus listener, launches a
 * paint screen with an intent, or places and shows a rich-text tool panel's style list popup over
 * an anchor view. The popup path measures the popup content, works out a vertical offset from the
 * anchor height and item count and a horizontal offset that centers the popup on the anchor, logs
 * each value, and shows it only while the hosting activity is alive.
 */
package androidx.core.location

import android.app.Activity
import android.content.Intent
import android.location.GpsStatus
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.panel.COUINavigationBarUtil
import com.nearme.note.paint.NewPaintFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R.dimen
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel

/**
 * Runnable running one of several actions on [target] and [argument]; [kind] selects the action.
 */
class k(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        // Stays null unless the popup's context is an Activity.
        var activity: Activity? = null
        when (kind) {
            // LocationManagerCompat's GpsStatusTransport, private in the library, through its public
            // type: it passes "GPS started" to its callback on its executor while it is registered.
            0 -> (target as GpsStatus.Listener).onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED)
            1 -> NewPaintFragment.launchIntent(target as FragmentActivity, argument as Intent)
            else -> {
                val panel = target as RichTextToolPanel
                val anchorView = argument as View?
                val popWindow = panel.styleListPopWindow
                // Without a style list popup nothing is shown or logged.
                if (popWindow != null) {
                    // A null anchor throws here once a popup exists.
                    anchorView!!
                    val location = IntArray(2)
                    anchorView.getLocationOnScreen(location)
                    val x = location[0]
                    // Stays 1 when the style list is null, so the offset still leaves room for one
                    // item.
                    var dataSize = 1
                    val y = location[1]
                    val logger = NoteLoggers.untitledLogger
                    // Read before the content is measured below, so this logged width is whatever
                    // an earlier measure left.
                    val measuredWidth = popWindow.contentView.measuredWidth
                    val height = anchorView.height
                    logger.log(
                        3, "RichTextStyleListPopWindow",
                        StringBuilder("showPopupWindow x: ").append(x).append(", y: ").append(y).append(",measuredWidth:")
                            .append(measuredWidth).append(",anchorView:").append(height).toString()
                    )
                    val context = popWindow.context
                    // Only logged; it does not enter either offset.
                    val navigationBarHeight = COUINavigationBarUtil.getNavigationBarHeight(context)
                    val dataList = popWindow.styleList
                    if (dataList != null) {
                        dataSize = dataList.size
                    }
                    logger.log(Log.DEBUG, "RichTextStyleListPopWindow", "showPopupWindow dataSize: $dataSize")
                    logger.log(Log.DEBUG, "RichTextStyleListPopWindow", "showPopupWindow navigationBarHeight: " + navigationBarHeight)
                    // The popup opens above the anchor, so it is offset by its full height
                    val itemsHeight = context.resources.getDimensionPixelSize(dimen.dp_52) * dataSize
                    // If dp_20, dp_52 and dp_8 resolve to 60, 150 and 24 px, an anchor 100 px tall
                    // with three items gives offsetY = 60 + 100 + 450 - 24 = 586.
                    val withAnchorHeight = anchorView.height + itemsHeight
                    val offsetY = context.resources.getDimensionPixelSize(dimen.dp_20) + withAnchorHeight -
                        context.resources.getDimensionPixelSize(dimen.dp_8)
                    logger.log(Log.DEBUG, "RichTextStyleListPopWindow", "showPopupWindow  offsetY: " + offsetY)
                    // Mode 0 is MeasureSpec.UNSPECIFIED, so the content reports its natural size.
                    val widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
                    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
                    popWindow.contentView.measure(widthSpec, heightSpec)
                    val contentWidth = popWindow.contentView.measuredWidth
                    val withLeftPadding = popWindow.contentView.paddingLeft + contentWidth
                    // Both paddings are added to the content width, then the dp_32 dimension is
                    // taken off.
                    val popupWidth = popWindow.contentView.paddingRight + withLeftPadding -
                        context.resources.getDimensionPixelSize(dimen.dp_32)
                    // Centers the popup on the anchor: anchor 200 and popup 400 give (200 - 400) /
                    // 2 = -100, while in RTL (-200 - 400) / 2 = -300.
                    val xOffset = if (RichUiHelper.isRtl) {
                        (-anchorView.width - popupWidth) / 2
                    } else {
                        (anchorView.width - popupWidth) / 2
                    }
                    logger.log(Log.DEBUG, "RichTextStyleListPopWindow",
                        "showPopupWindow  xOffset: " + xOffset + ", popupWidth: " + popupWidth)
                    val isActivity = context is Activity
                    val hostActivity = if (isActivity) context as Activity else null
                    // Showing a popup for a finishing or destroyed activity is skipped, so the
                    // popup appears only while the activity is alive.
                    if (hostActivity != null && !hostActivity.isFinishing) {
                        if (isActivity) {
                            activity = context as Activity
                        }
                        if (activity != null && !activity.isDestroyed) {
                            // The negative offsetY lifts the popup from the anchor's bottom edge
                            // by the full computed height.
                            popWindow.showAsDropDown(anchorView, xOffset, -offsetY)
                        }
                    }
                }
            }
        }
    }
}
