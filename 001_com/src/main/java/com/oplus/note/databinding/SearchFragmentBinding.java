package com.oplus.note.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base data binding for the search fragment. The 1 passed to super reserves one local field, used
 * to watch the included result layout.
 */
public abstract class SearchFragmentBinding extends ViewDataBinding {
    @NonNull
    public final View contentView;
    @NonNull
    public final SearchResultLayoutShareBinding searchResultLayout;

    public SearchFragmentBinding(Object localBindingComponent, View root, View contentView, SearchResultLayoutShareBinding searchResultLayout) {
        super(localBindingComponent, root, 1);
        this.contentView = contentView;
        this.searchResultLayout = searchResultLayout;
    }
}
