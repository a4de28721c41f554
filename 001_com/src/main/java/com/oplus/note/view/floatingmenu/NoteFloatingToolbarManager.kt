/*
 * Builds and shows a floating popup menu of rich-text items for one lifecycle owner. The companion
 * keeps one manager per owner, keyed by the owner's hash code, and registers a lifecycle observer
 * when it creates one. The typed show overload turns an element type, its outerHTML and the
 * isLocked flag into an ordered list of menu ids. The vararg overload then maps those ids through
 * the lazily built item table and shows them in a single popup, which is created once and reused
 * on later calls.
 */
package com.oplus.note.view.floatingmenu

import android.view.View
import android.widget.PopupWindow.OnDismissListener
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.RichEditLookupFunction
import com.nearme.note.util.AttachmentMenuStatiscsUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.ifIsActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.web.WVJBWebView

class NoteFloatingToolbarManager private constructor() : BaseFloatingMenu<FloatingMenuItem>() {
    private var toolIds: IntArray = intArrayOf()

    /** Whether the menu shown is one for an element other than a table. */
    var isNonTableMenu = true

    /**
     * These are the element kinds the typed show overload knows. Each one except UNKNOWN maps to
     * its own id list.
     */
    enum class TYPE {
        UNKNOWN,
        IMG,
        PAINT,
        CARD,
        VOICE,
        SPEECH_AUDIO,
        SUMMARY_IMG,
        COMBINED_CARD,
        SUMMARY_DOCUMENT,
        TABLE,
        VIDEO,
        HR,
    }

    /**
     * Lazy, so the menu items (keyed by id) are built only when a menu is first shown.
     */
    @Suppress("UNCHECKED_CAST")
    private val items by lazy {
        RichEditLookupFunction(this, 12)() as Map<Int, FloatingMenuItem>
    }

    /**
     * The popup shows only the ids that have an entry in items, in the order given. Unknown ids
     * are dropped, so a call whose ids all miss shows an empty list.
     */
    fun show(
        hostView: View,
        location: Int,
        listener: OnItemClickListener<FloatingMenuItem>,
        onDismissListener: OnDismissListener?,
        vararg ids: Int
    ) {
        // The listener and ids are stored before the popup is set up, so callbacks raised while
        // showing see this request.
        itemClickListener = listener
        this.toolIds = ids
        // Any earlier popup is reset before it is reconfigured, so state left from the last
        // request does not carry into this one.
        popupMenu?.reset()
        // An existing popup is reused, and a new one is created only on the first show. For a
        // WVJBWebView host, the activity is looked up through the parent's context. If no activity
        // is found, the popup stays null and nothing is shown.
        popupMenu = popupMenu ?: if (hostView is WVJBWebView) {
            (hostView.parent as? View)?.context.ifIsActivity { FloatingMenuPopup(it) }
        } else {
            hostView.context.ifIsActivity { FloatingMenuPopup(it) }
        }
        popupMenu?.also {
            // The popup is reused, so this replaces the earlier dismiss listener on every call.
            // Passing null clears it.
            it.setOnDismissListener(onDismissListener)
            it.setGravity(location)
            it.show(ids.asList().mapNotNull { id -> items[id] }, this, hostView)
        }
    }

    /**
     * The ids are chosen from the element type. For IMG, PAINT and VIDEO they also depend on
     * outerHTML, and for IMG, PAINT and CARD on the clipboard. The list is then shown through the
     * vararg overload.
     */
    fun show(
        view: View,
        type: TYPE,
        location: Int,
        listener: OnItemClickListener<FloatingMenuItem>,
        outerHTML: String,
        onDismissListener: OnDismissListener?,
        isLocked: Boolean
    ) {
        when (type) {
            TYPE.IMG, TYPE.PAINT -> {
                // The first id depends on the markup. For example, outerHTML containing
                // "size-half" gives 6, and anything else gives 7.
                val sizeId = if (outerHTML.contains("size-half")) 6 else 7
                val menuArray = if (!isLocked) {
                    // If the markup contains "paintsrc=", the size id is left out in both
                    // branches.
                    if (outerHTML.contains("paintsrc=")) {
                        intArrayOf(8)
                    } else {
                        intArrayOf(sizeId, 8)
                    }
                } else {
                    if (outerHTML.contains("paintsrc=")) {
                        intArrayOf(4, 1, 3, 5, 8)
                    } else {
                        // With isLocked true, no "paintsrc=" and "size-half" present, clipboard
                        // data gives 6,4,3,1,5,8. Without clipboard data it gives 6,4,1,3,5,8, so
                        // only the order of 3 and 1 changes.
                        if (RichDataClipboardManager.isHaveData(view.context)) {
                            intArrayOf(
                                sizeId,
                                4,
                                3,
                                1,
                                5,
                                8
                            )
                        } else {
                            intArrayOf(
                                sizeId,
                                4,
                                1,
                                3,
                                5,
                                8
                            )
                        }
                    }
                }
                // IMG, PAINT, CARD, SUMMARY_IMG and TABLE pass null here, which clears any dismiss
                // listener left from an earlier request.
                show(view, location, listener, null, *menuArray)
                // The statistics event is recorded after show returns, even if no activity was
                // found and nothing appeared.
                AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(0, 0, true)
            }

            TYPE.VOICE -> {
                val menuArray = if (!isLocked) intArrayOf(8) else
                    intArrayOf(4, 1, 5, 8)
                show(view, location, listener, onDismissListener, *menuArray)
                AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(2, 0, true)
            }

            TYPE.CARD -> {
                val menuArray = if (!isLocked) intArrayOf(8) else {
                    // Either clipboard result yields 11,3,1,5,8.
                    if (RichDataClipboardManager.isHaveData(view.context)) {
                        intArrayOf(
                            11,
                            3,
                            1,
                            5,
                            8
                        )
                    } else {
                        intArrayOf(
                            11,
                            3,
                            1,
                            5,
                            8
                        )
                    }
                }
                show(view, location, listener, null, *menuArray)
                AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(1, 0, true)
            }

            TYPE.SPEECH_AUDIO ->{
                val menuArray = if (!isLocked) intArrayOf(8) else
                    intArrayOf(4, 1, 5, 8)
                show(view, location, listener, onDismissListener, *menuArray)
                AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenu(3, 0, true)
            }

            TYPE.SUMMARY_IMG ->{
                NoteLoggers.untitledLogger.debug("NoteFloatingToolbarManager", "type:$type")
                // This list is fixed and does not look at isLocked or outerHTML.
                show(view, location, listener, null, 4, 1, 5, 8)
            }

            TYPE.COMBINED_CARD ->{
                NoteLoggers.untitledLogger.debug("NoteFloatingToolbarManager", "type:$type")
                // The event is recorded before the menu is shown.
                StatisticsUtils.setEventEntityCard(view.context,"delete")
                show(view, location, listener, onDismissListener, 8)
            }

            TYPE.SUMMARY_DOCUMENT ->{
                NoteLoggers.untitledLogger.debug("NoteFloatingToolbarManager", "type:$type")
                show(view, location, listener, onDismissListener, 4, 1, 5, 8)
            }
            TYPE.TABLE ->{
                NoteLoggers.untitledLogger.debug("NoteFloatingToolbarManager", "type:$type")
                show(view, location, listener, null, 3, 1, 2)
            }
            TYPE.VIDEO ->{
                NoteLoggers.untitledLogger.debug("NoteFloatingToolbarManager", "type:$type")
                // The same "size-half" rule as for images picks 6 or 7.
                val sizeId = if (outerHTML.contains("size-half")) 6 else 7
                val menuArray = if (!isLocked) {
                    intArrayOf(sizeId,8)
                }else{
                    intArrayOf(sizeId,4, 1, 5, 8)
                }
                show(view, location, listener, onDismissListener, *menuArray)
            }
            TYPE.HR ->{
                NoteLoggers.untitledLogger.debug("NoteFloatingToolbarManager", "type:$type")
                show(view, location, listener, onDismissListener, 9, 1, 3, 8)
            }
            // Only a log line is written here. The popup and the stored listener are left
            // untouched.
            TYPE.UNKNOWN -> {
                NoteLoggers.untitledLogger.debug("NoteFloatingToolbarManager", "type:$type")
            }
        }
    }

    companion object {
        /**
         * Managers are keyed by hash code, so a lookup goes by the owner's hashCode and not by the
         * owner's identity.
         */
        val instances = hashMapOf<Int, NoteFloatingToolbarManager>()
        /** The manager of [owner], if one was made; none is made here. */
        fun findMenu(owner: LifecycleOwner?): NoteFloatingToolbarManager? = owner?.let { instances[it.hashCode()] }

        /**
         * Returns null for a null owner. Otherwise it returns the manager stored for that owner,
         * creating it on first use.
         */
        fun getInstance(owner: LifecycleOwner?): NoteFloatingToolbarManager? {
            if (owner == null) return null
            val key = owner.hashCode()
            // The observer is added only when a new manager is created, so repeat calls for the
            // same owner do not register it again.
            return instances.getOrPut(key) {
                NoteFloatingToolbarManager().also {
                    owner.lifecycle.addObserver(ToolbarLifecycleObserver(it))
                }
            }
        }
    }
}
