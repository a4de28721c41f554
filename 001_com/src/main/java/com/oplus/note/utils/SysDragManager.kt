/*
 * Draws a count badge on the shadow of an in-progress system drag through OplusView, and does
 * nothing unless OplusBuildProxy.isVersionAtLeast37 holds. updateDragBadge stores the drag view,
 * shadow builder, position and badge text, then pushes them to the shadow. Later DRAGBADGE
 * broadcasts reuse that stored state with a new status, and reset clears it. The instance observes
 * the given Lifecycle; on ON_DESTROY it cancels the stored drag, unregisters its receiver and
 * stops observing.
 */
package com.oplus.note.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.view.OplusView
import java.lang.ref.WeakReference

@Suppress("MissingPermission", "UnspecifiedRegisterReceiverFlag")
class SysDragManager(
    private val context: Context,
    lifecycle: Lifecycle,
) : LifecycleEventObserver {

    private var dragView: View? = null

    private var shadowBuilder: View.DragShadowBuilder? = null

    private var dragX = 0f

    private var dragY = 0f

    private var badgeText = ""

    /**
     * Raw count, kept so that a status of 0 can be remapped to -1 when at most one item is
     * dragged.
     */
    private var badgeCount = 0

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun registerSysDragReceiver() {
        if (!OplusBuildProxy.isVersionAtLeast37()) {
            return
        }
        try {
            // RECEIVER_EXPORTED, which needs API 33, lets senders outside the app reach the
            // receiver.
            context.registerReceiver(
                sysDragBroadcastReceiver,
                IntentFilter("com.oplus.view.DRAGBADGE"),
                Context.RECEIVER_EXPORTED,
            )
        } catch (e: IllegalArgumentException) {
            NoteLoggers.untitledLogger.error("SysDragManager", "registerSysDragReceiver->IllegalArgumentException error")
        }
    }

    fun unregisterSysDragReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as when the version check skipped registration; that case is only
            // logged.
            context.unregisterReceiver(sysDragBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            NoteLoggers.untitledLogger.error("SysDragManager", "unregisterSysDragReceiver->IllegalArgumentException error")
        }
    }

    init {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.addObserver(this)
        } else {
            // The posted task holds the manager only weakly, so a manager dropped before the task
            // runs is never added.
            WeakReference(this).run {
                // Observers must be added on the main thread
                Handler(Looper.getMainLooper()).post {
                    get()?.let { lifecycle.addObserver(it) }
                }
            }
        }
        badgeText = ""
    }

    private val sysDragBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra reads as 0 and a null intent does nothing. Nothing is drawn unless
            // updateDragBadge stored a view that neither reset nor destroy has cleared.
            val badgeStatus = intent?.getIntExtra("badge_status", 0)
            NoteLoggers.untitledLogger.debug("SysDragManager", "sysDragBroadcastReceiver onReceive badgeStatus = $badgeStatus")
            badgeStatus?.run {
                dragView?.let { view ->
                    val notifyStatus = when (badgeStatus) {
                        0 -> {
                            if (badgeCount <= 1) -1 else badgeStatus
                        }

                        else -> {
                            badgeStatus
                        }
                    }
                    OplusView(view).updateDragShadowBadge(shadowBuilder, dragX, dragY, badgeText, notifyStatus, null)
                }
            }
        }
    }

    fun updateDragBadge(
        view: View,
        shadowBuilder: View.DragShadowBuilder,
        count: Int,
        dragX: Int,
        dragY: Int,
        badgeStatus: Int,
    ) {
        if (!OplusBuildProxy.isVersionAtLeast37()) {
            return
        }
        // State is stored before drawing so that later broadcasts can redraw with the same
        // builder, position and text.
        this.dragView = view
        this.shadowBuilder = shadowBuilder
        this.dragX = dragX.toFloat()
        this.dragY = dragY.toFloat()
        // Example: a count of 1 or less gives empty text, 5 gives "5", and 150 gives "99+".
        badgeText = if (count <= 1) {
            ""
        } else if (count > 99) {
            "99+"
        } else {
            count.toString()
        }
        badgeCount = count
        NoteLoggers.untitledLogger.debug("SysDragManager", "updateDragBadge")
        // The badge is pushed twice: first with zero position, empty text and status -1, then with
        // the stored values.
        OplusView(view).updateDragShadowBadge(
            shadowBuilder,
            0.0f,
            0.0f,
            "",
            -1,
            null,
        )
        val notifyStatus = when (badgeStatus) {
            0 -> {
                if (badgeCount <= 1) -1 else badgeStatus
            }

            else -> {
                badgeStatus
            }
        }
        OplusView(view).updateDragShadowBadge(
            shadowBuilder,
            this.dragX,
            this.dragY,
            badgeText,
            notifyStatus,
            null,
        )
    }

    /** Forgets the drag whose badge is shown, once that drag has ended or left the list. */
    fun reset() {
        dragView = null
        shadowBuilder = null
        badgeText = ""
        badgeCount = 0
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dragView?.run {
                // Cancelling here ends a drag that is still running when the owner is destroyed,
                // before the view reference is dropped.
                cancelDragAndDrop()
                dragView = null
            }
            shadowBuilder = null
            unregisterSysDragReceiver()
            source.lifecycle.removeObserver(this)
        }
    }
}
