/*
 * Declares typed references to the views of a tool panel layout and a bindable slot for its view
 * model. The layout has ten colour buttons, a more button, two separators, six text views and an
 * icon. A concrete subclass passes the views in through the constructor and implements
 * setViewModel. Callers read the current model back through getViewModel. The views are fixed once
 * constructed, while the model can be replaced at any time.
 */
package com.oplus.richtext.editor.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.oplus.richtext.editor.RichTextToolPanelViewModel;

public abstract class RichTextToolPanelBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton darkBlueButton;
    @NonNull
    public final ImageButton darkGreenButton;
    @NonNull
    public final ImageButton darkGreyButton;
    @NonNull
    public final ImageButton darkOrangeButton;
    @NonNull
    public final ImageButton darkRedButton;
    @NonNull
    public final ImageButton lightBlueButton;
    @NonNull
    public final ImageButton lightGreenButton;
    @NonNull
    public final ImageButton lightGreyButton;
    @NonNull
    public final ImageButton lightOrangeButton;
    @NonNull
    public final ImageButton lightRedButton;
    @NonNull
    public final TextView textLabel;
    @NonNull
    public final ImageButton moreButton;
    @NonNull
    public final View separatorTop;
    @NonNull
    public final View separatorBottom;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final ImageView iconImage;
    /**
     * Holds the model most recently stored by the subclass. It starts null and stays null until
     * one is set, so any reader must handle the empty case.
     */
    @Bindable
    public RichTextToolPanelViewModel mViewModel;

    public RichTextToolPanelBinding(Object _bindingComponent, View _root, ImageButton darkBlueButton, ImageButton darkGreenButton, ImageButton darkGreyButton, ImageButton darkOrangeButton, ImageButton darkRedButton, ImageButton lightBlueButton, ImageButton lightGreenButton, ImageButton lightGreyButton, ImageButton lightOrangeButton, ImageButton lightRedButton, TextView textLabel, ImageButton moreButton, View separatorTop, View separatorBottom, TextView titleText, TextView subtitleText, TextView hintText, TextView captionText, TextView valueText, TextView statusText, ImageView iconImage) {
        // The third argument tells ViewDataBinding how many local observable slots to reserve,
        // here 29. Slot ids a subclass registers must stay below this count.
        super(_bindingComponent, _root, 29);
        // The views are stored exactly as given. The non-null contract on these fields therefore
        // depends on the caller passing views found in the inflated root.
        this.darkBlueButton = darkBlueButton;
        this.darkGreenButton = darkGreenButton;
        this.darkGreyButton = darkGreyButton;
        this.darkOrangeButton = darkOrangeButton;
        this.darkRedButton = darkRedButton;
        this.lightBlueButton = lightBlueButton;
        this.lightGreenButton = lightGreenButton;
        this.lightGreyButton = lightGreyButton;
        this.lightOrangeButton = lightOrangeButton;
        this.lightRedButton = lightRedButton;
        this.textLabel = textLabel;
        this.moreButton = moreButton;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.captionText = captionText;
        this.valueText = valueText;
        this.statusText = statusText;
        this.iconImage = iconImage;
    }

    /**
     * Left abstract so the concrete binding decides how a new model is stored and how the rebind
     * is triggered. The parameter accepts null.
     */
    public abstract void setViewModel(@Nullable RichTextToolPanelViewModel viewModel);


    @Nullable
    public RichTextToolPanelViewModel getViewModel() {
        // Returns the field directly. It is null before the first model is set, or after a null
        // was set.
        return mViewModel;
    }
}
