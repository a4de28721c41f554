package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.cardview.COUICardView;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.nearme.note.view.TodoTextView;
import com.nearme.note.viewmodel.ToDoListItemViewModel;
import com.oplus.note.view.PressAnimView;

public abstract class ToDoListItemBinding extends ViewDataBinding {
    
    @NonNull
    public final LinearLayout container;
    
    @NonNull
    public final TextView alarmText;
    
    @NonNull
    public final PressAnimView alarmTextTime;
    
    @NonNull
    public final AppCompatCheckBox backgroundItem;
    
    @NonNull
    public final FrameLayout checkbox;
    
    @NonNull
    public final TodoTextView checkboxContainer;
    
    @NonNull
    public final TextView contentTextView;
    
    @NonNull
    public final AppCompatImageView contentTopView;
    
    @NonNull
    public final ImageView dragImg;
    
    @NonNull
    public final FrameLayout forceRemindIcon;
    
    @NonNull
    public final COUICheckBox icFormPackage;
    
    @NonNull
    public final COUICardView item;
    
    /**
     * Stays null until a subclass's setViewModel stores a value, and is read each time the
     * bindings run.
     */
    @Bindable
    public ToDoListItemViewModel mViewModel;

    public ToDoListItemBinding(Object _bindingComponent, View _root, LinearLayout container, TextView alarmText, PressAnimView alarmTextTime, AppCompatCheckBox backgroundItem, FrameLayout checkbox, TodoTextView checkboxContainer, TextView contentTextView, AppCompatImageView contentTopView, ImageView dragImg, FrameLayout forceRemindIcon, COUICheckBox icFormPackage, COUICardView item) {
        super(_bindingComponent, _root, 2);
        this.container = container;
        this.alarmText = alarmText;
        this.alarmTextTime = alarmTextTime;
        this.backgroundItem = backgroundItem;
        this.checkbox = checkbox;
        this.checkboxContainer = checkboxContainer;
        this.contentTextView = contentTextView;
        this.contentTopView = contentTopView;
        this.dragImg = dragImg;
        this.forceRemindIcon = forceRemindIcon;
        this.icFormPackage = icFormPackage;
        this.item = item;
    }
    
    public abstract void setViewModel(@Nullable ToDoListItemViewModel viewModel);

}
