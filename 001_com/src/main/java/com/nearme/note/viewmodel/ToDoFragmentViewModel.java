/*
 * Holds layout offsets for the to-do screen as LiveData derived from one Boolean flag for bottom
 * multi-window or zoom-window mode. notifyInMultiWindowBottomOrZoomWindow sets that flag, and the
 * content and divider top margins are mapped from it. The scroll top padding is mapped in turn
 * from the content margin, so all three recompute when the flag changes. The bottom padding is a
 * plain value set once from resources. Static compute methods expose the private margin formulas,
 * which add resource dimensions and leave out the status bar height while the flag is true.
 */
package com.nearme.note.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.nearme.note.activity.notebook.DelegatingFunction1;
import com.nearme.note.activity.richedit.DispatchFunction1;
import com.nearme.note.main.todo.TodoFunctionDispatcher;
import com.nearme.note.util.WindowInsetsUtil;
import com.ixlalor.note.R;

public class ToDoFragmentViewModel extends AndroidViewModel {
    /**
     * Starts as false so the mapped values have an input before any notify call.
     */
    public MutableLiveData<Boolean> mInMultiWindowBottomOrZoomWindow = new MutableLiveData<>(false);
    private LiveData<Integer> mContentMarginTop;
    private LiveData<Integer> mDividerMarginTop;
    private MutableLiveData<Integer> mScrollPaddingBottom;
    private LiveData<Integer> mScrollPaddingTop;

    public ToDoFragmentViewModel(@NonNull Application application) {
        super(application);
        mScrollPaddingBottom = new MutableLiveData<>();
        // These maps run only while observed and recompute on each multi-window change.
        // The dispatchers are Function1<Object, Object>: the raw source lets them map the Boolean.
        mContentMarginTop = Transformations.map(
                (LiveData) mInMultiWindowBottomOrZoomWindow,
                new DelegatingFunction1(application, 9)
        );
        mDividerMarginTop = Transformations.map(
                (LiveData) mInMultiWindowBottomOrZoomWindow,
                new TodoFunctionDispatcher(application, 4)
        );
        // Built after mContentMarginTop because it maps that LiveData rather than the flag.
        mScrollPaddingTop = Transformations.map(
                mContentMarginTop, new DispatchFunction1(application, 6)
        );
        // getDimensionPixelSize rounds and keeps a nonzero size at one pixel or more, whereas the
        // getDimensionPixelOffset calls elsewhere truncate.
        mScrollPaddingBottom.setValue(application.getResources().getDimensionPixelSize(R.dimen.note_edit_mode_padding_bottom));
    }

    private static Integer toolbarMarginTop(Application application, Boolean inMultiWindowBottomOrZoomWindow) {
        // Unboxing a null flag throws NullPointerException. Example: status bar 80, toolbar 56 and
        // title 40 give 176 normally and 96 in multi-window or zoom mode.
        if (inMultiWindowBottomOrZoomWindow) {
            return  application.getResources().getDimensionPixelOffset(R.dimen.toolbar_height)
                    + application.getResources().getDimensionPixelOffset(R.dimen.toolbar_title_init_height);
        } else {
            return  WindowInsetsUtil.getStatusBarHeight(application)
                    + application.getResources().getDimensionPixelOffset(R.dimen.toolbar_height)
                    + application.getResources().getDimensionPixelOffset(R.dimen.toolbar_title_init_height);
        }
    }

    private static Integer subtitleMarginTop(Application application, Boolean inMultiWindowBottomOrZoomWindow) {
        // Same base as the toolbar margin plus the subtitle height and the title's bottom margin,
        // so it exceeds that margin by exactly those two dimensions.
        return (inMultiWindowBottomOrZoomWindow ? 0 : WindowInsetsUtil.getStatusBarHeight(application))
                + application.getResources().getDimensionPixelOffset(R.dimen.toolbar_height)
                + application.getResources().getDimensionPixelOffset(R.dimen.toolbar_title_init_height)
                + application.getResources().getDimensionPixelOffset(R.dimen.note_subtitle_height)
                + application.getResources().getDimensionPixelOffset(R.dimen.toolbar_title_init_margin_bottom);
    }

    private static Integer listPaddingTop(Application application, Integer notePaddingTop) {
        // Adds a fixed gap to the content margin; a null input throws NullPointerException on
        // unboxing.
        return notePaddingTop + application.getResources().getDimensionPixelSize(R.dimen.list_to_ex_top_padding);
    }

    public static Integer computeSubtitleMarginTop(Application application, Boolean inMultiWindowBottomOrZoomWindow) {
        return subtitleMarginTop(application, inMultiWindowBottomOrZoomWindow);
    }

    public static Integer computeToolbarMarginTop(Application application, Boolean inMultiWindowBottomOrZoomWindow) {
        return toolbarMarginTop(application, inMultiWindowBottomOrZoomWindow);
    }

    public static Integer computeListPaddingTop(Application application, Integer scrollPaddingTop) {
        return listPaddingTop(application, scrollPaddingTop);
    }

    public LiveData<Integer> getContentMarginTop() {
        return mContentMarginTop;
    }

    public LiveData<Integer> getDividerMarginTop() {
        return mDividerMarginTop;
    }

    public MutableLiveData<Integer> getScrollPaddingBottom() {
        return mScrollPaddingBottom;
    }

    public LiveData<Integer> getScrollPaddingTop() {
        return mScrollPaddingTop;
    }

    public void notifyInMultiWindowBottomOrZoomWindow(boolean inMultiWindowBottomOrZoomWindow) {
        // setValue must run on the main thread, and the mapped values update only while they have
        // active observers.
        mInMultiWindowBottomOrZoomWindow.setValue(inMultiWindowBottomOrZoomWindow);
    }
}
