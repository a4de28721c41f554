/*
 * Declares the abstract binding for a panel of five BucketView slots and a divider view. It holds
 * those views as final fields, plus a bindable view model that a concrete subclass applies through
 * setViewModel.
 */
package com.oplus.richtext.editor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.oplus.richtext.editor.BucketPanelViewModel;
import com.oplus.richtext.editor.view.widget.BucketView;

public abstract class BucketPanelBinding extends ViewDataBinding {

    @NonNull
    public final BucketView firstBucket;
    @NonNull
    public final BucketView secondBucket;
    @NonNull
    public final BucketView thirdBucket;
    @NonNull
    public final BucketView fourthBucket;
    @NonNull
    public final BucketView fifthBucket;
    @NonNull
    public final View divider;
    @Bindable public BucketPanelViewModel viewModel;

    public abstract void setViewModel( @Nullable BucketPanelViewModel viewModel);

    public BucketPanelBinding( Object bindingComponent, View root, BucketView firstBucket, BucketView secondBucket, BucketView thirdBucket, BucketView fourthBucket, BucketView fifthBucket, View divider) {
        // The third argument is the base class's count of observable local fields, so 12 slots are
        // reserved for this binding.
        super( bindingComponent , root , 12 );
        this.firstBucket = firstBucket;
        this.secondBucket = secondBucket;
        this.thirdBucket = thirdBucket;
        this.fourthBucket = fourthBucket;
        this.fifthBucket = fifthBucket;
        this.divider = divider;
        return;
    }
}
