/*
 * Declares typed references for a table colour panel: one preview image and ten radio buttons,
 * plus a bindable slot for its view model. A concrete subclass passes the views in and implements
 * setViewModel. getViewModel returns whatever model was last stored.
 */
package com.oplus.richtext.editor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.oplus.richtext.editor.TableColorToolPanelViewModel;

public abstract class TableColorToolPanelBinding extends ViewDataBinding {
    @NonNull
    public final ImageView swatchPreview;
    @NonNull
    public final RadioButton colorRadio1;
    @NonNull
    public final RadioButton colorRadio2;
    @NonNull
    public final RadioButton colorRadio3;
    @NonNull
    public final RadioButton colorRadio4;
    @NonNull
    public final RadioButton colorRadio5;
    @NonNull
    public final RadioButton colorRadio6;
    @NonNull
    public final RadioButton colorRadio7;
    @NonNull
    public final RadioButton colorRadio8;
    @NonNull
    public final RadioButton colorRadio9;
    @NonNull
    public final RadioButton colorRadio10;
    /**
     * Null until a model is set. getViewModel hands this field back unchanged.
     */
    @Bindable
    public TableColorToolPanelViewModel mViewModel;

    public TableColorToolPanelBinding(Object _bindingComponent, View _root, ImageView swatchPreview, RadioButton colorRadio1, RadioButton colorRadio2, RadioButton colorRadio3, RadioButton colorRadio4, RadioButton colorRadio5, RadioButton colorRadio6, RadioButton colorRadio7, RadioButton colorRadio8, RadioButton colorRadio9, RadioButton colorRadio10) {
        // Reserves 10 local observable slots in ViewDataBinding, one for each id a subclass may
        // register with ids 0 to 9.
        super(_bindingComponent, _root, 10);
        this.swatchPreview = swatchPreview;
        this.colorRadio1 = colorRadio1;
        this.colorRadio2 = colorRadio2;
        this.colorRadio3 = colorRadio3;
        this.colorRadio4 = colorRadio4;
        this.colorRadio5 = colorRadio5;
        this.colorRadio6 = colorRadio6;
        this.colorRadio7 = colorRadio7;
        this.colorRadio8 = colorRadio8;
        this.colorRadio9 = colorRadio9;
        this.colorRadio10 = colorRadio10;
    }

    /**
     * Left abstract so the concrete binding controls how a model swap marks its state dirty and
     * rebinds. Null is accepted.
     */
    public abstract void setViewModel(@Nullable TableColorToolPanelViewModel viewModel);

    @Nullable
    public TableColorToolPanelViewModel getViewModel() {
        return mViewModel;
    }
}
