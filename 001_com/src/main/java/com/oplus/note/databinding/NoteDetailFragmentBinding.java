package com.oplus.note.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.ixlalor.note.R;
import com.oplus.anim.EffectiveAnimationView;

/**
 * Binding of note_detail_fragment, the detail pane: the container of the note fragment and the empty
 * state shown when no note is open. The mapper binds the layout to EmptyStateContentBinding, a subclass.
 */
public abstract class NoteDetailFragmentBinding extends ViewDataBinding {
    @NonNull
    public final FragmentContainerView content;
    @NonNull
    public final View emptyContainer;
    @NonNull
    public final EffectiveAnimationView emptyContentLottie;

    public NoteDetailFragmentBinding(Object bindingComponent, View root, int localFieldCount, FragmentContainerView content,
            View emptyContainer, EffectiveAnimationView emptyContentLottie) {
        super(bindingComponent, root, localFieldCount);
        this.content = content;
        this.emptyContainer = emptyContainer;
        this.emptyContentLottie = emptyContentLottie;
    }

    @NonNull
    public static NoteDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.note_detail_fragment, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
