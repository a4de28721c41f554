/*
 * Extends ListView to manage the note editor's scrolling around a title row at adapter position 0.
 * When a scroll settles, onScrollStateChanged measures how far that title still shows. It then
 * starts a rebound spring, and SpringScrollListener turns each spring step into a list scroll, so
 * the title snaps either fully out of view or fully into view. hideTitle and showTitleTips move
 * the same title by its height, and the tip runs as a scripted out, pause and back sequence.
 * mTitleHeight is shared by all of these and is refreshed by getTitleHeight whenever row 0 is on
 * screen. The view also posts cursor tasks to the adapter, finds the OplusRichEditText for a list
 * position, keeps a focused child attached when it is detached, and claims touches while an
 * intercept listener is set.
 */
package com.nearme.note.activity.edit;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.nearme.note.MyApplication;
import com.nearme.note.editor.OplusRichEditText;
import com.nearme.note.util.StatisticsUtils;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.editor.view.focus.FocusInfoLogger;

import java.lang.reflect.Method;

public class NoteInfoListView extends ListView implements AbsListView.OnScrollListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "NoteInfoListView";
    /**
     * Cursor request waiting to be posted. forceShowCursor sets it, and showCursor posts it and
     * clears it, so one request yields one posted run.
     */
    private CursorUpdateTask mCursorUpdate;
    private FocusSelector mFocusSelector;
    private InterceptListener mInterceptListener;
    /**
     * Distance measured when a scroll settles: the bottom of the title row when that row is first,
     * the top of row 1 when row 1 is first, and 0 otherwise. Only a positive value can lead to a
     * snap.
     */
    private int mLocationY;
    @VisibleForTesting
    NoteInfoAdapter mNoteInfoAdapter;
    private OnScrollListener mOnScrollListener;
    @VisibleForTesting
    SpringSystem mSpringSystem = SpringSystem.create();
    /**
     * Its value is the total distance scrolled by the current snap. It starts at 0, and its end
     * value is the signed distance still to scroll.
     */
    private Spring mSpring = this.mSpringSystem.createSpring();
    /**
     * Integer spring value that has already been turned into scroll, so each update scrolls only
     * the new difference. It is reset to 0 whenever a snap starts.
     */
    private int mTempLocationY = 0;
    private SpringScrollListener mReboundListener = new SpringScrollListener();
    /**
     * Starts at the default title height dimension and is replaced by row 0's measured height
     * whenever getTitleHeight finds that height above 0.
     */
    private int mTitleHeight = getResources().getDimensionPixelOffset(R.dimen.edit_title_default_height);
    /**
     * Whether the title was last counted as shown. Statistics are sent only when a settle changes
     * this value, and hideTitle clears it without sending anything.
     */
    private boolean mVisibleTitle = true;

    public NoteInfoListView(Context context) {
        super(context);
        init();
    }

    public NoteInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoteInfoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NoteInfoListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here. The list fills its own single OnScrollListener slot so that it
     * can snap on settle, which is why outside listeners must go through addOnScrollListener.
     */
    private void init() {
        this.mSpring.addListener(this.mReboundListener);
        setOnScrollListener(this);
    }

    /**
     * Posting defers the adapter's cursor work to a later turn of the UI thread. Nulling the field
     * afterwards keeps the same request from being posted twice.
     */
    private void showCursor() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "---showCursor---" + this.mCursorUpdate);
        if (this.mCursorUpdate != null) {
            post(this.mCursorUpdate);
            this.mCursorUpdate = null;
        }
    }

    /**
     * The flag is cleared at once, but the scroll itself is posted as SwitchRunnable opcode 0.
     * That task calls runHideTitle, and so hideTitleInternal, on a later UI turn.
     */
    public void hideTitle(HideTitleListener listener) {
        this.mVisibleTitle = false;
        post(new SwitchRunnable(this, listener, 0));
    }

    /**
     * Scrolls up by one title height only when row 0 is the first visible row, so a title already
     * off screen is left alone. The listener is told in both cases.
     */
    private void hideTitleInternal(HideTitleListener listener) {
        if (getFirstVisiblePosition() == 0) {
            scrollListBy(getTitleHeight());
        }
        if (listener != null) {
            listener.hideTitleEnd();
        }
    }

    /**
     * Plays three steps in sequence: 500 ms of negative scroll by the title height, then a 1000 ms
     * animator that stays at 0 and only waits, then 500 ms scrolling back by the same height,
     * about 2 s in all. The listener hears only the end of the last step. The height is read once,
     * so the two moves cancel out exactly.
     */
    public void showTitleTips(final TitleTipAnimatorListener listener) {
        final int titleHeight = getTitleHeight();
        AnimatorSet set = new AnimatorSet();
        final ValueAnimator animator = ValueAnimator.ofInt(0, -titleHeight);
        animator.setDuration(500);
        animator.setInterpolator(new PathInterpolator(0.1f, 0.0f, 0.1f, 1.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Animated values are absolute, so each update scrolls by the change since the
            // previous one. For example, values 0, -30 and -75 give scrolls of -30 and then -45.
            int lastValue = 0;

            public final void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                NoteInfoListView.this.scrollListBy(value - this.lastValue);
                this.lastValue = value;
            }
        });
        ValueAnimator animatorNoScroll = ValueAnimator.ofInt(0, 0);
        animatorNoScroll.setDuration(1000);
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, titleHeight);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new PathInterpolator(0.1f, 0.0f, 0.1f, 1.0f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue = 0;

            public final void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                NoteInfoListView.this.scrollListBy(value - this.lastValue);
                this.lastValue = value;
            }
        });
        valueAnimator.addListener(new AnimatorEndNotifier(listener));
        set.playSequentially(animator, animatorNoScroll, valueAnimator);
        set.start();
    }

    /**
     * Only one outside listener is kept: a second call replaces the first, and passing null stops
     * forwarding.
     */
    public void addOnScrollListener(OnScrollListener l) {
        this.mOnScrollListener = l;
    }

    /**
     * Brings the focused row's cursor into view. Row height is recalculated first. The row's child
     * index is its list position minus the first visible position. The cursor rectangle from
     * getFocusedRect is widened to the child's full drawing width, so only its vertical place
     * matters. A row that is off screen gives a null child, and nothing scrolls.
     */
    @VisibleForTesting
    public void calculationCursorPosition() {
        this.mNoteInfoAdapter.notifyLastViewCalculationHeight();
        View target = getChildAt(this.mNoteInfoAdapter.getFocusInfo().getPositionInList() - getFirstVisiblePosition());
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "calculationCursorPosition: target " + target);
        if (target != null) {
            Rect rect = new Rect();
            target.getDrawingRect(rect);
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "calculationCursorPosition: getDrawingRect " + rect);
            Rect cursorRect = new Rect();
            target.getFocusedRect(cursorRect);
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "calculationCursorPosition: getFocusedRect " + cursorRect);
            cursorRect.left = rect.left;
            cursorRect.right = rect.right;
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "calculationCursorPosition: requestChildRectangleOnScreen " + cursorRect);
            requestChildRectangleOnScreen(target, cursorRect, false);
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "calculationCursorPosition: requestChildRectangleOnScreen result " + cursorRect);
        }
    }

    /**
     * Reuses a task that is already pending or makes a new one, and posts it right away through
     * showCursor.
     */
    public void forceShowCursor() {
        if (this.mCursorUpdate == null) {
            this.mCursorUpdate = new CursorUpdateTask();
        }
        showCursor();
    }

    /**
     * Calls back at once when the row is on screen. Otherwise setSelection brings the row in and
     * one global layout is awaited. The listener removes itself first so it runs only once, and if
     * the row still has no edit text after that layout, the callback is never called.
     */
    public void getEditTextForPosition(final int position, @NonNull final FindEditTextCallBack callback) {
        OplusRichEditText editText = getEditTextForPositionOnScreen(position);
        if (editText != null) {
            callback.callback(editText);
            return;
        }
        setSelection(position);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public final void onGlobalLayout() {
                NoteInfoListView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                OplusRichEditText editText = NoteInfoListView.this.getEditTextForPositionOnScreen(position);
                if (editText != null) {
                    callback.callback(editText);
                }
            }
        });
    }

    /**
     * Scans only attached children, using the holder stored under tag_view_holder. The first
     * holder that matches the position and has a non-null edit view wins. A null result means the
     * row is off screen or has no edit view.
     */
    public OplusRichEditText getEditTextForPositionOnScreen(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag(R.id.tag_view_holder);
            if (tag instanceof NoteInfoAdapter.ViewHolder) {
                NoteInfoAdapter.ViewHolder viewHolder = (NoteInfoAdapter.ViewHolder) tag;
                if (viewHolder.equalsPosition(position)) {
                    OplusRichEditText editText = viewHolder.getEditView();
                    if (editText != null) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getEditTextForPositionOnScreen " + position + " " + editText);
                        return editText;
                    }
                }
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getEditTextForPositionOnScreen " + position + " null");
        return null;
    }

    /**
     * Looks up a declared method by class name, private ones included. A missing class or method
     * is printed and gives null instead of an exception.
     */
    @VisibleForTesting
    public Method getMethod(String className, String name, Class[] parameterTypes) {
        Method method = null;
        try {
            method = Class.forName(className).getDeclaredMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }
        return method;
    }

    @Nullable
    public NoteInfoAdapter getNoteInfoAdapter() {
        return this.mNoteInfoAdapter;
    }

    /**
     * Caches row 0's height whenever that row is first visible and measured above 0, and otherwise
     * returns the last cached value or the default dimension. For example, if row 0 is visible
     * with height 240, the call sets and returns 240, and after scrolling past that row, 240 keeps
     * coming back.
     */
    public int getTitleHeight() {
        if (getFirstVisiblePosition() == 0) {
            View view = getChildAt(0);
            if (view != null) {
                int height = view.getHeight();
                if (height > 0) {
                    this.mTitleHeight = height;
                }
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, new StringBuilder("titleHeight ").append(this.mTitleHeight).toString());
        return this.mTitleHeight;
    }

    /**
     * After each layout pass, any cursor task still pending is posted, so it works on the children
     * just laid out.
     */
    public void layoutChildren() {
        super.layoutChildren();
        showCursor();
    }

    /**
     * While an intercept listener is set, touches never reach the rows: the keyboard is hidden,
     * the dialog is shown and the event is claimed by the list.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.mInterceptListener != null) {
            Context appContext = MyApplication.getAppContext();
            FocusInfoLogger.Companion.hideSoftInput(appContext, this);
            this.mInterceptListener.showInterceptDialog();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.mOnScrollListener != null) {
            this.mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * The outside listener hears the state change first. The height cache is then refreshed so the
     * snap below uses the current title size. State 0 is SCROLL_STATE_IDLE, and only in that state
     * does the list decide whether to snap.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.mOnScrollListener != null) {
            this.mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
        getTitleHeight();
        if (scrollState == 0) {
            // Stops any snap still running and restarts the delta count at 0 before a new snap
            // begins.
            this.mSpring.setAtRest();
            int result = 0;
            this.mTempLocationY = 0;
            View firstChildView = getChildAt(0);
            if (firstChildView != null) {
                int firstVisiblePosition = getPositionForView(firstChildView);
                if (firstVisiblePosition == 0) {
                    this.mLocationY = firstChildView.getBottom();
                } else if (firstVisiblePosition == 1) {
                    this.mLocationY = firstChildView.getTop();
                } else {
                    this.mLocationY = 0;
                }
                StringBuilder builder = new StringBuilder("onScrollStateChanged mTitleHeight = ");
                builder.append(this.mTitleHeight).append(" firstVisiblePosition ").append(firstVisiblePosition)
                        .append(",mLocationY = ");
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, builder.append(this.mLocationY).toString());
                // Example with a title height of 200. A bottom of 80 is under half, so the spring
                // goes from 0 to 80 and the list scrolls up 80, hiding the title (result 0). A
                // bottom of 150 sends the spring from 0 to -50, scrolling down 50 to show the
                // title fully (result 1). A bottom of 200 or more needs no move, and a value of 0
                // or less counts as hidden.
                if (this.mLocationY > 0) {
                    if (this.mLocationY < this.mTitleHeight / 2) {
                        this.mSpring.setCurrentValue(0.0d, true);
                        this.mSpring.setEndValue((double) this.mLocationY);
                    } else if (this.mLocationY < this.mTitleHeight) {
                        this.mSpring.setCurrentValue(0.0d, true);
                        this.mSpring.setEndValue((double) (this.mLocationY - this.mTitleHeight));
                        result = 1;
                    } else {
                        result = 1;
                    }
                }
                // Sends statistics only when visibility changes, then stores the new state.
                if (result != (this.mVisibleTitle ? 1 : 0)) {
                    this.mVisibleTitle = result != 0;
                    StatisticsUtils.setEventTitleOperation(result);
                }
            }
        }
    }

    /**
     * The first real size, reported with an old height of 0, goes to the superclass. Any later
     * size change skips the superclass and instead scrolls the cursor back into view.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldh == 0) {
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            calculationCursorPosition();
        }
    }

    public void removeDetachedView(View child, boolean animate) {
        if (child != getFocusedChild()) {
            super.removeDetachedView(child, animate);
            return;
        }
        // A detached focused child gets this list assigned back as its parent through reflection.
        Method m = null;
        // Reassignment is tried only when the child has lost its parent. If the reflective lookup
        // fails, the child is removed like any other.
        if (child.getParent() == null) {
            m = getMethod("android.view.View", "assignParent", new Class[]{ViewParent.class});
        }
        if (m == null) {
            super.removeDetachedView(child, animate);
            return;
        }
        try {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeDetachedView: " + child);
            m.setAccessible(true);
            m.invoke(child, new Object[]{this});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports success without moving focus when a child already holds it, so the focused editor
     * keeps focus. Only a list with no focused child defers to the superclass.
     */
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean b;
        if (getFocusedChild() != null) {
            b = true;
        } else {
            b = super.requestFocus(direction, previouslyFocusedRect);
        }
        return b;
    }

    /**
     * The adapter must be a NoteInfoAdapter, or the cast throws after the superclass has already
     * taken it. A null adapter passes through.
     */
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.mNoteInfoAdapter = (NoteInfoAdapter) adapter;
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.mInterceptListener = interceptListener;
    }

    /**
     * Static entry that SwitchRunnable opcode 0 uses to reach the private hide routine.
     */
    public static void runHideTitle(NoteInfoListView noteInfoListView, HideTitleListener hideTitleListener) {
        noteInfoListView.hideTitleInternal(hideTitleListener);
    }

    public interface InterceptListener {
        void showInterceptDialog();
    }

    // Scrolls the list by the change of the spring's current position until it reaches its end value.
    public final class SpringScrollListener extends SimpleSpringListener {
        /**
         * Scrolls by the spring's integer value minus the part already scrolled, and once that
         * part equals the end value the spring is put at rest. For example, with an end value of
         * 80, values 30 and then 80 scroll 30 and then 50, and the next update puts the spring at
         * rest.
         */
        @Override
        public final void onSpringUpdate(Spring spring) {
            int position = (int) mSpring.getCurrentValue();
            if (mTempLocationY != (int) mSpring.getEndValue()) {
                scrollListBy(position - mTempLocationY);
            } else {
                mSpring.setAtRest();
            }
            mTempLocationY = (int) mSpring.getCurrentValue();
        }
    }

    /**
     * Runs when posted. Any exception from the adapter, including one raised because no adapter is
     * set, is logged instead of propagating.
     */
    public final class CursorUpdateTask implements Runnable {
        @Override
        public final void run() {
            try {
                mNoteInfoAdapter.showFocusChildCursorIfInScreen(NoteInfoListView.this);
            } catch (Exception e) {
                NoteLoggers.untitledLogger.error(TAG, "", e);
            }
        }
    }

    public interface FindEditTextCallBack {
        void callback(@NonNull OplusRichEditText editText);
    }

    public interface HideTitleListener {
        void hideTitleEnd();
    }

    public interface TitleTipAnimatorListener {
        void animatorEnd();
    }

    @VisibleForTesting
    public final class FocusSelector implements Runnable {
        @Override
        public final void run() {
        }
    }
}
