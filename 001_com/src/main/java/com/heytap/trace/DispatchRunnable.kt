/*
 * A Runnable that carries a target, an argument and a case number, all fixed at construction. On
 * run it chooses one of several unrelated actions by caseId and casts target and argument to the
 * types that case expects. A cast that does not match therefore fails with ClassCastException when
 * run is called, not when the object is built. Any caseId other than 0 through 6 falls through to
 * the NetworkBoundResource branch.
 */
package com.heytap.trace

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.util.Log

import com.heytap.msp.syncload.base.KitInfo
import com.nearme.note.util.KitSyncSdkUtils
import com.oplus.rensalia.eraser.client.InpaintClient
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.scenecard.todo.ui.main.TodoListAdapter
import com.oplus.note.scenecard.todo.ui.view.NoteSlideView
import com.oplus.note.scenecard.utils.ReflectUtils
import com.valberen.vfxsdk.doodleengine.span.EntityManager
import com.valberen.vfxsdk.doodleengine.galnolia.impl.GalnoliaStylusImplement
import com.platform.usercenter.basic.core.mvvm.ApiResponse
import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource

import androidx.room.a_2

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class DispatchRunnable : Runnable {
    private val target: Any
    private val argument: Any
    private val caseId: Int

    constructor(target: Any, argument: Any, caseId: Int) {
        this.target = target
        this.argument = argument
        this.caseId = caseId
    }

    override fun run() {
        when (caseId) {
            // Case 0 uploads the segment through the manager, passing a fresh empty ArrayList as
            // the second argument.
            0 -> {
                (target as TraceUploadManager).uploadSegment(argument as TraceSegment, ArrayList())
            }
            1 -> {
                (target as Function1<@ParameterName(name = "editPage") Skin.EditPage?, Unit?>)
                    .invoke(argument as Skin.EditPage)
            }
            2 -> {
                KitSyncSdkUtils.runFetchKitInfo(target as Context, argument as (Int, KitInfo?) -> Unit)
            }
            3 -> {
                (argument as InpaintClient.InternalPaintCallback).removeAndCancelAnimator(target as ValueAnimator)
            }
            // If the target view is not the adapter's previous slide view, the previous view's
            // private mCurrStatus is read by reflection, and the panel animates in only when that
            // status is 0. Any Throwable is caught and passed to a_2.c with the logger, including
            // a null previousSlideView hit by !!. If the target is the previous view, the panel
            // animates in with no status check.
            4 -> {
                val mNoteSlideViews = target as NoteSlideView
                val currentSlideView = argument as TodoListAdapter
                if (mNoteSlideViews != currentSlideView.previousSlideView) {
                    try {
                        val status = ReflectUtils.getPrivateField(currentSlideView.previousSlideView!!, "mCurrStatus") as Int
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListAdapter", "status $status  $mNoteSlideViews")
                        if (status == 0) {
                            currentSlideView.createButtonPanel?.animateIn()
                        }
                    } catch (th: Throwable) {
                        a_2.c("mCurrStatus ERROR: ", th, NoteLoggers.untitledLogger, 3, "TodoListAdapter")
                    }
                } else {
                    currentSlideView.createButtonPanel?.animateIn()
                }
            }
            // The target may be null, in which case the safe call skips the update.
            5 -> {
                (target as EntityManager?)?.updatePureLayoutAction(argument as RectF)
            }
            6 -> {
                GalnoliaStylusImplement.runTextConversionForText(target as String, argument as GalnoliaStylusImplement)
            }
            else -> {
                NetworkBoundResource.handleApiResponse(target as NetworkBoundResource<Any?>?, argument as ApiResponse<*>?)
            }
        }
    }
}
