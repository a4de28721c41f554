/*
 * Keeps a table color panel's views in step with a TableColorToolPanelViewModel. Setting the view
 * model, or a change in any of its three observed LiveData values, sets a bit in a dirty mask and
 * requests a rebind. executeBindings then snapshots and clears that mask and re-reads only the
 * values whose bits are set. It also re-registers observers on those values and writes the results
 * into the views. The mask is read and written only under the instance lock.
 */
package com.oplus.note.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import com.oplus.richtext.editor.TableColorToolPanelViewModel.TablePanelColorPicker
import com.oplus.richtext.editor.view.widget.BucketView

class TableColorToolPanelBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) : TableColorPanelBinding(
    bindingComponent,
    root,
    bindings[1] as FrameLayout,
    bindings[2] as BucketView
) {
    /**
     * Dirty bits are 0x01 data-loaded, 0x02 color-enabled, 0x04 selected picker, 0x08 view model
     * and 0x10 full refresh; the starting value of -1 reports pending bindings until init resets
     * it.
     */
    private var mDirtyFlags: Long = -1L

    /**
     * mapBindings gathers three views from root: index 0 is the root FrameLayout, and indexes 1
     * and 2 are handed to the superclass.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null)
    )

    init {
        rootContainer.setTag(null)
        tableColorContainer.setTag(null)
        (bindings[0] as FrameLayout).setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // 0x10 falls inside every mask that executeBindings tests, so the next pass recomputes
            // everything.
            mDirtyFlags = 16L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Bit 0x08 marks every value derived from the view model dirty; id 1 is the same variable id
     * that setVariable dispatches on.
     */
    override fun setViewModel(vm: TableColorToolPanelViewModel?) {
        tableColorViewModel = vm
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 8L
        }
        notifyPropertyChanged(1)
        requestRebind()
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        var hasHandled = true
        when (variableId) {
            1 -> setViewModel(value as TableColorToolPanelViewModel?)
            else -> hasHandled = false
        }
        return hasHandled
    }

    /**
     * Local field ids are the slots given to updateLiveDataRegistration in executeBindings; an
     * unknown id returns false, so no rebind follows.
     */
    override fun onFieldChange(localFieldId: Int, observable: Any?, fieldId: Int): Boolean {
        return when (localFieldId) {
            LOCAL_FIELD_DATA_LOADED -> {
                @Suppress("UNCHECKED_CAST")
                onChangeDataLoaded(observable as MutableLiveData<Boolean>?, fieldId)
            }
            LOCAL_FIELD_COLOR_ENABLED -> {
                @Suppress("UNCHECKED_CAST")
                onChangeColorEnabled(observable as MutableLiveData<Boolean>?, fieldId)
            }
            LOCAL_FIELD_SELECTED_PICKER -> {
                @Suppress("UNCHECKED_CAST")
                onChangeSelectedPicker(observable as MutableLiveData<TablePanelColorPicker>?, fieldId)
            }
            else -> false
        }
    }

    /**
     * Only fieldId 0, the LiveData value itself, counts as a change; returning true asks the base
     * class to rebind.
     */
    private fun onChangeDataLoaded(liveData: LiveData<Boolean>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x01L
            }
            return true
        }
        return false
    }

    private fun onChangeColorEnabled(liveData: LiveData<Boolean>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x02L
            }
            return true
        }
        return false
    }

    private fun onChangeSelectedPicker(
        liveData: LiveData<TablePanelColorPicker>?,
        fieldId: Int
    ): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x04L
            }
            return true
        }
        return false
    }

    override fun executeBindings() {
        var dataLoadedValue: Boolean
        var colorEnabledValue: Boolean
        var selectedPickerValue: TablePanelColorPicker?
        var dirtyFlags: Long
        // Snapshotting and clearing under the lock means a change that arrives while views are
        // being updated sets new bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val vm = tableColorViewModel

        // With a null view model or null LiveData these defaults stand, because safeUnbox turns a
        // null Boolean into false.
        dataLoadedValue = false
        colorEnabledValue = false
        selectedPickerValue = null

        if ((dirtyFlags and 0x1fL) != 0L) {
            if ((dirtyFlags and 0x19L) != 0L) {
                val dataLoadedLive = vm?.isDataLoaded
                updateLiveDataRegistration(LOCAL_FIELD_DATA_LOADED, dataLoadedLive)
                dataLoadedValue = ViewDataBinding.safeUnbox(dataLoadedLive?.value)
            }
            // A picker change alone sets 0x04, so it skips the data-loaded read (0x04 and 0x19 is
            // 0) but re-reads color-enabled, which the next block needs.
            if ((dirtyFlags and 0x1eL) != 0L) {
                val colorEnabledLive = vm?.colorEnabled
                updateLiveDataRegistration(LOCAL_FIELD_COLOR_ENABLED, colorEnabledLive)
                colorEnabledValue = ViewDataBinding.safeUnbox(colorEnabledLive?.value)
            }
        }

        // The selected picker is only observed while the color tools are enabled
        if ((dirtyFlags and 0x1eL) != 0L && colorEnabledValue) {
            val selectedPickerLive = vm?.selectedPicker
            updateLiveDataRegistration(LOCAL_FIELD_SELECTED_PICKER, selectedPickerLive)
            selectedPickerValue = selectedPickerLive?.value
        }

        // 0x1a leaves out 0x04, so a picker change alone does not touch isEnabled.
        if ((dirtyFlags and 0x1aL) != 0L) {
            rootContainer.isEnabled = colorEnabledValue
        }
        if ((dirtyFlags and 0x19L) != 0L) {
            tableColorContainer.isActivated = dataLoadedValue
        }
        if ((dirtyFlags and 0x1eL) != 0L) {
            // A null picker or theme wrapper returns from the method here; because this is the
            // last step, no other view update is skipped.
            tableColorContainer.applyThemeWrapper(selectedPickerValue?.themeWrapper ?: return, 2)
        }
    }

    companion object {
        private const val LOCAL_FIELD_DATA_LOADED = 0
        private const val LOCAL_FIELD_COLOR_ENABLED = 1
        private const val LOCAL_FIELD_SELECTED_PICKER = 2
    }
}
