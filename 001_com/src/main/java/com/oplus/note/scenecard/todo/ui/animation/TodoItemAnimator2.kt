/*
 * Animates RecyclerView item updates: removed items shrink to 0.9 scale while fading out, added
 * items grow from 0.9 scale while fading in, moved items slide from an offset back to zero
 * translation, and changed items keep their views still for the change duration. The animate*
 * callbacks only set up each view and queue it in a pending list. runPendingAnimations then starts
 * removals, delays changes by the remove duration if removals ran, and starts moves and additions
 * straight away. Running holders are kept in lists per kind that isRunning checks, and each
 * animation end calls dispatchFinishedWhenDone, which reports completion once every list is empty.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator

/**
 * SimpleItemAnimator turns RecyclerView's layout information into the animateRemove, animateAdd,
 * animateMove and animateChange calls that this class queues.
 */
class TodoItemAnimator2 : SimpleItemAnimator() {

    /**
     * Optional callback, told through onAnimatorEnd when the animator goes idle after a round
     * started by runPendingAnimations; may stay null.
     */
    var listener: OnAnimatorEndListener? = null
    /**
     * Set when runPendingAnimations has work and cleared when the listener fires, so the listener
     * runs at most once per round even though dispatchFinishedWhenDone runs at every animation
     * end.
     */
    var listenerPending = false

    /**
     * Passed to prepareAnimation for moved views and set on each move's property animator in
     * runPendingAnimations.
     */
    val moveInterpolator = COUIMoveEaseInterpolator()

    val removeInterpolator = COUIMoveEaseInterpolator()

    /**
     * The fade-out interpolator drives the 180 ms alpha fade of removed views, and the fade-in one
     * drives the delayed 180 ms alpha fade of added views.
     */
    val fadeOutInterpolator = COUIEaseInterpolator()
    val fadeInInterpolator = COUIEaseInterpolator()

    val addInterpolator = COUIMoveEaseInterpolator()

    // Queued until runPendingAnimations
    val pendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    val pendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    val pendingMoves = ArrayList<MoveInfo>()
    val pendingChanges = ArrayList<ChangeInfo>()

    /**
     * Copies of the pending moves, additions and changes taken in runPendingAnimations.
     * endAnimation and endAnimations search them so a holder can still be finished while its batch
     * is being started or, for changes, while it waits on a delayed post.
     */
    val pendingAdditionBatches: ArrayList<ArrayList<RecyclerView.ViewHolder>> =
        ArrayList<ArrayList<RecyclerView.ViewHolder>>()
    val pendingMoveBatches: ArrayList<ArrayList<MoveInfo>> = ArrayList<ArrayList<MoveInfo>>()
    val pendingChangeBatches: ArrayList<ArrayList<ChangeInfo>> = ArrayList<ArrayList<ChangeInfo>>()

    // Holders whose animations are currently running
    val addAnimations = ArrayList<RecyclerView.ViewHolder>()
    val moveAnimations = ArrayList<RecyclerView.ViewHolder>()
    val removeAnimations = ArrayList<RecyclerView.ViewHolder>()
    val changeAnimations = ArrayList<RecyclerView.ViewHolder>()

    /**
     * Removals, moves and additions each take 500 ms, while changeDuration keeps the base class
     * default.
     */
    init {
        removeDuration = 500L
        moveDuration = 500L
        addDuration = 500L
    }

    /**
     * Records one queued move. fromX and fromY already include the view's translation when the
     * move was queued, so a move that interrupts another starts where the view is drawn.
     */
    @VisibleForTesting
    class MoveInfo {
        lateinit var holder: RecyclerView.ViewHolder
        var fromX = 0
        var fromY = 0
        var toX = 0
        var toY = 0

        constructor(
            holder: RecyclerView.ViewHolder,
            fromX: Int, fromY: Int, toX: Int, toY: Int
        ) {
            this.holder = holder
            this.fromX = fromX
            this.fromY = fromY
            this.toX = toX
            this.toY = toY
        }

        /**
         * Value equality over the holder and all four coordinates, consistent with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is MoveInfo) {
                return false
            }
            if (holder != other.holder) {
                return false
            }
            if (fromX != other.fromX) {
                return false
            }
            if (fromY != other.fromY) {
                return false
            }
            if (toX != other.toX) {
                return false
            }
            return toY == other.toY
        }

        override fun hashCode(): Int {
            var result = holder.hashCode()
            result = result * 31 + fromX.hashCode()
            result = result * 31 + fromY.hashCode()
            result = result * 31 + toX.hashCode()
            return result * 31 + toY.hashCode()
        }

        override fun toString(): String {
            return "MoveInfo(holder=" + holder +
                ", fromX=" + fromX +
                ", fromY=" + fromY +
                "" + toX +
                "" + toY +
                ""
        }
    }

    /**
     * Pairs the outgoing and incoming holder of one change. endChangeAnimationIfNecessary sets a
     * slot to null once that holder's change is finished, and endChangeAnimation drops the record
     * when both slots are null.
     */
    @VisibleForTesting
    class ChangeInfo {
        var oldHolder: RecyclerView.ViewHolder? = null
        var newHolder: RecyclerView.ViewHolder? = null
        var fromX: Int = 0
        var fromY: Int = 0
        var toX: Int = 0
        var toY: Int = 0

        private constructor(
            oldHolder: RecyclerView.ViewHolder?,
            newHolder: RecyclerView.ViewHolder?
        ) {
            this.oldHolder = oldHolder
            this.newHolder = newHolder
        }

        constructor(
            oldHolder: RecyclerView.ViewHolder?,
            newHolder: RecyclerView.ViewHolder?,
            fromX: Int,
            fromY: Int,
            toX: Int, toY: Int
        ) : this(oldHolder, newHolder) {
            this.fromX = fromX
            this.fromY = fromY
            this.toX = toX
            this.toY = toY
        }

        /**
         * Equality compares only the two holders and ignores the coordinates. hashCode uses the
         * same two fields and counts null as 0.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ChangeInfo) {
                return false
            }
            if (oldHolder != other.oldHolder) {
                return false
            }
            if (newHolder != other.newHolder) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return (oldHolder?.hashCode() ?: 0) * 31 + (newHolder?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "ChangeInfo{" +
                "oldHolder=" + oldHolder +
                ", newHolder=" + newHolder +
                ", fromX=" + fromX +
                ", fromY=" + fromY +
                "" + toX +
                "" + toY +
                ""
        }
    }

    /**
     * Implemented by callers that need to know when a round of item animations has fully finished.
     */
    interface OnAnimatorEndListener {
        fun onAnimatorEnd()
    }

    override fun runPendingAnimations() {
        val removalsPending = pendingRemovals.isNotEmpty()
        val movesPending = pendingMoves.isNotEmpty()
        val changesPending = pendingChanges.isNotEmpty()
        val additionsPending = pendingAdditions.isNotEmpty()

        // When nothing is queued, the method returns before listenerPending is set, so an empty
        // round never fires the listener.
        if (!removalsPending  && !movesPending && !additionsPending && !changesPending
        ) {
            return
        }
        listenerPending = true
        // doAnimationRemove adds each holder to removeAnimations, so pendingRemovals can be
        // cleared as soon as all are started.
        if (removalsPending) {
            val removals = pendingRemovals
            for (holder in removals) {
                doAnimationRemove(holder)
            }
            pendingRemovals.clear()
        }
        if (movesPending) {
            // The list is copied before clearing, so any animateMove call made while this batch
            // starts goes into a fresh pending list.
            val moves: ArrayList<MoveInfo> = ArrayList(pendingMoves)
            pendingMoveBatches.add(moves)
            pendingMoves.clear()
            for (moveInfo in moves) {
                val holder = moveInfo.holder
                val view = holder.itemView
                val deltaX = moveInfo.toX - moveInfo.fromX
                val deltaY = moveInfo.toY - moveInfo.fromY

                // View.animate() returns one shared ViewPropertyAnimator per view, so moveAnimator
                // and animator below set up a single animation. It runs translation back to 0 from
                // the offset set in animateMove, and only on the axes that moved.
                val moveAnimator = view.animate()
                if (deltaX != 0) {
                    moveAnimator.translationX(0f)
                }
                if (deltaY != 0) {
                    moveAnimator.translationY(0f)
                }

                moveAnimator.setInterpolator(moveInterpolator)

                val animator = view.animate()
                moveAnimations.add(holder)

                animator.setDuration(moveDuration).setListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            dispatchMoveStarting(holder)
                        }

                        // A cancelled move snaps the view to its laid-out position on the axes
                        // that were moving.
                        override fun onAnimationCancel(animation: Animator) {
                            if (deltaX != 0) {
                                view.translationX = 0f
                            }
                            if (deltaY != 0) {
                                view.translationY = 0f
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The listener is cleared because the property animator is shared, so
                            // a later animation on this view must not call back into this finished
                            // move.
                            animator.setListener(null)
                            dispatchMoveFinished(holder)
                            moveAnimations.remove(holder)
                            dispatchFinishedWhenDone()
                        }
                    }).start()
            }
            // All move animators have started by this point, so the batch is emptied and dropped.
            // After this the holders are tracked only through moveAnimations.
            moves.clear()
            pendingMoveBatches.remove(moves)
        }
        if (changesPending) {
            val changes: ArrayList<ChangeInfo> = ArrayList(pendingChanges)
            pendingChangeBatches.add(changes)
            pendingChanges.clear()
            // Starts each change in the batch and then drops the batch. Until the runnable runs,
            // endAnimation can still finish holders inside changes.
            val changeRunnable: Runnable = Runnable {
                for (changeInfo in changes) {
                    animateChangeImpl(changeInfo)
                }
                changes.clear()
                pendingChangeBatches.remove(changes)
            }
            // When removals ran in this round, changes wait for them: the runnable is posted on
            // the first change's old view removeDuration (500 ms) later. Otherwise it runs at
            // once.
            val changeDelay = if (removalsPending) removeDuration else 0L
            if (changeDelay > 0L) {
                val holder = changes[0].oldHolder
                ViewCompat.postOnAnimationDelayed(
                    holder!!.itemView,
                    changeRunnable,
                    changeDelay
                )
            } else {
                changeRunnable.run()
            }
        }
        if (additionsPending) {
            val additions: ArrayList<RecyclerView.ViewHolder> = ArrayList(pendingAdditions)
            pendingAdditionBatches.add(additions)
            pendingAdditions.clear()
            for (holder in additions) {
                val view = holder.itemView
                val animator = view.animate()
                // animateAdd left the view at alpha 0 and scale 0.9, and the property animator
                // scales it back to 1 over addDuration.
                addAnimations.add(holder)
                animator.setInterpolator(addInterpolator)
                animator.scaleX(1f).scaleY(1f).setDuration(addDuration)
                    .setListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                dispatchAddStarting(holder)
                            }

                            // A cancelled addition leaves the view fully visible at normal scale.
                            override fun onAnimationCancel(animation: Animator) {
                                view.alpha = 1f
                                view.scaleX = 1f
                                view.scaleY = 1f
                            }

                            // Only the scale animation reports completion, because the shorter
                            // alpha fade below has no listener.
                            override fun onAnimationEnd(animation: Animator) {
                                animator.setListener(null)
                                dispatchAddFinished(holder)
                                addAnimations.remove(holder)
                                dispatchFinishedWhenDone()
                            }
                        }).start()

                // Alpha goes from 0 to 1 over 180 ms after a 100 ms delay, so the fade ends at 280
                // ms, well before the 500 ms scale.
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
                    duration = 180L
                    interpolator = fadeInInterpolator
                    startDelay = 100L
                }.start()
            }
            // Every addition animator has started, so the batch is emptied and dropped, and the
            // holders are tracked through addAnimations.
            additions.clear()
            pendingAdditionBatches.remove(additions)
        }
    }

    /**
     * Ends any earlier animation on the holder and queues it. Returning true tells RecyclerView to
     * wait for runPendingAnimations.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        prepareAnimation(holder, null)
        pendingRemovals.add(holder)
        return true
    }

    /**
     * Shrinks the view to 0.9 scale over removeDuration while a separate ObjectAnimator fades
     * alpha from 1 to 0 in 180 ms. Completion depends on the scale animation. At its end, alpha
     * and scale are reset to 1 so the recycled holder can be reused, and then the removal is
     * dispatched.
     */
    private fun doAnimationRemove(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        val fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        val scaleAnimator =  view.animate()

        removeAnimations.add(holder)

        scaleAnimator.scaleX(0.9f).scaleY(0.9f)
        scaleAnimator.setInterpolator(removeInterpolator)
        scaleAnimator.setDuration(removeDuration).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    dispatchRemoveStarting(holder)
                }

                override fun onAnimationEnd(animation: Animator) {
                    fadeOutAnimator.removeAllUpdateListeners()
                    scaleAnimator.setListener(null)
                    view.alpha = 1f
                    view.scaleX = 1f
                    view.scaleY = 1f
                    dispatchRemoveFinished(holder)
                    removeAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }

                // Cancelling the view's property animator does not reach the separate alpha
                // animator, so it is stopped here.
                override fun onAnimationCancel(animation: Animator) {
                    fadeOutAnimator.removeAllUpdateListeners()
                    fadeOutAnimator.cancel()
                }
            }).start()

        fadeOutAnimator.duration = 180L
        fadeOutAnimator.interpolator = fadeOutInterpolator
        fadeOutAnimator.start()
    }

    /**
     * Sets the start state before the next frame is drawn, so the view does not appear at full
     * size and opacity before runPendingAnimations starts.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        prepareAnimation(holder, null)
        holder.itemView.alpha = 0f
        holder.itemView.scaleX = 0.9f
        holder.itemView.scaleY = 0.9f
        pendingAdditions.add(holder)
        return true
    }

    /**
     * For two different holders, the change is queued and both views are set up. The old view
     * keeps its current alpha, and the new view is hidden until animateChangeImpl finishes.
     */
    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        // When RecyclerView reuses the same holder (see canReuseUpdatedViewHolder), the change is
        // animated as a move.
        if (oldHolder === newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY)
        }

        // prepareAnimation ends earlier animations, which can reset alpha to 1, so the old view's
        // alpha is saved first and restored afterwards.
        val alpha = oldHolder.itemView.alpha
        prepareAnimation(oldHolder, null)
        oldHolder.itemView.alpha = alpha
        prepareAnimation(newHolder, null)
        newHolder.itemView.alpha = 0f
        val changeInfo = ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY)
        pendingChanges.add(changeInfo)
        return true
    }

    /**
     * Marks the holder busy for changeDuration without animating any property. After that delay, a
     * posted runnable dispatches change-finished for each holder still set, makes the new view
     * visible, and checks for overall completion.
     */
    private fun animateChangeImpl(changeInfo: ChangeInfo) {
        // A holder whose change was ended while its batch waited is null here and already finished.
        val holder = changeInfo.oldHolder ?: changeInfo.newHolder ?: return
        val view = holder.itemView
        changeAnimations.add(holder)
        ViewCompat.postOnAnimationDelayed(view, {
            changeAnimations.remove(holder)
            changeInfo.oldHolder?.let { dispatchChangeFinished(it, true) }
            changeInfo.newHolder?.let {
                it.itemView.alpha = 1f
                dispatchChangeFinished(it, false)
            }
            dispatchFinishedWhenDone()
        }, changeDuration)
    }

    /**
     * Walks from the end so that removing a record does not shift the indexes still to visit. It
     * finishes item's side of each matching change and drops a record once both of its holders are
     * gone.
     */
    @VisibleForTesting
    fun endChangeAnimation(infoList: MutableList<ChangeInfo>, item: RecyclerView.ViewHolder?) {
        for (i in infoList.indices.reversed()) {
            val changeInfo: ChangeInfo = infoList.get(i)
            if (endChangeAnimationIfNecessary(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    infoList.remove(changeInfo)
                }
            }
        }
    }

    /**
     * Offsets the view so it is still drawn at its old place, then queues a MoveInfo for
     * runPendingAnimations to slide it back to zero translation.
     */
    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        val view = holder.itemView
        // Example: fromY 100 with translationY 20 (mid-move) and toY 200 gives startY 120 and
        // deltaY 80. translationY becomes -80, so the view laid out at 200 is drawn at 120 and
        // then slides down to 200.
        val startX: Int = (fromX + holder.itemView.translationX).toInt()
        val startY: Int = (fromY + holder.itemView.translationY).toInt()
        val deltaX: Int = toX - startX
        val deltaY: Int = toY - startY
        prepareAnimation(holder, moveInterpolator)
        // With no distance to cover, the move is finished at once and false is returned, so
        // RecyclerView does not expect runPendingAnimations for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        if (deltaX != 0) {
            view.translationX = -deltaX.toFloat()
        }
        if (deltaY != 0) {
            view.translationY = -deltaY.toFloat()
        }
        val moveInfo = MoveInfo(holder, startX, startY, toX, toY)
        pendingMoves.add(moveInfo)
        return true
    }

    /**
     * Sets the interpolator of the view's property animator, using defaultInterpolato when none is
     * given. It then clears every queued or running animation of the holder through endAnimation,
     * so one holder is never queued twice.
     */
    fun prepareAnimation(holder: RecyclerView.ViewHolder, interpolator: COUIMoveEaseInterpolator?) {
        val target =  holder.itemView
        target.animate().setInterpolator(interpolator?: defaultInterpolato)
        endAnimation(holder)
    }

    /**
     * Returning true for a non-empty payload makes RecyclerView pass the same holder as old and
     * new to animateChange, which then takes the move path.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: List<Any?>): Boolean {
        return payloads.isNotEmpty() || super.canReuseUpdatedViewHolder(
            viewHolder,
            payloads
        )
    }

    /**
     * Cancels the property animator of each holder's view, walking from the end so that indexes
     * stay valid if a callback removes the holder from this list.
     */
    fun cancelAll(viewHolders: List<RecyclerView.ViewHolder>) {
        for (i in viewHolders.indices.reversed()) {
            viewHolders[i].itemView.animate().cancel()
        }
    }

    /**
     * Does nothing while any pending, batched or running list is non-empty. Otherwise it tells
     * RecyclerView that animations are finished and, once per armed round, calls the listener.
     */
    fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
            if (listenerPending) {
                listenerPending = false
                if (listener != null) listener!!.onAnimatorEnd()
            }
        }
    }

    /**
     * Finishes one holder at once wherever it is: queued, inside a started batch, or running. Each
     * kind has its resting state restored and its finish dispatched.
     */
    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val view = item.itemView
        view.animate().cancel()

        // Queued moves already had their offset applied in animateMove, so ending them means
        // setting translation back to zero.
        for (i in pendingMoves.indices.reversed()) {
            val moveInfo = pendingMoves.get(i)
            if (moveInfo.holder === item) {
                view.translationY = 0f
                view.translationX = 0f
                dispatchMoveFinished(item)
                pendingMoves.removeAt(i)
            }
        }
        endChangeAnimation(pendingChanges, item)

        // Queued removals and additions are not animated. Their view is reset to full opacity and
        // scale and the finish is dispatched.
        if (pendingRemovals.remove(item)) {
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            dispatchRemoveFinished(item)
        }
        if (pendingAdditions.remove(item)) {
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            dispatchAddFinished(item)
        }

        // Change batches may still be waiting on the delayed post. Matching records are finished
        // and empty batches are dropped, so the runnable later sees only what remains.
        for (i in pendingChangeBatches.indices.reversed()) {
            val changes: ArrayList<ChangeInfo> = pendingChangeBatches.get(i)
            endChangeAnimation(changes, item)
            if (changes.isEmpty()) {
                pendingChangeBatches.removeAt(i)
            }
        }

        // The search stops at the first match in each batch, so it assumes a holder appears at
        // most once per batch.
        for (i in pendingMoveBatches.indices.reversed()) {
            val moves: ArrayList<MoveInfo> = pendingMoveBatches.get(i)
            for (j in moves.indices.reversed()) {
                val moveInfo = moves.get(j)
                if (moveInfo.holder === item) {
                    view.translationY = 0f
                    view.translationX = 0f
                    dispatchMoveFinished(item)
                    moves.removeAt(j)
                    if (moves.isEmpty()) {
                        pendingMoveBatches.removeAt(i)
                    }
                    break
                }
            }
        }
        for (i in pendingAdditionBatches.indices.reversed()) {
            val additions: ArrayList<RecyclerView.ViewHolder> = pendingAdditionBatches.get(i)
            if (additions.remove(item)) {
                view.alpha = 1f
                view.scaleX = 1f
                view.scaleY = 1f
                dispatchAddFinished(item)
                if (additions.isEmpty()) {
                    pendingAdditionBatches.removeAt(i)
                }
            }
        }

        // Removing the holder from every running list lets isRunning become false, so
        // dispatchFinishedWhenDone can report completion.
        removeAnimations.remove(item)
        addAnimations.remove(item)
        changeAnimations.remove(item)
        moveAnimations.remove(item)
        dispatchFinishedWhenDone()
    }

    /**
     * Finishes everything at once. Queued work is settled without animation. If anything is still
     * in flight, batched work is also settled, running property animators are cancelled, and
     * RecyclerView is told all animations are done.
     */
    override fun endAnimations() {
        for (i in pendingMoves.indices.reversed()) {
            val moveInfo = pendingMoves.get(i)
            val view = moveInfo.holder.itemView
            view.translationY = 0f
            view.translationX = 0f
            dispatchMoveFinished(moveInfo.holder)
            pendingMoves.removeAt(i)
        }
        for (i in pendingRemovals.indices.reversed()) {
            dispatchRemoveFinished(pendingRemovals.get(i))
            pendingRemovals.removeAt(i)
        }
        for (i in pendingAdditions.indices.reversed()) {
            val item: RecyclerView.ViewHolder = pendingAdditions.get(i)
            val view = item.itemView
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            dispatchAddFinished(item)
            pendingAdditions.removeAt(i)
        }
        // Each queued change is ended for both of its holders, and the list is then cleared in one
        // step.
        for (i in pendingChanges.indices.reversed()) {
            val changeInfo: ChangeInfo = pendingChanges.get(i)
            endChangeInfoIfNecessary(changeInfo)
        }
        pendingChanges.clear()
        // With nothing left in flight, there are no batches or running animators to stop.
        if (!isRunning) {
            return
        }
        for (i in pendingMoveBatches.indices.reversed()) {
            val moves: ArrayList<MoveInfo> = pendingMoveBatches.get(i)
            for (j in moves.indices.reversed()) {
                val moveInfo = moves.get(j)
                val view = moveInfo.holder.itemView
                view.translationY = 0f
                view.translationX = 0f
                dispatchMoveFinished(moveInfo.holder)
                moves.removeAt(j)
                if (moves.isEmpty()) {
                    pendingMoveBatches.remove(moves)
                }
            }
        }
        for (i in pendingAdditionBatches.indices.reversed()) {
            val additions: ArrayList<RecyclerView.ViewHolder> = pendingAdditionBatches.get(i)
            for (j in additions.indices.reversed()) {
                val item: RecyclerView.ViewHolder = additions.get(j)
                val view = item.itemView
                view.alpha = 1f
                dispatchAddFinished(item)
                additions.removeAt(j)
                if (additions.isEmpty()) {
                    pendingAdditionBatches.remove(additions)
                }
            }
        }
        // Each remaining change record is ended for both holders, and the batch is removed once it
        // is empty.
        for (i in pendingChangeBatches.indices.reversed()) {
            val changes: ArrayList<ChangeInfo> = pendingChangeBatches.get(i)
            for (j in changes.indices.reversed()) {
                endChangeInfoIfNecessary(changes.get(j))
                if (changes.isEmpty()) {
                    pendingChangeBatches.remove(changes)
                }
            }
        }
        // Cancels the property animators of views still running, whatever kind of animation they
        // are in.
        cancelAll(removeAnimations)
        cancelAll(moveAnimations)
        cancelAll(addAnimations)
        cancelAll(changeAnimations)
        dispatchAnimationsFinished()
    }

    /**
     * Reports true while any pending list, batch or running list holds an entry. For changes, this
     * lasts until the posted runnable in animateChangeImpl removes the holder.
     */
    override fun isRunning(): Boolean {
        return pendingAdditions.isNotEmpty() ||
            pendingChanges.isNotEmpty() ||
            pendingMoves.isNotEmpty() ||
            pendingRemovals.isNotEmpty() ||
            moveAnimations.isNotEmpty() ||
            removeAnimations.isNotEmpty() ||
            addAnimations.isNotEmpty() ||
            changeAnimations.isNotEmpty() ||
            pendingMoveBatches.isNotEmpty() ||
            pendingAdditionBatches.isNotEmpty() ||
            pendingChangeBatches.isNotEmpty()
     }

    // Ends the change animation of both the old and the new holder, if present
    private fun endChangeInfoIfNecessary(changeInfo: ChangeInfo) {
        changeInfo.oldHolder?.let { endChangeAnimationIfNecessary(changeInfo, it) }
        changeInfo.newHolder?.let { endChangeAnimationIfNecessary(changeInfo, it) }
    }

    /**
     * Detaches item from the slot of changeInfo that holds it, checking the new slot first, and
     * returns false if neither slot matches. Otherwise it resets alpha to 1 and translation to 0,
     * then dispatches change-finished with oldItem true only for the old holder.
     */
    @VisibleForTesting
    fun endChangeAnimationIfNecessary(changeInfo: ChangeInfo, item: RecyclerView.ViewHolder?): Boolean {
        var oldItem = false
        if (changeInfo.newHolder === item) {
            changeInfo.newHolder = null
        } else if (changeInfo.oldHolder === item) {
            changeInfo.oldHolder = null
            oldItem = true
        } else {
            return false
        }
        item!!.itemView.alpha = 1f
        item.itemView.translationX = 0f
        item.itemView.translationY = 0f
        dispatchChangeFinished(item, oldItem)
        return true
    }

    companion object {

        /**
         * The interpolator that a newly built ValueAnimator carries, used by prepareAnimation when
         * no interpolator is passed.
         */
        val defaultInterpolato = ValueAnimator().interpolator
    }
}
