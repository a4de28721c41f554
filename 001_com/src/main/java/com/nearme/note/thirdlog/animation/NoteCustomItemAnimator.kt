/*
 * Animates the rows of a RecyclerView item by item, with effects chosen by the row's holder type.
 * Each animateAdd, animateRemove, animateMove or animateChange call puts the view in its start
 * pose and queues the holder in a pending list. runPendingAnimations then starts the queued work:
 * removals first, then moves, then changes (held back while removals play), then additions. Each
 * started holder goes into a running list, and every end callback calls dispatchFinishedWhenDone,
 * which reports to RecyclerView and the optional listener once isRunning sees all lists empty.
 * endAnimation and endAnimations snap any queued or running work to its final pose.
 */
package com.nearme.note.thirdlog.animation

import com.oplus.note.logger.NoteLoggers
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.nearme.note.activity.richedit.RichAdapter
import com.ixlalor.note.R
/**
 * Because this extends SimpleItemAnimator, RecyclerView calls the animate methods with the pre-
 * and post-layout positions during a layout pass, and then calls runPendingAnimations once for
 * that pass.
 */
class NoteCustomItemAnimator : SimpleItemAnimator() {

    companion object {
        /**
         * Public, and also used through removeDuration as the wait before change animations when
         * removals run in the same batch.
         */
        const val REMOVE_DURATION = 500L
        private const val ADD_DURATION = 500L
        private const val MOVE_DURATION = 500L
        private const val TAG = "CombinedCardStateUiHelper"
        private const val DURATION_180 = 180L
        private const val DURATION_90 = 180L / 4
        private const val DELAY_183 = 183L
        private const val DURATION_350 = 350L

        private const val DEBUG = false
        /**
         * The interpolator a new ValueAnimator gets by default; resetAnimation falls back to it so
         * a view's animator drops any ease curve left from an earlier animation.
         */
        private val DEFAULT_INTERPOLATOR: TimeInterpolator = ValueAnimator().interpolator
    }

    /**
     * Shared by animateMove, which installs it through resetAnimation, and animateMoveImpl, so a
     * move keeps the same curve.
     */
    private val mMoveInterpolator: TimeInterpolator = COUIMoveEaseInterpolator()

    private val mRemoveScaleInterpolator: TimeInterpolator = COUIMoveEaseInterpolator()

    /**
     * The listener gets onAnimatorEnd once per batch started by runPendingAnimations, after
     * everything in it has finished or been ended; pass null to stop the calls.
     */
    fun setItemAnimatorListener(listener: OnAnimatorListener?) {
        mListener = listener
    }

    private var mListener: OnAnimatorListener? = null
    /**
     * Holders queued by the animate methods, waiting for runPendingAnimations; endAnimation and
     * endAnimations also drain them.
     */
    private val mPendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    private val mPendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    private val mPendingMoves: MutableList<MoveInfo> = ArrayList<MoveInfo>()
    private val mPendingChanges: MutableList<ChangeInfo> = ArrayList<ChangeInfo>()

    /**
     * Each batch of moves, changes or additions is parked here while runPendingAnimations works
     * through it. Moves and additions leave again before it returns, but a change batch waits here
     * until its delayed runnable runs.
     */
    private val mAdditionsList: MutableList<ArrayList<RecyclerView.ViewHolder>> =
        ArrayList<ArrayList<RecyclerView.ViewHolder>>()
    private val mMovesList: MutableList<ArrayList<MoveInfo>> = ArrayList<ArrayList<MoveInfo>>()
    private val mChangesList: MutableList<ArrayList<ChangeInfo>> = ArrayList<ArrayList<ChangeInfo>>()
    /**
     * Holders with a started animation, added in the Impl methods and removed in their end
     * callbacks; a non-empty list keeps isRunning true.
     */
    private val mAddAnimations: MutableList<RecyclerView.ViewHolder> = ArrayList<RecyclerView.ViewHolder>()
    private val mMoveAnimations: MutableList<RecyclerView.ViewHolder> = ArrayList<RecyclerView.ViewHolder>()

    private val mRemoveAnimations: MutableList<RecyclerView.ViewHolder> = ArrayList<RecyclerView.ViewHolder>()

    private val mChangeAnimations: MutableList<RecyclerView.ViewHolder?> = ArrayList<RecyclerView.ViewHolder?>()

    /**
     * Sets the ItemAnimator durations to 500 ms; the moves and the default add and remove paths
     * read them back as moveDuration, addDuration and removeDuration.
     */
    init {
        removeDuration = REMOVE_DURATION
        moveDuration = MOVE_DURATION
        addDuration = ADD_DURATION
    }

    /**
     * Returns at once when nothing is queued, so an empty pass does not set the batch flag or
     * notify the listener.
     */
    override fun runPendingAnimations() {
        val removalsPending = !mPendingRemovals.isEmpty()
        val movesPending = !mPendingMoves.isEmpty()
        val changesPending = !mPendingChanges.isEmpty()
        val additionsPending = !mPendingAdditions.isEmpty()
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return
        }
        // Marks that a batch really started, so dispatchFinishedWhenDone calls the listener once
        // when it drains.
        mStartRunAnimations = true

        // Removals start immediately, and each holder is moved into mRemoveAnimations before the
        // pending list is cleared.
        if (removalsPending) {
            for (holder in mPendingRemovals) {
                animateRemoveImpl(holder)
            }
            mPendingRemovals.clear()
        }
        if (movesPending) {
            // Copies the queue so animate calls made while this runs go into a fresh mPendingMoves
            // and not into the list being looped over.
            val mMoves = ArrayList(mPendingMoves)
            mMovesList.add(mMoves)
            mPendingMoves.clear()
            for (moveInfo in mMoves) {
                animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY)
            }
            // The batch is cleared and dropped once its animators start; from then on the running
            // moves are tracked only in mMoveAnimations.
            mMoves.clear()
            mMovesList.remove(mMoves)
        }
        if (changesPending) {
            val mChanges = ArrayList(mPendingChanges)
            mChangesList.add(mChanges)
            mPendingChanges.clear()
            val changer =
                Runnable {
                    for (changeInfo in mChanges) {
                        animateChangeImpl(changeInfo)
                    }
                    mChanges.clear()
                    mChangesList.remove(mChanges)
                }
            // Changes wait until the pending removals have finished
            val removeDelay = if (removalsPending) removeDuration else 0L
            // For example, with one removal and one change queued, the change animations start 500
            // ms later, when the fade-outs are done. The runnable is posted on the first change's
            // old item view, and that old holder must not be null here.
            if (removeDelay > 0L) {
                val instance = mChanges[0].oldHolder!!
                val itemView = instance.itemView
                ViewCompat.postOnAnimationDelayed(itemView, changer, removeDelay)
            } else {
                changer.run()
            }
        }
        // Additions start in the same pass as removals, with no wait.
        if (additionsPending) {
            val mAdditions = ArrayList(mPendingAdditions)
            mAdditionsList.add(mAdditions)
            mPendingAdditions.clear()
            for (holder in mAdditions) {
                animateAddImpl(holder)
            }
            mAdditions.clear()
            mAdditionsList.remove(mAdditions)
        }
    }

    /**
     * Ends any earlier animation on the holder, then sets it fully visible, unscaled and unshifted
     * so every remove animation starts from the same pose.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        resetAnimation(holder, null)
        holder.itemView.setTranslationY(0.0f)
        holder.itemView.alpha = 1.0f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f
        // Returning true tells RecyclerView that this animator will run the removal later and must
        // be asked for it in runPendingAnimations.
        mPendingRemovals.add(holder)
        return true
    }

    /**
     * Picks the remove effect by holder type. All types share one listener that restores the view
     * and reports the end.
     */
    fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        val animation = view.animate()
        NoteLoggers.untitledLogger.log(3, TAG, "animateRemoveImpl $holder")
        // View.animate() returns the same animator object for a view each time, so the listener is
        // set on it here and taken off again in onAnimationEnd. Otherwise it would also fire for
        // later animations on this view.
        val withEndAction = animation.setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    animation.setListener(null)
                    // Alpha and scale go back to 1 because the view may be recycled, and a rebound
                    // view would otherwise show up hidden.
                    view.setAlpha(1.0f)
                    view.setScaleY(1.0f)
                    view.setScaleX(1.0f)
                    // If dispatchRemoveFinished throws, the error is only logged, so the holder
                    // still leaves mRemoveAnimations and the batch can finish.
                    try {
                        dispatchRemoveFinished(holder)
                    } catch (th: Throwable) {
                        NoteLoggers.untitledLogger.log(3, TAG, "animateRemoveImpl err${th.message}")
                    }
                    mRemoveAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }

                override fun onAnimationCancel(animator: Animator) {
                    NoteLoggers.untitledLogger.log(3, TAG, "onAnimationCancel:")
                }

                override fun onAnimationStart(animator: Animator) {
                    dispatchRemoveStarting(holder)
                }
            }
        )
        mRemoveAnimations.add(holder)
        // The loading card fades out and rises by the dp_16 dimension over 180 ms.
        if (holder is RichAdapter.CombinedCardLoadingViewHolder) {
            withEndAction.alpha(0f).translationY(-view.resources.getDimension(R.dimen.dp_16))
                .setInterpolator(COUIEaseInterpolator()).setDuration(DURATION_180).start()
        } else if (holder is RichAdapter.SummaryLoadingViewHolder) {
            // A zero duration hides the summary loading row at once, but its end callback still
            // arrives through the animator.
            withEndAction.alpha(0f).setInterpolator(COUIEaseInterpolator()).setDuration(0).start()
        } else {
            // Other holders get no property change: the view stays as it is for removeDuration
            // (500 ms), then the end callback finishes the removal.
            withEndAction.setDuration(removeDuration).start()
        }
    }

    @SuppressLint("VisibleForTests")
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        resetAnimation(holder, null)
        if (holder is RichAdapter.CombinedCardLoadingViewHolder) {
            holder.combinedCardGPTTextView.alpha = 1.0f
            holder.combinedCardAnimationView.alpha = 0.0f
            holder.combinedCardStatusTextView.alpha = 0.0f
            holder.itemView.alpha = 1.0f
            holder.itemView.scaleX = 1f
            holder.itemView.scaleY = 1f
        } else if (holder is RichAdapter.VoiceRichViewHolder) {
            holder.itemView.alpha = 0.0f
            holder.itemView.scaleX = 1f
            holder.itemView.scaleY = 1f
            holder.itemView.translationY = holder.itemView.resources.getDimension(R.dimen.dp_16)
        } else if (holder is RichAdapter.ContactRichViewHolder || holder is RichAdapter.ScheduleRichViewHolder) {
            holder.itemView.alpha = 0.0f
            holder.itemView.scaleX = 1f
            holder.itemView.scaleY = 1f
            holder.itemView.translationY = holder.itemView.resources.getDimension(R.dimen.dp_60)
        } else {
            holder.itemView.alpha = 1.0f
            holder.itemView.scaleX = 1f
            holder.itemView.scaleY = 1f
            holder.itemView.translationY = 0f
        }
        mPendingAdditions.add(holder)
        return true
    }

    @SuppressLint("VisibleForTests")
    private fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        val animation = view.animate()
        val otherAnimations = ArrayList<ViewPropertyAnimator>()
        mAddAnimations.add(holder)
        NoteLoggers.untitledLogger.log(3, TAG, "animateAddImpl $holder")
        animation.setListener(
            object : AnimatorListenerAdapter() {
                // A cancel jumps the row, and a loading card's child views, to the pose the
                // animation would end in, and then stops the child animators.
                override fun onAnimationCancel(animator: Animator) {
                    view.alpha = 1.0f
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                    view.translationY = 0.0f
                    (holder as? RichAdapter.CombinedCardLoadingViewHolder)?.let {
                        it.combinedCardGPTTextView.alpha = 0.0f
                        it.combinedCardStatusTextView.alpha = 1.0f
                        it.combinedCardAnimationView.alpha = 1.0f
                    }
                    for (other in otherAnimations) {
                        other.cancel()
                    }
                }

                // Only the item view's animator reports the end, so the child view animators are
                // not tracked once it finishes.
                override fun onAnimationEnd(animator: Animator) {
                    otherAnimations.clear()
                    animation.setListener(null)
                    try {
                        dispatchAddFinished(holder)
                    } catch (th: Throwable) {
                        NoteLoggers.untitledLogger.log(3, TAG, "animateAddImpl ${th.message}")
                    }
                    mAddAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }

                override fun onAnimationStart(animator: Animator) {
                    dispatchAddStarting(holder)
                }
            }
        )
        // Loading card: the GPT text fades out over 180 ms, then after a 183 ms delay the status
        // and animation views fade in. The item view animation uses the same delay, so the add
        // finishes at about 183 + 180 = 363 ms.
        if (holder is RichAdapter.CombinedCardLoadingViewHolder) {
            val interpolator = COUIEaseInterpolator()
            holder.combinedCardGPTTextView.animate().alpha(0.0f)
                .setInterpolator(interpolator).setDuration(DURATION_180).apply {
                    otherAnimations.add(this)
                    start()
                }
            holder.combinedCardStatusTextView.animate().alpha(1.0f)
                .setInterpolator(interpolator).setDuration(DURATION_180).setStartDelay(DELAY_183).apply {
                    otherAnimations.add(this)
                    start()
                }
            holder.combinedCardAnimationView.animate().alpha(1.0f)
                .setInterpolator(interpolator).setDuration(DURATION_180).setStartDelay(DELAY_183).apply {
                    otherAnimations.add(this)
                    start()
                }
            // The item view is already at alpha 1; this animation is there so the listener fires
            // once the delayed child fades are done.
            animation.alpha(1.0f).setInterpolator(interpolator).setDuration(DURATION_180).setStartDelay(DELAY_183)
                .start()
        } else if (holder is RichAdapter.VoiceRichViewHolder) {
            val interpolator = COUIMoveEaseInterpolator()
            // Voice rows fade in and slide back to translation 0 over 350 ms.
            animation.alpha(1.0f).translationY(0.0f).setInterpolator(interpolator).setDuration(DURATION_350).start()
        } else if (holder is RichAdapter.ContactRichViewHolder || holder is RichAdapter.ScheduleRichViewHolder) {
            val interpolator = COUIMoveEaseInterpolator()
            animation.alpha(1.0f).translationY(0.0f).setInterpolator(interpolator).setDuration(DURATION_350).start()
        } else {
            val interpolator = COUIMoveEaseInterpolator()
            animation.alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setInterpolator(interpolator).setDuration(addDuration)
                .start()
        }
    }

    /**
     * Returning true lets RecyclerView reuse the same holder for an updated item, so most changes
     * arrive in animateChange with oldHolder === newHolder.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: List<Any>): Boolean {
        return true
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        // A reused holder has nothing to cross-fade, so only its position change is animated, as a
        // move.
        if (oldHolder === newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop)
        }
        // Saves the old view's alpha before resetAnimation, then puts it back, so a change does
        // not flash a half-faded view to full opacity.
        val prevAlpha = oldHolder.itemView.alpha
        resetAnimation(oldHolder, null)
        oldHolder.itemView.setAlpha(prevAlpha)
        resetAnimation(newHolder, null)
        // The new view starts hidden, and animateChangeImpl fades it in while the old one fades
        // out.
        newHolder.itemView.setAlpha(0.0f)
        mPendingChanges.add(ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop))
        return true
    }

    /**
     * Cross-fades a change over 180 ms: the old view goes to alpha 0 and the new view to alpha 1
     * and translation 0. Both holders go into mChangeAnimations, so the batch counts as done only
     * after both end.
     */
    fun animateChangeImpl(changeInfo: ChangeInfo) {
        val holder = changeInfo.oldHolder
        val newHolder = changeInfo.newHolder
        NoteLoggers.untitledLogger.log(3, TAG, "animateChangeImpl $holder")
        if (holder != null) {
            val itemView = holder.itemView
            val withEndAction = itemView.animate().setDuration(DURATION_180).setInterpolator(COUIEaseInterpolator())
            mChangeAnimations.add(changeInfo.oldHolder)
            withEndAction.alpha(0.0f).setListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: Animator) {
                        // After the fade the old view is set back to alpha 1, so it is visible if
                        // it is recycled.
                        withEndAction.setListener(null)
                        itemView.alpha = 1.0f
                        try {
                            dispatchChangeFinished(changeInfo.oldHolder, true)
                        } catch (th: Throwable) {
                            NoteLoggers.untitledLogger.log(3, TAG, "animateChangeImpl old ${th.message}")
                        }
                        mChangeAnimations.remove(changeInfo.oldHolder)
                        dispatchFinishedWhenDone()
                    }

                    override fun onAnimationStart(animator: Animator) {
                        dispatchChangeStarting(changeInfo.oldHolder, true)
                    }
                }
            ).start()
        }
        // A side is skipped if it was already ended, when endChangeAnimationIfNecessary has set
        // its holder to null.
        if (newHolder != null) {
            val itemView = newHolder.itemView
            val animation = itemView.animate()
            mChangeAnimations.add(changeInfo.newHolder)
            animation.translationX(0.0f).translationY(0.0f).setDuration(DURATION_180)
                .setInterpolator(COUIEaseInterpolator()).alpha(1.0f).setListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animator: Animator) {
                            animation.setListener(null)
                            itemView.alpha = 1.0f
                            try {
                                dispatchChangeFinished(changeInfo.newHolder, false)
                            } catch (th: Throwable) {
                                NoteLoggers.untitledLogger.log(3, TAG, "animateChangeImpl new ${th.message}")
                            }
                            mChangeAnimations.remove(changeInfo.newHolder)
                            dispatchFinishedWhenDone()
                        }

                        override fun onAnimationStart(animator: Animator) {
                            dispatchChangeStarting(changeInfo.newHolder, false)
                        }
                    }
                ).start()
        }
    }

    /**
     * Moves the view to its new layout spot and offsets it back by the distance, so it first
     * appears where it was. The start point adds the current translation, so a row caught mid-move
     * starts from where it shows. For example: translationY 0, fromY 100, toY 40 gives deltaY -60,
     * so translationY becomes 60 and animateMoveImpl animates it to 0.
     */
    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        val view = holder.itemView
        // The translation is read before resetAnimation, because ending the old animation can set
        // it back to 0 and lose the shown position.
        val floor = (holder.itemView.translationX + fromX).toInt()
        val floor2 = (holder.itemView.translationY + fromY).toInt()
        resetAnimation(holder, mMoveInterpolator)
        val deltaX = toX - floor
        val deltaY = toY - floor2
        // With no distance the move is reported finished at once, and false tells RecyclerView
        // nothing was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX.toFloat())
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY.toFloat())
        }
        // Saves the adjusted start so animateMoveImpl computes the same deltas as here.
        mPendingMoves.add(MoveInfo(holder, floor, floor2, toX, toY))
        return true
    }

    /**
     * Animates only the axes that moved back to translation 0, using moveDuration and the move
     * ease curve.
     */
    private fun animateMoveImpl(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int) {
        val view = holder.itemView
        val deltaX = toX - fromX
        val deltaY = toY - fromY
        // These calls and the ones below use the same per-view animator, so the translation
        // targets set here start with the later start() call.
        if (deltaX != 0) {
            view.animate().translationX(0.0f)
        }
        if (deltaY != 0) {
            view.animate().translationY(0.0f)
        }
        NoteLoggers.untitledLogger.log(3, TAG, "animateMoveImpl $holder")
        val animation = view.animate()
        animation.setInterpolator(mMoveInterpolator)
        mMoveAnimations.add(holder)
        animation.setDuration(moveDuration).setListener(
            object : AnimatorListenerAdapter() {
                // On cancel the moved axes jump to 0, so the row ends in its layout position.
                override fun onAnimationCancel(animator: Animator) {
                    if (deltaX != 0) {
                        view.setTranslationX(0.0f)
                    }
                    if (deltaY != 0) {
                        view.setTranslationY(0.0f)
                    }
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Alpha is set to 1 here as well, in case an earlier change fade was stopped
                    // partway.
                    view.setAlpha(1.0f)
                    animation.setListener(null)
                    try {
                        dispatchMoveFinished(holder)
                    } catch (th: Throwable) {
                        NoteLoggers.untitledLogger.log(3, TAG, "animateMoveImpl ${th.message}")
                    }
                    mMoveAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }

                override fun onAnimationStart(animator: Animator) {
                    dispatchMoveStarting(holder)
                }
            }
        ).start()
    }

    /**
     * Stops whatever this holder is doing or waiting to do, puts the view in its final pose and
     * reports each ended step. resetAnimation calls this before each new animation.
     */
    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val view = item.itemView
        // Cancels the running property animation, whose callbacks restore the view and update the
        // running lists.
        view.animate().cancel()
        endMoveAnimation(item, view)
        endChangeAnimation(mPendingChanges, item)
        endRemoveAnimation(item, view)
        endAddAnimation(item, view)
        // Works backwards so removeAt does not shift entries not yet visited. A batch is dropped
        // once its last entry is gone, because isRunning treats any stored batch as work.
        for (i in mChangesList.indices.reversed()) {
            val changes = mChangesList[i]
            endChangeAnimation(changes, item)
            if (changes.isEmpty()) {
                mChangesList.removeAt(i)
            }
        }
        // A holder shows up at most once in a move batch, so the inner loop stops after the first
        // match.
        for (i in mMovesList.indices.reversed()) {
            val moves = mMovesList[i]
            for (j in moves.indices.reversed()) {
                if (moves[j].holder === item) {
                    view.setTranslationY(0.0f)
                    view.setTranslationX(0.0f)
                    dispatchMoveFinished(item)
                    moves.removeAt(j)
                    if (moves.isEmpty()) {
                        mMovesList.removeAt(i)
                    }
                    break
                }
            }
        }
        for (i in mAdditionsList.indices.reversed()) {
            val additions = mAdditionsList[i]
            if (additions.remove(item)) {
                view.setAlpha(1.0f)
                view.setScaleX(1.0f)
                view.setScaleY(1.0f)
                dispatchAddFinished(item)
                if (additions.isEmpty()) {
                    mAdditionsList.removeAt(i)
                }
            }
        }
        // Takes the holder out of every running list, in case a cancel callback did not, so that
        // dispatchFinishedWhenDone can see the batch drain.
        mRemoveAnimations.remove(item)
        mAddAnimations.remove(item)
        mChangeAnimations.remove(item)
        mMoveAnimations.remove(item)
        dispatchFinishedWhenDone()
    }

    /**
     * Ends all work. Queued work is finished without animating, and if anything is still running,
     * endAnimations2 finishes the parked batches and cancels live animators.
     */
    override fun endAnimations() {
        for (i in mPendingMoves.indices.reversed()) {
            val item = mPendingMoves[i]
            val view = item.holder.itemView
            view.setTranslationY(0.0f)
            view.setTranslationX(0.0f)
            dispatchMoveFinished(item.holder)
            mPendingMoves.removeAt(i)
        }
        // Pending removals are reported finished with their view state unchanged; animateRemove
        // has already made them fully visible.
        for (i in mPendingRemovals.indices.reversed()) {
            val view = mPendingRemovals[i]
            dispatchRemoveFinished(view)
            mPendingRemovals.removeAt(i)
        }
        for (i in mPendingAdditions.indices.reversed()) {
            val view = mPendingAdditions[i]
            view.itemView.setAlpha(1.0f)
            view.itemView.setScaleX(1.0f)
            view.itemView.setScaleY(1.0f)
            dispatchAddFinished(view)
            mPendingAdditions.removeAt(i)
        }
        // Each queued change reports both its holders finished; the list is cleared afterwards
        // instead of entry by entry.
        for (i in mPendingChanges.indices.reversed()) {
            val view = mPendingChanges[i]
            endChangeAnimationIfNecessary(view)
        }
        mPendingChanges.clear()
        // With nothing left running, RecyclerView gets no extra dispatchAnimationsFinished from
        // here.
        if (!isRunning()) {
            return
        }
        endAnimations2()
    }

    /**
     * Finishes every queued move of this holder at translation 0, scanning backwards so removal is
     * safe.
     */
    private fun endMoveAnimation(item: RecyclerView.ViewHolder, view: View) {
        for (i in mPendingMoves.indices.reversed()) {
            val moveInfo = mPendingMoves[i]
            if (moveInfo.holder === item) {
                view.setTranslationY(0.0f)
                view.setTranslationX(0.0f)
                dispatchMoveFinished(item)
                mPendingMoves.removeAt(i)
            }
        }
    }

    /**
     * A removal that has not started yet leaves the view fully visible and unscaled, so it can be
     * recycled as is.
     */
    private fun endRemoveAnimation(item: RecyclerView.ViewHolder, view: View) {
        if (mPendingRemovals.remove(item)) {
            view.setAlpha(1.0f)
            view.setScaleX(1.0f)
            view.setScaleY(1.0f)
            dispatchRemoveFinished(item)
        }
    }

    private fun endAddAnimation(item: RecyclerView.ViewHolder, view: View) {
        if (mPendingAdditions.remove(item)) {
            view.setAlpha(1.0f)
            view.setScaleX(1.0f)
            view.setScaleY(1.0f)
            dispatchAddFinished(item)
        }
    }

    /**
     * Sets the interpolator the view's next animation will use (the default curve when null is
     * passed), then ends whatever the holder had running or queued.
     */
    private fun resetAnimation(holder: RecyclerView.ViewHolder, interpolator: TimeInterpolator?) {
        holder.itemView.animate().setInterpolator(interpolator ?: DEFAULT_INTERPOLATOR)
        endAnimation(holder)
    }

    /**
     * Empties the parked batches and cancels the live animators, then tells RecyclerView that all
     * animations are finished.
     */
    private fun endAnimations2() {
        for (i in mMovesList.indices.reversed()) {
            val list = mMovesList[i]
            for (j in list.indices.reversed()) {
                val it = list[j]
                it.holder.itemView.setTranslationY(0.0f)
                it.holder.itemView.setTranslationX(0.0f)
                dispatchMoveFinished(it.holder)
                list.removeAt(j)
                if (list.isEmpty()) {
                    mMovesList.remove(list)
                }
            }
        }
        // Parked additions are only set to full alpha; translation and scale are left as they are.
        for (i in mAdditionsList.indices.reversed()) {
            val list = mAdditionsList[i]
            for (j in list.indices.reversed()) {
                val it = list[j]
                it.itemView.setAlpha(1.0f)
                dispatchAddFinished(it)
                list.removeAt(j)
                if (list.isEmpty()) {
                    mAdditionsList.remove(list)
                }
            }
        }
        // Each parked change reports the ends of its remaining holders.
        for (i in mChangesList.indices.reversed()) {
            val list = mChangesList[i]
            for (j in list.indices.reversed()) {
                endChangeAnimationIfNecessary(list[j])
                if (list.isEmpty()) {
                    mChangesList.remove(list)
                }
            }
        }
        // The cancels trigger each animator's listener, so the running lists empty through the
        // callbacks.
        cancelAll(mRemoveAnimations)
        cancelAll(mMoveAnimations)
        cancelAll(mAddAnimations)
        cancelAll(mChangeAnimations)
        dispatchAnimationsFinished()
    }

    /**
     * Ends this holder's side of each change in the list. An entry is removed only when both of
     * its sides have been cleared, so a change whose other holder is still live stays queued.
     */
    fun endChangeAnimation(infoList: MutableList<ChangeInfo>, item: RecyclerView.ViewHolder?) {
        for (i in infoList.indices.reversed()) {
            val changeInfo = infoList[i]
            if (endChangeAnimationIfNecessary(changeInfo, item) && changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                infoList.remove(changeInfo)
            }
        }
    }

    /**
     * True from the start of a non-empty runPendingAnimations until the listener has been told
     * that batch is done.
     */
    private var mStartRunAnimations = false

    /**
     * Cancels backwards, since each cancel can run a callback that removes entries from this same
     * list. Entries are expected to be non-null.
     */
    fun cancelAll(viewHolders: List<RecyclerView.ViewHolder?>) {
        for (i in viewHolders.indices.reversed()) {
            viewHolders[i]!!.itemView.animate().cancel()
        }
    }

    /**
     * Called after every finished or ended step. RecyclerView's finish callback may fire many
     * times, but the flag means the listener hears only once per batch.
     */
    fun dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished()
            if (mStartRunAnimations) {
                mStartRunAnimations = false
                mListener?.onAnimatorEnd()
            }
        }
    }

    /**
     * Counts queued holders, stored batches and live animations alike, so a change batch waiting
     * for its delay still counts as running.
     */
    override fun isRunning(): Boolean {
        return !mPendingAdditions.isEmpty() || !mPendingChanges.isEmpty() || !mPendingMoves.isEmpty() ||
            !mPendingRemovals.isEmpty() || !mMoveAnimations.isEmpty() ||
            !mRemoveAnimations.isEmpty() || !mAddAnimations.isEmpty() || !mChangeAnimations.isEmpty() ||
            !mMovesList.isEmpty() || !mAdditionsList.isEmpty() || !mChangesList.isEmpty()
    }

    /**
     * Ends both sides of a change, skipping a side that is already null.
     */
    fun endChangeAnimationIfNecessary(changeInfo: ChangeInfo) {
        if (changeInfo.oldHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.oldHolder)
        }
        if (changeInfo.newHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.newHolder)
        }
    }

    /**
     * Matches the item against the new side first, then the old side, and clears the side that
     * matched. Returns false when neither matches. For a match it sets the view to alpha 1 and
     * translation 0, and reports the end with oldItem true only for the old side.
     */
    fun endChangeAnimationIfNecessary(changeInfo: ChangeInfo, item: RecyclerView.ViewHolder?): Boolean {
        var oldItem = false
        if (changeInfo.newHolder === item) {
            changeInfo.newHolder = null
        } else {
            if (changeInfo.oldHolder !== item) {
                return false
            }
            changeInfo.oldHolder = null
            oldItem = true
        }
        val itemView = item!!.itemView
        itemView.alpha = 1.0f
        itemView.setTranslationX(0.0f)
        itemView.setTranslationY(0.0f)
        dispatchChangeFinished(item, oldItem)
        return true
    }

    /**
     * One queued move. fromX and fromY already include the translation the view had when
     * animateMove was called.
     */
    data class MoveInfo(
        var holder: RecyclerView.ViewHolder,
        var fromX: Int,
        var fromY: Int,
        var toX: Int,
        var toY: Int
    )

    /**
     * One queued change. Both holders are nullable and mutable so the end methods can clear each
     * side on its own, and an entry with both sides null counts as finished.
     */
    data class ChangeInfo(var oldHolder: RecyclerView.ViewHolder?, var newHolder: RecyclerView.ViewHolder?) {
        var fromX: Int = 0
        var fromY: Int = 0
        var toX: Int = 0
        var toY: Int = 0

        /**
         * The positions are stored in the body, so the data class equality and copy cover only the
         * two holders.
         */
        constructor(oldHolder: RecyclerView.ViewHolder?, newHolder: RecyclerView.ViewHolder?, fromX: Int, fromY: Int, toX: Int, toY: Int) : this(oldHolder, newHolder) {
            this.fromX = fromX
            this.fromY = fromY
            this.toX = toX
            this.toY = toY
        }

        override fun toString(): String {
            return "ChangeInfo{oldHolder=$oldHolder, newHolder=$newHolder, fromX=$fromX, fromY=$fromY, toX=$toX, toY=$toY}"
        }
    }

    /**
     * Implemented by callers who need to act once a whole animation batch has ended.
     */
    interface OnAnimatorListener {
        fun onAnimatorEnd()
    }
}
