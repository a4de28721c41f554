/*
 * Abstract data binding for the shared search result layout that keeps a content view and a
 * divider, and finds the result list and its empty-state views by id when it is constructed.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.note.R;
import com.oplus.anim.EffectiveAnimationView;

public abstract class SearchResultLayoutShareBinding extends ViewDataBinding {
    @NonNull
    public final View contentView;
    @NonNull
    public final RelativeLayout divider;

    /** The results and the empty state, under the names the share list reads them by; found by their ids. */
    @NonNull
    public final EffectiveAnimationView noResultAnimation;
    @NonNull
    public final View noResultLayout;
    @NonNull
    public final RelativeLayout resultContainer;
    @NonNull
    public final RecyclerView resultList;

    public SearchResultLayoutShareBinding(Object localBindingComponent, View root, View contentView, RelativeLayout divider) {
        // No observable field slots are reserved, so this layout observes nothing itself.
        super(localBindingComponent, root, 0);
        this.contentView = contentView;
        this.divider = divider;
        // findViewById searches the root and its descendants and returns null when an id is
        // absent, so these fields are null if the layout lacks that id.
        this.noResultAnimation = root.findViewById(R.id.no_search_result_lottie);
        this.noResultLayout = root.findViewById(R.id.emptyContainer);
        // resultContainer is the same object as divider.
        this.resultContainer = divider;
        this.resultList = root.findViewById(R.id.resultList);
    }
}
