/*
 * Connects ten colour buttons to a table colour view model in both directions. Each button gets a
 * listener carrying a fixed id, and onItemClick turns that id into a colour name for
 * onColorTypeClicked. In the other direction, ten LiveData<Boolean> values from the model each own
 * one bit in mDirtyFlags; a change sets that bit, and executeBindings re-reads only flagged values
 * and passes each to its button through setColorButtonState. A new model or invalidateAll sets
 * higher bits that force all ten to be re-read. mDirtyFlags is read and written under
 * synchronized(this).
 */
package com.oplus.richtext.editor.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.richtext.editor.generated.callback.IndexedClickListener;

/**
 * Implements the indexed click callback itself, so every listener created in the constructor
 * routes back into onItemClick with its own id.
 */
public final class TableColorToolPanelBindingImpl extends TableColorRadioGroupBinding implements IndexedClickListener.IndexedClickCallback {

    // listeners
    @Nullable
    public final IndexedClickListener mCallback1;
    /**
     * The number in each listener's name differs from the id it carries. For example, mCallback1
     * carries id 10 and is attached to lightGreyButton, so trace a button through the constructor
     * and executeBindings rather than by name.
     */
    @Nullable
    public final IndexedClickListener mCallback7;
    @Nullable
    public final IndexedClickListener mCallback5;
    @Nullable
    public final IndexedClickListener mCallback2;
    @Nullable
    public final IndexedClickListener mCallback8;
    @Nullable
    public final IndexedClickListener mCallback9;
    @Nullable
    public final IndexedClickListener mCallback3;
    @Nullable
    public final IndexedClickListener mCallback10;
    @Nullable
    public final IndexedClickListener mCallback6;
    @Nullable
    public final IndexedClickListener mCallback4;

    /**
     * Bits 0x1 to 0x200 flag the ten LiveData slots 0 to 9, 0x400 flags a new view model and 0x800
     * flags a full invalidate. Starting at -1 sets every bit, so hasPendingBindings reports true
     * before the first pass. The constructor's invalidateAll then replaces this with 0x800.
     */
    public long mDirtyFlags = -1L;

    public TableColorToolPanelBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // mapBindings collects the 11 tagged views under root into an array, which the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, null));
    }

    private TableColorToolPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                           View root, Object[] bindings) {
        // Array slots are passed in the order the superclass constructor expects rather than by
        // index. Slot 0 is cast to RadioGroup and passed last.
        super(bindingComponent, root,
                (RadioButton) bindings[3],
                (RadioButton) bindings[4],
                (RadioButton) bindings[5],
                (RadioButton) bindings[1],
                (RadioButton) bindings[2],
                (RadioButton) bindings[8],
                (RadioButton) bindings[9],
                (RadioButton) bindings[10],
                (RadioButton) bindings[6],
                (RadioButton) bindings[7],
                (RadioGroup) bindings[0]
        );
        // Each view's tag served to locate it during mapBindings and is cleared here. setRootTag
        // then associates the root view with this binding.
        this.darkBlueButton.setTag(null);
        this.darkGreenButton.setTag(null);
        this.darkGreyButton.setTag(null);
        this.darkOrangeButton.setTag(null);
        this.darkRedButton.setTag(null);
        this.lightBlueButton.setTag(null);
        this.lightGreenButton.setTag(null);
        this.lightGreyButton.setTag(null);
        this.lightOrangeButton.setTag(null);
        this.lightRedButton.setTag(null);
        this.colorRadioGroup.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new IndexedClickListener(this, 10);
        mCallback7 = new IndexedClickListener(this, 6);
        mCallback5 = new IndexedClickListener(this, 2);
        mCallback2 = new IndexedClickListener(this, 7);
        mCallback8 = new IndexedClickListener(this, 8);
        mCallback9 = new IndexedClickListener(this, 4);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback10 = new IndexedClickListener(this, 9);
        mCallback6 = new IndexedClickListener(this, 5);
        mCallback4 = new IndexedClickListener(this, 1);
        // Sets only the 0x800 bit and schedules a rebind. The first executeBindings therefore
        // reads all ten values and attaches the listeners created just above.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int flag, android.view.View sourceView) {
        switch (flag) {
            // Id 1 comes from mCallback4 on darkOrangeButton.
            case 1: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A click that arrives before any model is set, or after null was set, is ignored
                // rather than failing.
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("dark_orange");
                }
                break;
            }
            // Id 2 comes from mCallback5 on darkRedButton.
            case 2: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("dark_red");
                }
                break;
            }
            // Id 3 comes from mCallback3 on darkBlueButton.
            case 3: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("dark_blue");
                }
                break;
            }
            // Id 4 comes from mCallback9 on darkGreenButton.
            case 4: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("dark_green");
                }
                break;
            }
            // Id 5 comes from mCallback6 on darkGreyButton.
            case 5: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("dark_grey");
                }
                break;
            }
            // Id 6 comes from mCallback7 on lightOrangeButton.
            case 6: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("light_orange");
                }
                break;
            }
            // Id 7 comes from mCallback2 on lightRedButton.
            case 7: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("light_red");
                }
                break;
            }
            // Id 8 comes from mCallback8 on lightBlueButton.
            case 8: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("light_blue");
                }
                break;
            }
            // Id 9 comes from mCallback10 on lightGreenButton.
            case 9: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("light_green");
                }
                break;
            }
            // Id 10 comes from mCallback1 on lightGreyButton.
            case 10: {
                // localize variables for thread safety
                com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onColorTypeClicked("light_grey");
                }
                break;
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any dirty bit is set, including the initial -1 before the first pass. The
        // read is synchronized to match the writers.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((com.oplus.richtext.editor.TableColorToolPanelViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable com.oplus.richtext.editor.TableColorToolPanelViewModel ViewModel) {
        // The field is written before the dirty bit is set, so the rebind that follows sees the
        // new model. Bit 0x400 is part of every mask in executeBindings, so all ten values are
        // re-read from the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // Notifies observers of property id 1, the same id setVariable accepts, then schedules the
        // rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                    // Assigns rather than ORs, so any pending bits are dropped. Nothing is lost,
                    // because 0x800 is in every mask and so covers all of them.
                    mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelColorLabel((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelColorThemeName((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsColorSelectedState((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelColorHex((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelIsTransparentColor((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelColorPickerVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelIsCustomColor((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelIsDarkColorSelected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelIsDefaultColor((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeViewModelColorStyleName((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelColorLabel(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelColorLabel, int fieldId) {
        // Only field id 0 marks the slot dirty. Returning true tells ViewDataBinding a rebind is
        // needed, while any other id returns false and leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelColorThemeName(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelColorThemeName, int fieldId) {
        // Slot 1, registered from isLightGreyActivated, owns bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsColorSelectedState(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsColorSelectedState, int fieldId) {
        // Slot 2, registered from isLightRedActivated, owns bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelColorHex(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelColorHex, int fieldId) {
        // Slot 3, registered from isLightOrangeActivated, owns bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsTransparentColor(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsTransparentColor, int fieldId) {
        // Slot 4, registered from isDarkBlueActivated, owns bit 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelColorPickerVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelColorPickerVisible, int fieldId) {
        // Slot 5, registered from isLightBlueActivated, owns bit 0x20.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsCustomColor(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCustomColor, int fieldId) {
        // Slot 6, registered from isDarkGreenActivated, owns bit 0x40.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsDarkColorSelected(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsDarkColorSelected, int fieldId) {
        // Slot 7, registered from isDarkOrangeActivated, owns bit 0x80.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsDefaultColor(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsDefaultColor, int fieldId) {
        // Slot 8, registered from isDarkRedActivated, owns bit 0x100.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelColorStyleName(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelColorStyleName, int fieldId) {
        // Slot 9, registered from isLightGreenActivated, owns bit 0x200.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step. A LiveData change arriving during this
        // pass sets a fresh bit and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start null or false. A slot whose bit is not set keeps its default, but that
        // default is never used, because the same mask guards both the read and the button update.
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelColorLabel = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelColorThemeName = null;
        boolean viewModelIsColorSelectedStateGetValue = false;
        boolean viewModelIsDefaultColorGetValue = false;
        boolean viewModelIsTransparentColorGetValue = false;
        boolean viewModelColorPickerVisibleGetValue = false;
        boolean viewModelIsCustomColorGetValue = false;
        boolean viewModelColorThemeNameGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsDefaultColor = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsDarkColorSelected = null;
        boolean viewModelColorLabelGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelColorHex = null;
        boolean viewModelIsDarkColorSelectedGetValue = false;
        // The model is read once, and every block below uses this snapshot. With a null model each
        // LiveData local stays null and each re-read button is bound to false.
        com.oplus.richtext.editor.TableColorToolPanelViewModel viewModel = mViewModel;
        boolean viewModelColorHexGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelColorPickerVisible = null;
        boolean viewModelColorStyleNameGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsTransparentColor = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsCustomColor = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsColorSelectedState = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelColorStyleName = null;

        // 0xfff covers all twelve bits; with none set there is nothing to read.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each mask is 0xc00 plus one slot bit. For example, 0xc01 matches a change in slot 0,
            // a new model (0x400) or a full invalidate (0x800). The local names here do not match
            // the methods they read; the method in each block decides which button is updated.
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDarkGreyActivated()
                        viewModelColorLabel = viewModel.isDarkGreyActivated();
                    }
                    // Registering on every pass moves the observer to whichever LiveData the
                    // current model returns. With a null value the slot observes nothing.
                    updateLiveDataRegistration(0, viewModelColorLabel);


                    // safeUnbox turns a null Boolean into false, so a LiveData without a value
                    // shows its button as not active.
                    if (viewModelColorLabel != null) {
                        // read viewModel.isDarkGreyActivated().getValue()
                        viewModelColorLabelGetValue = ViewDataBinding.safeUnbox(viewModelColorLabel.getValue());
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLightGreyActivated()
                        viewModelColorThemeName = viewModel.isLightGreyActivated();
                    }
                    updateLiveDataRegistration(1, viewModelColorThemeName);


                    if (viewModelColorThemeName != null) {
                        // read viewModel.isLightGreyActivated().getValue()
                        viewModelColorThemeNameGetValue = ViewDataBinding.safeUnbox(viewModelColorThemeName.getValue());
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLightRedActivated()
                        viewModelIsColorSelectedState = viewModel.isLightRedActivated();
                    }
                    updateLiveDataRegistration(2, viewModelIsColorSelectedState);


                    if (viewModelIsColorSelectedState != null) {
                        // read viewModel.isLightRedActivated().getValue()
                        viewModelIsColorSelectedStateGetValue = ViewDataBinding.safeUnbox(viewModelIsColorSelectedState.getValue());
                    }
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLightOrangeActivated()
                        viewModelColorHex = viewModel.isLightOrangeActivated();
                    }
                    updateLiveDataRegistration(3, viewModelColorHex);


                    if (viewModelColorHex != null) {
                        // read viewModel.isLightOrangeActivated().getValue()
                        viewModelColorHexGetValue = ViewDataBinding.safeUnbox(viewModelColorHex.getValue());
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDarkBlueActivated()
                        viewModelIsTransparentColor = viewModel.isDarkBlueActivated();
                    }
                    updateLiveDataRegistration(4, viewModelIsTransparentColor);


                    if (viewModelIsTransparentColor != null) {
                        // read viewModel.isDarkBlueActivated().getValue()
                        viewModelIsTransparentColorGetValue = ViewDataBinding.safeUnbox(viewModelIsTransparentColor.getValue());
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLightBlueActivated()
                        viewModelColorPickerVisible = viewModel.isLightBlueActivated();
                    }
                    updateLiveDataRegistration(5, viewModelColorPickerVisible);


                    if (viewModelColorPickerVisible != null) {
                        // read viewModel.isLightBlueActivated().getValue()
                        viewModelColorPickerVisibleGetValue = ViewDataBinding.safeUnbox(viewModelColorPickerVisible.getValue());
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDarkGreenActivated()
                        viewModelIsCustomColor = viewModel.isDarkGreenActivated();
                    }
                    updateLiveDataRegistration(6, viewModelIsCustomColor);


                    if (viewModelIsCustomColor != null) {
                        // read viewModel.isDarkGreenActivated().getValue()
                        viewModelIsCustomColorGetValue = ViewDataBinding.safeUnbox(viewModelIsCustomColor.getValue());
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDarkOrangeActivated()
                        viewModelIsDarkColorSelected = viewModel.isDarkOrangeActivated();
                    }
                    updateLiveDataRegistration(7, viewModelIsDarkColorSelected);


                    if (viewModelIsDarkColorSelected != null) {
                        // read viewModel.isDarkOrangeActivated().getValue()
                        viewModelIsDarkColorSelectedGetValue = ViewDataBinding.safeUnbox(viewModelIsDarkColorSelected.getValue());
                    }
            }
            // 0xd00 is 0xc00 plus 0x100, the bit for slot 8 (isDarkRedActivated).
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDarkRedActivated()
                        viewModelIsDefaultColor = viewModel.isDarkRedActivated();
                    }
                    updateLiveDataRegistration(8, viewModelIsDefaultColor);


                    if (viewModelIsDefaultColor != null) {
                        // read viewModel.isDarkRedActivated().getValue()
                        viewModelIsDefaultColorGetValue = ViewDataBinding.safeUnbox(viewModelIsDefaultColor.getValue());
                    }
            }
            // 0xe00 is 0xc00 plus 0x200, the bit for slot 9 (isLightGreenActivated).
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLightGreenActivated()
                        viewModelColorStyleName = viewModel.isLightGreenActivated();
                    }
                    updateLiveDataRegistration(9, viewModelColorStyleName);


                    if (viewModelColorStyleName != null) {
                        // read viewModel.isLightGreenActivated().getValue()
                        viewModelColorStyleNameGetValue = ViewDataBinding.safeUnbox(viewModelColorStyleName.getValue());
                    }
            }
        }
        // Listeners are attached only on a full invalidate. A model swap (0x400) does not need
        // them re-attached, because onItemClick reads mViewModel at click time.
        if ((dirtyFlags & 0x800L) != 0) {

            this.darkBlueButton.setOnClickListener(mCallback3);
            this.darkGreenButton.setOnClickListener(mCallback9);
            this.darkGreyButton.setOnClickListener(mCallback6);
            this.darkOrangeButton.setOnClickListener(mCallback4);
            this.darkRedButton.setOnClickListener(mCallback5);
            this.lightBlueButton.setOnClickListener(mCallback8);
            this.lightGreenButton.setOnClickListener(mCallback10);
            this.lightGreyButton.setOnClickListener(mCallback1);
            this.lightOrangeButton.setOnClickListener(mCallback7);
            this.lightRedButton.setOnClickListener(mCallback2);
        }
        // Each button update uses the same mask as the read of its value, so a button is set only
        // in a pass where its value was re-read. For example, a change only in isDarkBlueActivated
        // (0x10) updates darkBlueButton and leaves the other nine untouched.
        if ((dirtyFlags & 0xc10L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.darkBlueButton, viewModelIsTransparentColorGetValue, false);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.darkGreenButton, viewModelIsCustomColorGetValue, false);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.darkGreyButton, viewModelColorLabelGetValue, false);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.darkOrangeButton, viewModelIsDarkColorSelectedGetValue, false);
        }
        // darkRedButton follows slot 8, whose bit 0x100 makes the mask 0xd00.
        if ((dirtyFlags & 0xd00L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.darkRedButton, viewModelIsDefaultColorGetValue, false);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.lightBlueButton, viewModelColorPickerVisibleGetValue, false);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.lightGreenButton, viewModelColorStyleNameGetValue, false);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.lightGreyButton, viewModelColorThemeNameGetValue, false);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.lightOrangeButton, viewModelColorHexGetValue, false);
        }
        // lightRedButton follows slot 2, read from isLightRedActivated.
        if ((dirtyFlags & 0xc04L) != 0) {

            com.oplus.richtext.editor.TableColorToolPanelViewModel.setColorButtonState(this.lightRedButton, viewModelIsColorSelectedStateGetValue, false);
        }
    }

}
