/*
 * Caches whether the system accessibility service is enabled and uses that flag to gate
 * announcements. Call initAccessibilityState first: the flag starts false, and until then every
 * broadcast is skipped. An announcement overwrites the view's content description and then sends
 * an accessibility event from that view.
 */
package com.nearme.note.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.annotation.VisibleForTesting
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.JvmStatic

object AccessibilityUtils {

    const val TAG = "AccessibilityUtils"

    /**
     * Changes only through initAccessibilityState (or directly in tests), so it reflects the state
     * at the last init call.
     */
    @get:VisibleForTesting
    var accessibilityState: Boolean = false

    /**
     * 用于向上发送辅助消息
     */
    @JvmStatic
    fun broadcastAccessibilityContent(view: View?, info: String?) {
        if (accessibilityState) {
            // A null view or empty info is rejected and logged inside sendAccessibilityEvent.
            sendAccessibilityEvent(view, AccessibilityEvent.TYPE_VIEW_SELECTED, info)
        }
    }

    /**
     * 辅助功能开关
     */
    @JvmStatic
    fun initAccessibilityState(context: Context?) {
        if (context == null) {
            accessibilityState = false
            NoteLoggers.untitledLogger.error(TAG, "initAccessibilityState input param error !")
            return
        }
        val accessibilityManager: AccessibilityManager? = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // A missing service or a failed cast counts as disabled.
        accessibilityState = accessibilityManager?.isEnabled ?: false
    }

    @JvmStatic
    fun isTalkBackAccessibility(context: Context?): Boolean {
        val accessibilityManager: AccessibilityManager? = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // Reads the live service state rather than the cached flag; a null context gives false,
        // and both accessibility and touch exploration must be on.
        return accessibilityManager?.isEnabled == true && accessibilityManager.isTouchExplorationEnabled
    }

    /**
     * 用于向上发送事件
     *
     * @param viewHost                      实际的View
     * @param eventType                     事件类型
     * @param info                          给用户说明的话
     */
    @JvmStatic
    fun sendAccessibilityEvent(viewHost: View?, eventType: Int, info: String?) {
        if (viewHost == null || TextUtils.isEmpty(info)) {
            NoteLoggers.untitledLogger.error(TAG, "sendAccessibilityEvent input param error!")
            return
        }
        // The description is not restored afterwards, so it remains the view's spoken label.
        viewHost.contentDescription = info
        viewHost.sendAccessibilityEvent(eventType)
    }

}
