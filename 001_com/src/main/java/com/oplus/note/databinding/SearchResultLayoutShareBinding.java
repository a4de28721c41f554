package com.oplus.note.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base data binding for the shared search result layout. The 0 passed to super means it observes
 * no local fields.
 */
public abstract class SearchResultLayoutShareBinding extends ViewDataBinding {
    @NonNull
    public final View contentView;
    @NonNull
    public final RelativeLayout divider;

    public SearchResultLayoutShareBinding(Object localBindingComponent, View root, View contentView, RelativeLayout divider) {
        super(localBindingComponent, root, 0);
        this.contentView = contentView;
        this.divider = divider;
    }
}
