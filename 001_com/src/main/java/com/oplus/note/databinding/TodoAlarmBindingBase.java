/*
 * Abstract data binding base that keeps the alarm sheet's views and its bindable shared view
 * model, leaving setViewModel to the subclass. It passes 1 to ViewDataBinding as the count of
 * observed local fields, the slot the subclass uses for editingToDo.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.nearme.note.view.ColorEditTextWrapper;
import com.nearme.note.viewmodel.TodoSharedViewModel;

public abstract class TodoAlarmBindingBase extends ViewDataBinding {

    public static final int NO_ID = 0;

    /**
     * Read at each binding pass; setViewModel in the subclass writes it and marks the binding
     * dirty, which a direct field write does not.
     */
    @Bindable
    public TodoSharedViewModel viewModel;

    @NonNull
    public final ImageView alarmButton;

    @NonNull
    public final LinearLayout alarmIcon;

    @NonNull
    public final TextView alarmText;

    @NonNull
    public final ColorEditTextWrapper alarmTextTime;

    @NonNull
    public final ImageView imgRemind;

    @NonNull
    public final ImageView removeAlarmButton;

    public TodoAlarmBindingBase(Object bindingComponent, View root, ImageView alarmButton, LinearLayout alarmIcon, TextView alarmText, ColorEditTextWrapper alarmTextTime, ImageView imgRemind, ImageView removeAlarmButton) {
        super(bindingComponent, root, 1);
        this.alarmButton = alarmButton;
        this.alarmIcon = alarmIcon;
        this.alarmText = alarmText;
        this.alarmTextTime = alarmTextTime;
        this.imgRemind = imgRemind;
        this.removeAlarmButton = removeAlarmButton;
    }

    public abstract void setViewModel(@Nullable TodoSharedViewModel todoSharedViewModel);
}
