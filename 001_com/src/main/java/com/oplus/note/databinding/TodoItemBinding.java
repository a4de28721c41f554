package com.oplus.note.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garberex.appcompat.cardview.COUICardView;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.nearme.note.activity.list.entity.ToDoItem;
import com.nearme.note.databinding.TextViewBindingAdapter;
import com.nearme.note.databinding.ViewBindingAdapter;
import com.nearme.note.view.TodoTextView;
import com.nearme.note.viewmodel.ToDoListItemViewModel;
import com.ixlalor.note.R;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.view.PressAnimView;

public final class TodoItemBinding extends ToDoListItemBinding {
    
    /**
     * Each listener is created on the first bind with a non-null view model and reused after that.
     * A later bind only changes the viewModel it points at.
     */
    public CheckboxClickListener checkboxClickListener;
    public ItemClickListener itemClickListener;
    public ShowFormPackageListener formPackageListener;
    public ItemTouchListener touchListener;
    public long dirtyFlags;
    
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 10 to 13 hold the card, the selection checkbox, the drag image and the
        // form-package icon.
        sViewsWithIds.put(R.id.item, 10);
        sViewsWithIds.put(R.id.select_checkbox, 11);
        sViewsWithIds.put(R.id.drag_img, 12);
        sViewsWithIds.put(R.id.ic_form_package, 13);
    }

        public long mDirtyFlags = -1L;

    @NonNull
    public final AppCompatCheckBox checkBox3;
    @NonNull
    public final FrameLayout frameLayout2;
    @NonNull
    public final FrameLayout frameLayout6;
    @NonNull
    public final ImageView imageView9;
    @NonNull
    public final LinearLayout linearLayout7;
    @NonNull
    public final PressAnimView pressAnimView1;
    @NonNull
    public final TextView textView4;
    @NonNull
    public final TextView textView8;
    @NonNull
    public final TodoTextView todoTextView5;

    @NonNull
    public final COUICardView rootCardView;

    public TodoItemBinding(Object bindingComponent, View root, LinearLayout container, TextView alarmText,
            PressAnimView alarmTextTime, AppCompatCheckBox backgroundItem, FrameLayout checkbox,
            TodoTextView checkboxContainer, TextView contentTextView, AppCompatImageView contentTopView,
            ImageView dragImg, FrameLayout forceRemindIcon, COUICheckBox icFormPackage, COUICardView item) {
        super(bindingComponent, root, container, alarmText, alarmTextTime, backgroundItem, checkbox,
                checkboxContainer, contentTextView, contentTopView, dragImg, forceRemindIcon, icFormPackage, item);
        this.checkBox3 = backgroundItem;
        this.frameLayout2 = checkbox;
        this.frameLayout6 = forceRemindIcon;
        this.imageView9 = dragImg;
        this.linearLayout7 = container;
        this.pressAnimView1 = alarmTextTime;
        this.textView4 = contentTextView;
        this.textView8 = alarmText;
        this.todoTextView5 = checkboxContainer;
        this.rootCardView = item;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIsLocal((MutableLiveData) object, fieldId);
            case 1:
                return onChangeToDoItem((MutableLiveData) object, fieldId);
        }
        return false;
    }
    
    private boolean onChangeIsLocal(MutableLiveData mutableLiveData, int fieldId) {
        // Only fieldId 0 marks the bit; any other field id is not treated as a change.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // ORed in, so bits already pending from other sources are kept.
            this.dirtyFlags |= 1L;
        }
        return true;
    }
    
    private boolean onChangeToDoItem(MutableLiveData mutableLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        // Only id 1 is the view model. Other ids return false, so the caller knows the variable
        // was not handled.
        if (1 == variableId) {
            setViewModel((ToDoListItemViewModel) variable);
        } else {
            handled = false;
        }
        return handled;
    }
    
    @Override
    public final void setViewModel(@Nullable ToDoListItemViewModel toDoListItemVm) {
        this.mViewModel = toDoListItemVm;
        synchronized (this) {
            // Bit 4 lies in masks 0xc, 0xd and 0xe, so the next executeBindings rebuilds the
            // listeners and rereads both LiveData values.
            this.dirtyFlags |= 4L;
        }
        // Notifies property 1 first, then requests a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of ORing. Bit 8 lies in 0xc, 0xd and 0xe, so it alone selects
            // every update group.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock, so bits set by a callback during this
        // run are kept for the next rebind.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once for the whole run. If it is null, both LiveData slots are registered with
        // null, content is null and the alarm counts as invalid.
        ToDoListItemViewModel viewModel = this.mViewModel;
        boolean alarmInvalid = false;
        CheckboxClickListener checkboxClickListener;
        ItemTouchListener touchListener;
        Drawable drawable;
        ShowFormPackageListener formPackageListener;
        int forceRemindVisibility;
        String content;
        int localVisibility;
        ItemClickListener itemClickListener;
        float marginEnd;
        ToDo todo;
        boolean isComplete;
        // Example: after invalidateAll and then setViewModel, dirtyFlags is 8 | 4 = 12, so all
        // three groups run. If only isLocal later changes, it is 1, so only the 0xd group runs,
        // and the listeners and to-do views stay as they were.
        if ((dirtyFlags & 0xfL) != 0L) {
            // Listeners are prepared only when a view model was set or everything was invalidated,
            // and only for a non-null view model. Otherwise they are null, and the 0xc group below
            // then sets null listeners on the views.
            if ((dirtyFlags & 0xcL) != 0L && viewModel != null) {
                formPackageListener = this.formPackageListener;
                if (formPackageListener == null) {
                    formPackageListener = new ShowFormPackageListener();
                    this.formPackageListener = formPackageListener;
                }
                formPackageListener.viewModel = viewModel;
                itemClickListener = this.itemClickListener;
                if (itemClickListener == null) {
                    itemClickListener = new ItemClickListener();
                    this.itemClickListener = itemClickListener;
                }
                itemClickListener.viewModel = viewModel;
                checkboxClickListener = this.checkboxClickListener;
                if (checkboxClickListener == null) {
                    checkboxClickListener = new CheckboxClickListener();
                    this.checkboxClickListener = checkboxClickListener;
                }
                checkboxClickListener.viewModel = viewModel;
                touchListener = this.touchListener;
                if (touchListener == null) {
                    touchListener = new ItemTouchListener();
                    this.touchListener = touchListener;
                }
                touchListener.viewModel = viewModel;
            } else {
                formPackageListener = null;
                touchListener = null;
                itemClickListener = null;
                checkboxClickListener = null;
            }
            // 0xd covers bits 1, 4 and 8: isLocal changed, a new view model, or a full invalidate.
            long localDirty = dirtyFlags & 0xdL;
            if (localDirty != 0L) {
                LiveData<Boolean> local;
                if (viewModel != null) {
                    local = viewModel.isLocal();
                } else {
                    local = null;
                }
                // Points local field 0 at the current view model's isLocal, so observing follows
                // whichever view model is bound now.
                updateLiveDataRegistration(0, local);
                // safeUnbox turns a null LiveData or a null value into false.
                boolean isLocal = ViewDataBinding.safeUnbox(local != null ? local.getValue() : null);
                if (localDirty != 0L) {
                    // Adds only bits above the low four, so it does not change which update groups
                    // run below; the same holds for the ORs in the to-do group.
                    dirtyFlags |= isLocal ? 2080L : 1040L;
                }
                // Local items get the dp_36 end margin and a VISIBLE (0) forceRemindIcon. Others
                // get dp_16 and GONE (8).
                marginEnd = checkboxContainer.getResources().getDimension(isLocal ? R.dimen.dp_36 : R.dimen.dp_16);
                if (isLocal) {
                    localVisibility = 0;
                } else {
                    localVisibility = 8;
                }
            } else {
                // These defaults are written to views only under the same 0xd mask, so when this
                // branch is taken they are never applied.
                localVisibility = 0;
                marginEnd = 0.0f;
            }
            long toDoDirty = dirtyFlags & 0xeL;
            if (toDoDirty != 0L) {
                LiveData<ToDoItem> toDoItemLiveData;
                if (viewModel != null) {
                    toDoItemLiveData = viewModel.getToDoItem();
                } else {
                    toDoItemLiveData = null;
                }
                updateLiveDataRegistration(1, toDoItemLiveData);
                ToDoItem todoItem;
                if (toDoItemLiveData != null) {
                    todoItem = toDoItemLiveData.getValue();
                } else {
                    todoItem = null;
                }
                if (todoItem != null) {
                    todo = todoItem.getToDo();
                } else {
                    todo = null;
                }
                boolean isAlarmTimeValid;
                boolean forceReminder;
                if (todo != null) {
                    content = todo.getContent();
                    isAlarmTimeValid = todo.isAlarmTimeValid();
                    forceReminder = todo.getForceReminder();
                    isComplete = todo.isComplete();
                } else {
                    isAlarmTimeValid = false;
                    forceReminder = false;
                    isComplete = false;
                    content = null;
                }
                if (toDoDirty != 0L) {
                    dirtyFlags |= forceReminder ? 512L : 256L;
                }
                if ((dirtyFlags & 0xeL) != 0L) {
                    dirtyFlags |= isComplete ? 128L : 64L;
                }
                alarmInvalid = !isAlarmTimeValid;
                // 0 is View.VISIBLE and 8 is View.GONE.
                forceRemindVisibility = forceReminder ? 0 : 8;
                // The background drawable for alarmTextTime depends only on completion.
                if (isComplete) {
                    drawable = AppCompatResources.getDrawable(alarmTextTime.getContext(), R.drawable.note_todo_bg_item_complete);
                } else {
                    drawable = AppCompatResources.getDrawable(alarmTextTime.getContext(), R.drawable.note_todo_bg_item_uncomplete);
                }
            } else {
                isComplete = false;
                forceRemindVisibility = 0;
                drawable = null;
                content = null;
                todo = null;
            }
        } else {
            isComplete = false;
            forceRemindVisibility = 0;
            localVisibility = 0;
            drawable = null;
            content = null;
            marginEnd = 0.0f;
            itemClickListener = null;
            touchListener = null;
            formPackageListener = null;
            todo = null;
            checkboxClickListener = null;
        }
        if ((dirtyFlags & 0xeL) != 0L) {
            ViewBindingAdapter.bindIsGone(container, alarmInvalid);
            TextViewBindingAdapter.setDateText(alarmText, todo);
            TextViewBindingAdapter.setAlarmTextColor(alarmText, todo);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(alarmTextTime, drawable);
            CompoundButtonBindingAdapter.setChecked(backgroundItem, isComplete);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(checkboxContainer, content);
            TextViewBindingAdapter.setContentTextColor(checkboxContainer, todo);
            checkboxContainer.setComplete(isComplete);
            ViewBindingAdapter.bindIsGone(contentTextView, alarmInvalid);
            ViewBindingAdapter.setForceRemindSrc(this.dragImg, todo);
            this.dragImg.setVisibility(forceRemindVisibility);
        }
        if ((dirtyFlags & 0xcL) != 0L) {
            // alarmTextTime gets both the click and the touch listener. checkbox gets the checkbox
            // listener, and forceRemindIcon gets the form-package listener.
            alarmTextTime.setOnClickListener(itemClickListener);
            alarmTextTime.setOnTouchListener(touchListener);
            checkbox.setOnClickListener(checkboxClickListener);
            forceRemindIcon.setOnClickListener(formPackageListener);
        }
        if ((dirtyFlags & 0xdL) != 0L) {
            // forceRemindIcon's visibility follows isLocal here, while its click listener is set
            // in the 0xc group.
            ViewBindingAdapter.setMarginEnd(checkboxContainer, marginEnd);
            this.forceRemindIcon.setVisibility(localVisibility);
        }
    }

    /**
     * Passes a click to onItemCheckboxClick on the view model from the last bind. It is only
     * attached to a view when that view model was non-null.
     */
    public static final class CheckboxClickListener implements View.OnClickListener {
        public ToDoListItemViewModel viewModel;

        @Override
        public final void onClick(View view) {
            this.viewModel.onItemCheckboxClick(view);
        }
    }

    /**
     * Passes a row click to the view model's onItemClick.
     */
    public static final class ItemClickListener implements View.OnClickListener {
        public ToDoListItemViewModel viewModel;

        @Override
        public final void onClick(View view) {
            this.viewModel.onItemClick(view);
        }
    }

    /**
     * Passes a click on forceRemindIcon to the view model's showFormPackage.
     */
    public static final class ShowFormPackageListener implements View.OnClickListener {
        public ToDoListItemViewModel viewModel;

        @Override
        public final void onClick(View view) {
            this.viewModel.showFormPackage(view);
        }
    }

    public static final class ItemTouchListener implements View.OnTouchListener {
        public ToDoListItemViewModel viewModel;

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns the view model's result, which decides whether the touch event is consumed.
            return this.viewModel.onItemTouch(view, motionEvent);
        }
    }

    /** Public, so that the app's data-binding mapper can tag the root it builds this binding for. */
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    /** Public, so that the app's data-binding mapper can map the views of the layout it binds. */
    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        return ViewDataBinding.mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
    }
}
