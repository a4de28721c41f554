/*
 * Abstract data binding base for a note fragment layout, holding a content view, a relative layout
 * divider and a bindable NoteFragmentViewModel variable.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.nearme.note.viewmodel.NoteFragmentViewModel;

public abstract class NoteFragmentBinding extends ViewDataBinding {
    @NonNull
    public final View contentView;
    @NonNull
    public final RelativeLayout divider;
    @Bindable
    public NoteFragmentViewModel viewModel;

    public NoteFragmentBinding(Object localBindingComponent, View root, View contentView, RelativeLayout divider) {
        // The 1 reserves one observable field slot for the binding's change tracking.
        super(localBindingComponent, root, 1);
        this.contentView = contentView;
        this.divider = divider;
    }
}
