/*
 * Abstract data binding for a search fragment that forwards its views to FragmentShareListBinding
 * in that class's parameter order, and also keeps the content view and the included search result
 * binding as its own fields.
 */
package com.oplus.note.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public abstract class SearchFragmentBinding extends FragmentShareListBinding {
    @NonNull
    public final View contentView;
    @NonNull
    public final SearchResultLayoutShareBinding searchResultLayout;

    public SearchFragmentBinding(Object localBindingComponent, View root, View contentView, SearchResultLayoutShareBinding searchResultLayout,
            COUISearchViewAnimate searchView, RecyclerView shareList, View containNoList, View emptyContentLottie,
            View backgroundMaskContainer) {
        // One observable field slot is reserved, and the implementation treats slot 0 as the
        // included search result binding.
        super(localBindingComponent, root, 1, backgroundMaskContainer, containNoList, emptyContentLottie, shareList, contentView,
                searchResultLayout, searchView);
        this.contentView = contentView;
        this.searchResultLayout = searchResultLayout;
    }
}
