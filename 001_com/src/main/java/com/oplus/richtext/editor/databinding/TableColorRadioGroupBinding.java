/*
 * Holds the views of the table colour layout in final fields that the constructor sets once, plus
 * a nullable view model that data binding observes. A generated subclass supplies setViewModel,
 * which stores the model and binds the buttons to it.
 */
package com.oplus.richtext.editor.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.oplus.richtext.editor.TableColorToolPanelViewModel;

/**
 * Binding of layout_table_color: one RadioGroup holding the ten table colour buttons, five dark and
 * five light; TableColorToolPanelBindingImpl binds them to the table colour view model.
 */
public abstract class TableColorRadioGroupBinding extends ViewDataBinding {
    /**
     * The group whose one checked button is the chosen table colour; a RadioGroup keeps only one
     * child checked.
     */
    @NonNull
    public final RadioGroup colorRadioGroup;
    /**
     * The dark buttons; each has a light partner of the same hue further down.
     */
    @NonNull
    public final RadioButton darkBlueButton;
    @NonNull
    public final RadioButton darkGreenButton;
    @NonNull
    public final RadioButton darkGreyButton;
    @NonNull
    public final RadioButton darkOrangeButton;
    @NonNull
    public final RadioButton darkRedButton;
    /**
     * Light partners of the five dark buttons, in the same hue order.
     */
    @NonNull
    public final RadioButton lightBlueButton;
    @NonNull
    public final RadioButton lightGreenButton;
    @NonNull
    public final RadioButton lightGreyButton;
    @NonNull
    public final RadioButton lightOrangeButton;
    @NonNull
    public final RadioButton lightRedButton;

    @Bindable
    @Nullable
    public TableColorToolPanelViewModel mViewModel;

    /**
     * Arguments are positional, with the group last although it is declared first, so callers must
     * keep this order or buttons land in the wrong fields.
     */
    public TableColorRadioGroupBinding(Object bindingComponent, View root, RadioButton darkBlueButton,
            RadioButton darkGreenButton, RadioButton darkGreyButton, RadioButton darkOrangeButton,
            RadioButton darkRedButton, RadioButton lightBlueButton, RadioButton lightGreenButton,
            RadioButton lightGreyButton, RadioButton lightOrangeButton, RadioButton lightRedButton,
            RadioGroup colorRadioGroup) {
        // The third argument is the number of local observable fields that the data-binding base
        // tracks for this binding.
        super(bindingComponent, root, 10);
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
        this.colorRadioGroup = colorRadioGroup;
    }

    /**
     * A null model is allowed, as the annotation states.
     */
    public abstract void setViewModel(@Nullable TableColorToolPanelViewModel viewModel);
}
