/*
 * Abstract data binding for the note_detail_fragment layout, layered on NoteDetailFragmentBinding,
 * which receives the fragment container, a RelativeLayout and an EffectiveAnimationView. It keeps
 * its own references to those views. inflate asks ViewDataBinding to inflate that layout with the
 * default binding component.
 */
package com.oplus.note.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.ixlalor.note.R;
import com.oplus.anim.EffectiveAnimationView;

public abstract class EmptyStateBinding extends NoteDetailFragmentBinding {
    public static final int DEFAULT_FLAG = 0;
    @NonNull
    public final RelativeLayout animaView;
    @NonNull
    public final EffectiveAnimationView contentView;
    @NonNull
    public final View emptyContainer;
    @NonNull
    public final FragmentContainerView fragmentContainer;

    public EmptyStateBinding(Object _bindingComponent, View _root, FragmentContainerView fragmentContainerView, RelativeLayout relativeLayout, EffectiveAnimationView effectiveAnimationView, View view) {
        super(_bindingComponent, _root, 0, fragmentContainerView, relativeLayout, effectiveAnimationView);
        this.fragmentContainer = fragmentContainerView;
        this.animaView = relativeLayout;
        this.contentView = effectiveAnimationView;
        this.emptyContainer = relativeLayout;
    }

    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The concrete binding comes from the data-binding mapper for this layout id. root and
        // attachToRoot are passed through unchanged.
        return ViewDataBinding.inflateInternal(inflater, R.layout.note_detail_fragment, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
