/*
 * Adapts five callback interfaces onto one class whose target and argument are cast to whatever
 * each callback needs, so each instance serves only the interface it was built for, and a wrong
 * pairing fails with a ClassCastException. get, test and the click and animator callbacks each
 * forward a single call. onSlide coordinates to-do list rows through state kept on the adapter:
 * its current and previous slide views, a pending-reset flag and the create-button panel's
 * animator sets.
 */
package androidx.window.embedding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.Log
import android.view.View
import android.view.WindowMetrics
import androidx.window.extensions.core.util.function.Predicate
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIOutEaseInterpolator
import com.garberex.appcompat.poplist.PreciseClickHelper
import com.garberex.appcompat.slideview.COUISlideView
import com.heytap.trace.DispatchRunnable
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.setting.InformationHeaderPreference
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.todo.ui.main.TodoListAdapter
import com.oplus.note.scenecard.todo.ui.view.HideOnEndListener
import com.oplus.note.scenecard.todo.ui.view.NoteSlideView
import com.oplus.note.scenecard.todo.ui.view.PivotOnStartListener
import org.apache.commons.io.function.IOFunction
import org.apache.commons.io.function.IOSupplier
import java.io.IOException

class a_2(val target: Any, val argument: Any) :
    Predicate<WindowMetrics>, IOSupplier<Any?>, NoteModeSwitcher.OnAnimatorEndListener,
    PreciseClickHelper.OnPreciseClickListener, COUISlideView.OnSlideListener {

    @Throws(IOException::class)
    override fun get(): Any? {
        // IOFunction.compose(IOSupplier): the function applied to what the supplier gives.
        @Suppress("UNCHECKED_CAST")
        return (target as IOFunction<Any?, Any?>).apply((argument as IOSupplier<*>).get())
    }

    /**
     * Hands the stored Boolean to the fragment, so argument must be a Boolean here.
     */
    override fun onAnimatorEnd() {
        (target as NoteListFragment).onObserverFlagChanged(argument as Boolean)
    }

    override fun onClick(
        view: View, rawX: Int, rawY: Int
    ) {
        // The menu's precise click: a click on the recently-deleted row rebuilds the items.
        if (view.id == R.id.recently_container) {
            (target as InformationHeaderPreference).addDataToMenu(argument as Context)
        }
    }

    /**
     * Order matters: the listener hears first, then another open row closes, then state 2 records
     * the row and hides the create panel, while state 0 restores the panel or defers a reset.
     */
    override fun onSlide(view: View?, state: Int) {
        val adapter = target as TodoListAdapter
        val slideView = argument as NoteSlideView
        val listener = adapter.actionListener
        if (listener != null) {
            // view!! throws when a listener is set and view is null.
            listener.onItemAction(state, view!!)
        }
        // Close any other item that is still open
        val current = adapter.currentSlideView
        if (current != null && current != view) {
            // A row still mid-slide is left alone; otherwise it shrinks, and the reset is marked
            // pending for the next state 0.
            if (!current.isSliding) {
                adapter.currentSlideView!!.shrink()
                adapter.hasPendingReset = true
            }
        }
        if (state == 2) {
            // The same row becomes both current and previous; a view that isn't a COUISlideView
            // throws here.
            val slid = view as COUISlideView
            adapter.currentSlideView = slid
            adapter.previousSlideView = slid
        }
        if (state == 2) {
            val panel = adapter.createButtonPanel
            if (panel != null) {
                val outScale = panel.exitAnimatorSet
                // Skips when an exit animation is still running, so repeated state-2 events don't
                // restart it, and also when the card is already GONE.
                if (outScale == null || !outScale.isRunning) {
                    val binding = panel.binding
                    if (binding.cardLayout.visibility != View.GONE) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "CreateButtonPanelView", "animateOut")
                        // Stops any entrance animation so it doesn't fight the exit.
                        panel.scaleInAnimatorSet?.cancel()
                        panel.fadeInAnimatorSet?.cancel()
                        // The card scales from 1.0 to 0.5 over 400 ms while its alpha falls from 1
                        // to 0 in 180 ms, so it is invisible well before the scaling ends.
                        val scaleSet = AnimatorSet().setDuration(400L)
                        scaleSet.interpolator = COUIOutEaseInterpolator()
                        val container = binding.cardLayout
                        scaleSet.playTogether(
                            ObjectAnimator.ofFloat(container, "scaleX", 1.0f, 0.5f),
                            ObjectAnimator.ofFloat(container, "scaleY", 1.0f, 0.5f)
                        )
                        scaleSet.start()
                        panel.exitAnimatorSet = scaleSet
                        val alphaSet = AnimatorSet().setDuration(180L)
                        alphaSet.interpolator = COUIEaseInterpolator()
                        alphaSet.playTogether(ObjectAnimator.ofFloat(container, "alpha", 1.0f, 0.0f))
                        alphaSet.addListener(HideOnEndListener(panel))
                        alphaSet.addListener(PivotOnStartListener(panel))
                        alphaSet.start()
                        panel.showAnimatorSet = alphaSet
                    }
                }
            }
        }
        if (state == 0) {
            if (adapter.hasPendingReset) {
                // With a reset pending, the adapter work waits 300 ms so the shrink can run first,
                // and the panel's entrance is skipped on this path.
                slideView.postDelayed(DispatchRunnable(slideView, adapter, 4), 300L)
            } else {
                adapter.createButtonPanel?.animateIn()
            }
            // Cleared on every state-0 event, whichever branch ran.
            adapter.hasPendingReset = false
        }
    }

    @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
    override fun test(windowMetrics: WindowMetrics): Boolean {
        // The rule's own check of the parent window's size.
        return (target as SplitPairRule).checkParentMetrics(argument as Context, windowMetrics)
    }
}
