package androidx.window.embedding;

import android.app.Activity;
import android.view.View;

import androidx.window.extensions.core.util.function.Predicate;

import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.slideview.COUISlideView;
import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.nearme.note.activity.list.NoteItemAnimator;
import com.nearme.note.main.note.NoteListFragment;
import com.oplus.note.scenecard.todo.ui.main.TodoListAdapter;
import com.oplus.statistics.util.Supplier;

/**
 * One class serves several callback interfaces; the single target is held in target, and only the method
 * matching how the instance was registered casts it correctly.
 */
public final class c implements Predicate, COUIPageIndicator.OnIndicatorDotClickListener, NoteItemAnimator.OnAnimatorListener, COUISlideView.OnSmoothScrollListener, Supplier {
    public final Object target;

    @Override // androidx.window.extensions.core.util.function.Predicate
    public final boolean test(Object obj) {
        // An activity rule applies to an activity that one of its filters matches (the window
        // library's own predicate, merged here).
        for (ActivityFilter filter : ((ActivityRule) this.target).getFilters()) {
            if (filter.matchesActivity((Activity) obj)) {
                return true;
            }
        }
        return false;
    }

    @Override // com.nearme.note.activity.list.NoteItemAnimator.OnAnimatorListener
    public final void onAnimatorEnd() {
        NoteListFragment.onNoteItemListViewReady((NoteListFragment) this.target);
    }

    @Override // com.garberex.appcompat.indicator.COUIPageIndicator.OnIndicatorDotClickListener
    public final void onClick(int i) {
        ((COUIViewPager2) this.target).setCurrentItem(i);
    }

    @Override // com.garberex.appcompat.slideview.COUISlideView.OnSmoothScrollListener
    public final void onSmoothScroll(View view) {
        // Clears the pressed state of the adapter's recyclerView, not of the scrolled view passed
        // in, and redraws only if that state was set.
        View pressedView = ((TodoListAdapter) this.target).getRecyclerView();
        if (!pressedView.isPressed()) {
            return;
        }
        pressedView.setPressed(false);
        pressedView.invalidate();
    }

    @Override // com.oplus.statistics.util.Supplier
    public final Object get() {
        // target must be a String; the result is the string itself.
        return ((String) this.target).toString();
    }

    public c(Object obj) {
        this.target = obj;
    }
}
