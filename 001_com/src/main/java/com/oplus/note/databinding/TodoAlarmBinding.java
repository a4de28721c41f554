/*
 * Data binding for the to-do alarm sheet, showing and editing the to-do in the shared view model's
 * editingToDo LiveData. Setting the view model or a change in that LiveData sets a dirty bit and
 * requests a rebind; executeBindings then reads the current to-do, shows either the alarm button
 * or the icon layout by whether its alarm time is valid, and fills the date, content and reminder
 * icon. Text typed into the edit field is written back onto the same to-do object by the inverse
 * listener.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.nearme.note.databinding.ViewBindingAdapter;
import com.nearme.note.view.ColorEditTextWrapper;
import com.nearme.note.viewmodel.TodoSharedViewModel;
import com.ixlalor.note.R;
import com.oplus.note.repo.todo.entity.ToDo;

public final class TodoAlarmBinding extends TodoAlarmBindingBase {

    /**
     * Registers ids for slots 6 to 9 of the ten-slot view array; slots 0 to 5 are not listed here.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // Writes text typed into the edit field back to the edited to-do.
    public final InverseBindingListener editTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public final void onChange() {
            TodoAlarmBindingBase binding = TodoAlarmBinding.this;
            String textString = TextViewBindingAdapter.getTextString(binding.alarmTextTime);
            TodoSharedViewModel todoSharedViewModel = binding.viewModel;
            if (todoSharedViewModel != null) {
                LiveData editingToDo = todoSharedViewModel.editingToDo;
                if (editingToDo != null) {
                    ToDo value = (ToDo) editingToDo.getValue();
                    if (value != null) {
                        value.setContent(textString);
                    }
                }
            }
        }
    };

    /**
     * Bit 1 flags a change in editingToDo, bit 2 a new view model and bit 4 a full invalidation;
     * the constructor's invalidateAll replaces the initial -1 with 4.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.normal_bottom_sheet_toolbar, 6);
        sViewsWithIds.put(R.id.nsv_edit_text, 7);
        sViewsWithIds.put(R.id.layout_alarm, 8);
        sViewsWithIds.put(R.id.remove_alarm_button, 9);
    }

    public TodoAlarmBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private TodoAlarmBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot 1 is the edit field, 2 the alarm button, 3 the icon layout, 4 the reminder image, 5
        // the date text, 9 the remove button and 0 the root ConstraintLayout.
        super(bindingComponent, root, (ImageView) bindings[2], (LinearLayout) bindings[3], (TextView) bindings[5], (ColorEditTextWrapper) bindings[1], (ImageView) bindings[4], (ImageView) bindings[9]);
        LinearLayout layoutAlarm = (LinearLayout) bindings[8];
        COUIToolbar toolbar = (COUIToolbar) bindings[6];
        ScrollView nsvEditText = (ScrollView) bindings[7];
        this.alarmButton.setTag(null);
        this.alarmIcon.setTag(null);
        this.alarmText.setTag(null);
        this.alarmTextTime.setTag(null);
        this.imgRemind.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setViewModel(@Nullable TodoSharedViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        // Only local field 0, the editingToDo registration, is observed, and only fieldId 0 sets
        // bit 1.
        if (localFieldId != 0) {
            return false;
        }
        MutableLiveData mutableLiveData = (MutableLiveData) object;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        TodoSharedViewModel todoSharedViewModel = this.viewModel;
        // Mask 7 runs the display step after any dirty bit; the mask 4 step below runs only on
        // passes after invalidateAll, so the text watcher is not reinstalled on every change.
        long changedFlags = j & 7L;
        int alarmButtonVisibility = 0;
        int alarmTextVisibility;
        ToDo toDo;
        boolean forceReminder;
        String content;
        if (changedFlags != 0L) {
            // Registering editingToDo as local field 0 routes its later changes to onFieldChange;
            // with no view model nothing is registered and the to-do is treated as absent.
            LiveData editingToDo = todoSharedViewModel != null ? todoSharedViewModel.editingToDo : null;
            updateLiveDataRegistration(0, editingToDo);
            if (editingToDo != null) {
                toDo = (ToDo) editingToDo.getValue();
            } else {
                toDo = null;
            }
            boolean alarmTimeValid;
            if (toDo != null) {
                forceReminder = toDo.getForceReminder();
                alarmTimeValid = toDo.isAlarmTimeValid();
                content = toDo.getContent();
            } else {
                content = null;
                forceReminder = false;
                alarmTimeValid = false;
            }
            if (changedFlags != 0L) {
                j |= alarmTimeValid ? 80L : 40L;
            }
            // 8 is View.GONE and 0 is View.VISIBLE: a valid alarm time hides the alarm button and
            // shows the icon layout, while an invalid or missing one does the reverse.
            int hiddenWhenValid = alarmTimeValid ? 8 : 0;
            if (!alarmTimeValid) {
                alarmButtonVisibility = 8;
            }
            alarmTextVisibility = alarmButtonVisibility;
            alarmButtonVisibility = hiddenWhenValid;
        } else {
            toDo = null;
            content = null;
            alarmTextVisibility = 0;
            forceReminder = false;
        }
        if ((j & 7L) != 0L) {
            this.alarmButton.setVisibility(alarmButtonVisibility);
            this.alarmIcon.setVisibility(alarmTextVisibility);
            com.nearme.note.databinding.TextViewBindingAdapter.setDateText(this.alarmText, toDo);
            TextViewBindingAdapter.setText(this.alarmTextTime, content);
            ViewBindingAdapter.setRemindImgResource(this.imgRemind, forceReminder);
        }
        if ((j & 4L) != 0L) {
            // The watcher routes each text change in the edit field to editTextTextAttrChanged.
            TextViewBindingAdapter.setTextWatcher(this.alarmTextTime, null, null, null, this.editTextTextAttrChanged);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 != variableId) {
            return false;
        }
        setViewModel((TodoSharedViewModel) variable);
        return true;
    }
}
