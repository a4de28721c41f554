package com.oplus.note.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.ixlalor.note.R;

/**
 * Binding of fragment_share_list, the list of notes to share from, with its search bar and results,
 * under the names ShareNoteListFragment reads them by. The mapper binds the layout to
 * SearchFragmentBindingImpl, through SearchFragmentBinding.
 */
public abstract class FragmentShareListBinding extends ViewDataBinding {
    @NonNull
    public final View contentContainer;
    @NonNull
    public final View emptyContainer;
    @NonNull
    public final View imageView;
    @NonNull
    public final RecyclerView noteList;
    @NonNull
    public final View searchMask;
    @NonNull
    public final SearchResultLayoutShareBinding searchResult;
    @NonNull
    public final COUISearchViewAnimate searchViewAnimate;

    public FragmentShareListBinding(Object bindingComponent, View root, int localFieldCount, View contentContainer,
            View emptyContainer, View imageView, RecyclerView noteList, View searchMask,
            SearchResultLayoutShareBinding searchResult, COUISearchViewAnimate searchViewAnimate) {
        super(bindingComponent, root, localFieldCount);
        this.contentContainer = contentContainer;
        this.emptyContainer = emptyContainer;
        this.imageView = imageView;
        this.noteList = noteList;
        this.searchMask = searchMask;
        this.searchResult = searchResult;
        this.searchViewAnimate = searchViewAnimate;
    }

    @NonNull
    public static FragmentShareListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_share_list, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
