/*
 * Plays two-phase layout animations on a note RecyclerView when it switches between list and grid
 * or changes sort order. Each switch installs an out controller on the RecyclerView and starts it.
 * The first animation end swaps in the matching in controller and changes the adapter, through
 * setAdapterViewMode for view mode or changeSortRule for sorting; a later end clears the layout
 * animation and, in the mode paths, notifies the listener. The GridLayoutAnimationController
 * fields are built lazily and then reused. The isFirstEnd flag, shared by the listeners, tells the
 * two ends apart, and each new switch resets it and replaces the listener.
 */
package com.nearme.note.activity.list;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.PathInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.nearme.note.activity.richlist.NoteAdapterInterface;
import com.nearme.note.activity.richlist.RichNoteListAdapter;
import com.nearme.note.interpolator.BezierInterpolator;
import com.nearme.note.main.note.AppModeEnum;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;

public class NoteModeSwitcher {

    private static final String TAG = "NoteModeSwitcher";
    private AppBarLayout mAppBarLayout;
    private COUIRecyclerView mRecyclerView;
    private GridLayoutAnimationController mGridInAnimationController;
    @VisibleForTesting
    GridLayoutAnimationController mGridOutAnimationController;
    private GridLayoutAnimationController mListInAnimationController;
    /**
     * Both changeSortAnimation and listToGridAnimation assign this field with different
     * animations, and each reuses what it holds once its own null check passes, so the out effect
     * depends on which path built it last.
     */
    private GridLayoutAnimationController mListOutAnimationController;
    /**
     * Durations are in milliseconds; TRANSLATE_IN_DURATION also sets the delay of the sort
     * fallback.
     */
    private static final int TRANSLATE_IN_DURATION = 460;
    private static final int ALPHA_IN_DURATION = 280;
    private static final int TRANSLATE_OUT_DURATION = 300;
    private static final int ALPHA_OUT_DURATION = 300;

    /**
     * isFirstEnd stays true from the start of a switch until the first layout animation end;
     * isAnimationStart is set only by the sort path, to tell the fallback whether the animation
     * ran.
     */
    private boolean isFirstEnd, isAnimationStart;

    public interface OnAnimatorEndListener {
        void onAnimatorEnd();
    }

    public NoteModeSwitcher(AppBarLayout appBarLayout, COUIRecyclerView recyclerView) {
        mAppBarLayout = appBarLayout;
        mRecyclerView = recyclerView;
    }

    public NoteModeSwitcher(COUIRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Sorts with a slide-and-fade: items move down by listAnimationValue pixels and fade out, the
     * sort rule is applied at the first end, then items slide back up and fade in.
     */
    private void changeSortAnimation(
            final int sortRule, float listAnimationValue, final OnAnimatorEndListener listener) {
        if (mListInAnimationController == null || mListOutAnimationController == null) {
            Animation alphaIn;
            Animation alphaOut;
            // Moves each item from listAnimationValue pixels below its place up to its place.
            Animation translateOut = new TranslateAnimation(0, 0, listAnimationValue, 0);
            translateOut.setInterpolator(new BezierInterpolator(0.22f, 0.0f, 0f, 1.0f));
            translateOut.setDuration(TRANSLATE_IN_DURATION);

            alphaIn = new AlphaAnimation(0f, 1f);
            alphaIn.setInterpolator(new BezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
            alphaIn.setDuration(ALPHA_IN_DURATION);

            // With false, each child keeps its own interpolator; fillAfter holds the end state
            // until the next animation replaces it.
            final AnimationSet transformIn = new AnimationSet(false);
            transformIn.addAnimation(translateOut);
            transformIn.addAnimation(alphaIn);
            transformIn.setFillAfter(true);

            mListInAnimationController = new GridLayoutAnimationController(transformIn);
            // Delays are fractions of the set's longest child, 460 ms, so each row or column step
            // waits 0.1 × 460 = 46 ms.
            mListInAnimationController.setColumnDelay(0.1f);
            mListInAnimationController.setRowDelay(0.1f);
            mListInAnimationController.setOrder(0);
            // Order 0 with direction 0 staggers from the top-left item onward.
            mListInAnimationController.setDirection(0);

            Animation translateIn = new TranslateAnimation(0, 0, 0, listAnimationValue);
            translateIn.setInterpolator(new BezierInterpolator(0.26f, 0.0f, 0.29f, 0.8f));
            translateIn.setDuration(TRANSLATE_OUT_DURATION);

            alphaOut = new AlphaAnimation(1f, 0f);
            alphaOut.setInterpolator(new BezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
            alphaOut.setDuration(ALPHA_OUT_DURATION);

            final AnimationSet transformOut = new AnimationSet(false);
            transformOut.addAnimation(translateIn);
            transformOut.addAnimation(alphaOut);
            transformOut.setFillAfter(true);

            mListOutAnimationController = new GridLayoutAnimationController(transformOut);
            mListOutAnimationController.setColumnDelay(0.1f);
            mListOutAnimationController.setRowDelay(0.1f);
            mListOutAnimationController.setOrder(0);
            // Direction 3 combines right-to-left and bottom-to-top, so the out stagger starts from
            // the last item.
            mListOutAnimationController.setDirection(3);
        }

        // The out controller must be set before startLayoutAnimation so the first pass hides the
        // current order.
        mRecyclerView.setLayoutAnimation(mListOutAnimationController);
        isFirstEnd = true;
        // Both flags are reset before the start so the listener and the fallback see this switch
        // only.
        isAnimationStart = false;
        mRecyclerView.setLayoutAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimationStart = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The in controller is put in place before the adapter changes, so the
                        // reload under the new sort rule uses it.
                        if (isFirstEnd) {
                            mRecyclerView.setLayoutAnimation(mListInAnimationController);
                            changeSortRule(sortRule, listener);
                        } else {
                            // A later end clears the layout animation so ordinary relayouts don't
                            // replay it.
                            mRecyclerView.setLayoutAnimation(null);
                        }
                        isFirstEnd = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        mRecyclerView.startLayoutAnimation();
        // Fallback for when the layout animation never starts, for example with no visible
        // children: after 460 ms the sort rule is still applied and the listener told the switch
        // is over. If the animation did start, the listener is called from changeSortRule instead.
        mRecyclerView.postDelayed(() -> {
            if (!isAnimationStart) {
                changeSortRule(sortRule, null);
            }
            onSortAnimationEnd(listener);
        }, TRANSLATE_IN_DURATION);
    }

    /**
     * Notifies only when the animation never started; otherwise changeSortRule has already told
     * the listener.
     */
    private void onSortAnimationEnd(OnAnimatorEndListener listener) {
        if (!isAnimationStart && listener != null) {
            listener.onAnimatorEnd();
        }
    }

    /**
     * The list fades out all at once over 300 ms, then grid mode is set and items slide up and
     * fade in.
     */
    private void listToGridAnimation(float listAnimationValue, float gridAnimatonValue,
            final OnAnimatorEndListener listener) {
        if (mGridInAnimationController == null || mListOutAnimationController == null) {
            Animation alphaIn;
            Animation alphaOut;

            // Slides each item up from gridAnimatonValue pixels below its place.
            Animation translateOut = new TranslateAnimation(0, 0, gridAnimatonValue, 0);
            translateOut.setInterpolator(new PathInterpolator(0.15f, 0.0f, 0f, 1.0f));
            translateOut.setDuration(TRANSLATE_IN_DURATION);

            alphaIn = new AlphaAnimation(0f, 1f);
            alphaIn.setInterpolator(new PathInterpolator(0.2f, 0f, 0.3f, 1f));
            alphaIn.setDuration(ALPHA_IN_DURATION);

            final AnimationSet transformIn = new AnimationSet(false);
            transformIn.addAnimation(translateOut);
            transformIn.addAnimation(alphaIn);
            transformIn.setFillAfter(true);

            mGridInAnimationController = new GridLayoutAnimationController(transformIn);
            // Each step waits 0.08 × 460 = 36.8 ms.
            mGridInAnimationController.setColumnDelay(0.08f);
            mGridInAnimationController.setRowDelay(0.08f);
            mGridInAnimationController.setOrder(0);
            // Priority 2 gives rows priority in the stagger order.
            mGridInAnimationController.setDirectionPriority(2);
            mGridInAnimationController.setDirection(0);

            alphaOut = new AlphaAnimation(1f, 0f);
            alphaOut.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
            alphaOut.setDuration(ALPHA_OUT_DURATION);
            alphaOut.setFillAfter(true);

            mListOutAnimationController = new GridLayoutAnimationController(alphaOut);
            // Zero delays make every list item fade out together.
            mListOutAnimationController.setColumnDelay(0f);
            mListOutAnimationController.setRowDelay(0f);
            mListOutAnimationController.setOrder(0);
            mListOutAnimationController.setDirection(3);
        }

        mRecyclerView.setLayoutAnimation(mListOutAnimationController);
        isFirstEnd = true;
        mRecyclerView.setLayoutAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isFirstEnd) {
                            mRecyclerView.setLayoutAnimation(mGridInAnimationController);
                            // Grid mode changes the span count and reloads items after the grid-in
                            // controller is installed.
                            setAdapterViewMode(true);
                        } else {
                            mRecyclerView.setLayoutAnimation(null);
                            // The listener hears of the end only after the grid-in pass, not after
                            // the fade-out.
                            if (listener != null) {
                                listener.onAnimatorEnd();
                            }
                        }
                        isFirstEnd = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        mRecyclerView.startLayoutAnimation();
    }

    @VisibleForTesting
    public void gridToListAnimation(float listAnimationValue, float gridAnimatonValue, final OnAnimatorEndListener listener) {
        // Mirrors listToGridAnimation: the grid fades out together, list mode is set, and items
        // slide in from listAnimationValue pixels below.
        if (mGridOutAnimationController == null || mListInAnimationController == null) {
            Animation alphaIn;
            Animation alphaOut;

            Animation translateOut = new TranslateAnimation(0, 0, listAnimationValue, 0);
            translateOut.setInterpolator(new PathInterpolator(0.15f, 0f, 0f, 1.0f));
            translateOut.setDuration(TRANSLATE_IN_DURATION);

            alphaIn = new AlphaAnimation(0f, 1f);
            alphaIn.setInterpolator(new PathInterpolator(0.2f, 0f, 0.3f, 1f));
            alphaIn.setDuration(ALPHA_IN_DURATION);

            final AnimationSet transformIn = new AnimationSet(false);
            transformIn.addAnimation(translateOut);
            transformIn.addAnimation(alphaIn);
            transformIn.setFillAfter(true);

            mListInAnimationController = new GridLayoutAnimationController(transformIn);
            mListInAnimationController.setColumnDelay(0.1f);
            mListInAnimationController.setRowDelay(0.1f);
            mListInAnimationController.setOrder(0);
            mListInAnimationController.setDirection(0);

            alphaOut = new AlphaAnimation(1f, 0f);
            alphaOut.setInterpolator(new BezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
            // The fade-out uses TRANSLATE_OUT_DURATION, 300 ms, the same length as
            // ALPHA_OUT_DURATION.
            alphaOut.setDuration(TRANSLATE_OUT_DURATION);
            alphaOut.setFillAfter(true);

            mGridOutAnimationController = new GridLayoutAnimationController(alphaOut);
            mGridOutAnimationController.setColumnDelay(0f);
            mGridOutAnimationController.setRowDelay(0f);
            mGridOutAnimationController.setOrder(0);
            mGridOutAnimationController.setDirectionPriority(2);
            mGridOutAnimationController.setDirection(3);
        }

        mRecyclerView.setLayoutAnimation(mGridOutAnimationController);
        isFirstEnd = true;
        mRecyclerView.setLayoutAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isFirstEnd) {
                            mRecyclerView.setLayoutAnimation(mListInAnimationController);
                            setAdapterViewMode(false);
                        } else {
                            mRecyclerView.setLayoutAnimation(null);
                            if (listener != null) {
                                listener.onAnimatorEnd();
                            }
                        }
                        isFirstEnd = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        mRecyclerView.startLayoutAnimation();
    }

    /**
     * The list switches mode: the default mode (entering search, say) ends a layout animation that
     * still runs, so the list stands still.
     */
    public void onSwitchMode(AppModeEnum mode) {
        if (mode == AppModeEnum.DEFAULT_MODE && mRecyclerView != null) {
            mRecyclerView.clearAnimation();
        }
    }

    /**
     * Reads both offsets from dimension resources in pixels and starts the matching direction; the
     * adapter must already be set.
     */
    public void beginSwitchModeDelayedLayoutAnimation(final boolean isGrid, OnAnimatorEndListener listener) {
        Context context = mRecyclerView.getContext();
        float listAnimationValue = context.getResources().getDimensionPixelSize(R.dimen.item_animation_out_height);
        float grikAnimatonValue = context.getResources().getDimensionPixelSize(R.dimen.item_animation_in_height);

        // The arguments are passed in swapped order here, so in both directions the in slide
        // starts item_animation_out_height pixels below each item.
        if (isGrid) {
            listToGridAnimation(grikAnimatonValue, listAnimationValue, listener);
        } else {
            gridToListAnimation(listAnimationValue, grikAnimatonValue, listener);
        }
    }

    public void beginSwitchSortDelayedLayoutAnimation(int sortRule, OnAnimatorEndListener listener) {
        // The sort slide uses item_animation_out_height for both the out and the in movement.
        float listAnimationValue = mRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.item_animation_out_height);
        changeSortAnimation(sortRule, listAnimationValue, listener);
    }

    /**
     * The adapter must be set and implement NoteAdapterInterface, or the cast fails; a null
     * listener skips the notification.
     */
    public void changeSortRule(int sortRule, OnAnimatorEndListener listener) {
        NoteLoggers.untitledLogger.d(TAG, "changeSortRule: sortRule =" + sortRule);
        ((NoteAdapterInterface) mRecyclerView.getAdapter()).setSortRule(sortRule);
        if (listener != null) {
            listener.onAnimatorEnd();
        }
    }

    public void setAdapterViewMode(boolean isGrid) {
        NoteLoggers.untitledLogger.d(TAG, "setAdapterViewMode: isGrid=" + isGrid);
        NoteAdapterInterface adapter = (NoteAdapterInterface) mRecyclerView.getAdapter();
        NoteItemAnimator animator = (NoteItemAnimator) mRecyclerView.getItemAnimator();
        // Without an adapter or item animator nothing changes, not even the span count.
        if (adapter != null && animator != null) {
            // Mode 2 is grid and 1 is list, for both the adapter and the item animator.
            final int newMode = isGrid ? 2 : 1;
            adapter.setAdapterMode(newMode);
            // The span count follows the mode read back from the adapter, so both stay in
            // agreement.
            ensureLayoutSpan(adapter.getAdapterMode());
            animator.setAdapterMode(newMode);
            adapter.notifyDataSetChangedDelegate();
            mRecyclerView.scrollBy(0, 0);
        }
    }

    /**
     * Requires a StaggeredGridLayoutManager; another layout manager fails the cast, while a null
     * one skips the change.
     */
    public void ensureLayoutSpan(int adapterMode) {
        boolean isGridMode = adapterMode == 2;
        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
        // Any mode other than 2 gets one span, a single-column list.
        int spanCount = isGridMode ? RichNoteListAdapter.Companion.getGridSpanCount() : 1;
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
        }
    }
}
