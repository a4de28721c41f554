/*
 * Binds a table tool panel of five bucket views to a BucketPanelViewModel, so that each bucket's
 * enabled, activated, click and color-theme state follows the view model's LiveData. Setting the
 * view model, or a change in any observed LiveData, ORs a bit into mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits under the object lock, reads only the
 * LiveData whose bits are set, re-registers observers for them and writes the results to the
 * buckets. Some results depend on two sources, so executeBindings adds derived bits partway
 * through a pass to fetch the second value. Five small listener classes forward bucket clicks to
 * the view model and are reused across rebinds.
 */
package com.oplus.richtext.editor.databinding

import android.util.SparseIntArray
import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.richtext.editor.BucketPanelViewModel
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.oplus.richtext.editor.view.widget.BucketView

/**
 * Receives the eight-slot view array from mapBindings. It passes slots 2, 3, 5, 4 and 1 to the
 * superclass as bucket views, and slot 6 (the divider line, per sViewsWithIds) as a plain view.
 * Slot 0 is the root panel.
 */
public class TableToolPanelBinding private constructor(
    `component`: DataBindingComponent?,
    `root`: View,
    bindings: Array<Any?>,
) : BucketPanelBinding(`component`, `root`, bindings[2] as BucketView, bindings[3] as BucketView,
    bindings[5] as BucketView, bindings[4] as BucketView, bindings[1] as BucketView,
    bindings[6] as View) {
  /**
   * Cached listener for the fifth bucket. It is created on the first bind that has a view model,
   * then only repointed, so the bucket keeps the same listener instance across rebinds.
   */
  public var mViewModelOnPaintBucketClick: OnPaintBucketClickImpl? = null

  /**
   * Cached listener attached to the third bucket (strikethrough toggle). Like the others, it is
   * reused and gets its value swapped on each view-model bind.
   */
  public var mViewModelOnFirstToolClick: OnFirstToolClickImpl? = null

  /**
   * Cached listener attached to the second bucket (italic toggle).
   */
  public var mViewModelOnSecondToolClick: OnSecondToolClickImpl? = null

  /**
   * Cached listener attached to the first bucket (bold toggle).
   */
  public var mViewModelOnThirdToolClick: OnThirdToolClickImpl? = null

  /**
   * Cached listener attached to the fourth bucket (underline toggle).
   */
  public var mViewModelOnFourthToolClick: OnFourthToolClickImpl? = null

  /**
   * Bit set of pending work. Bits 0x1 to 0x800 stand for observed LiveData slots 0 to 11, 0x1000
   * for a new view model and 0x2000 for a full invalidation. The starting value -1 marks
   * everything dirty until init replaces it through invalidateAll.
   */
  public var mDirtyFlags: Long = -1

  /**
   * Public entry point. mapBindings walks the view tree once and fills 8 slots from binding tags
   * and from the ids in sViewsWithIds, before the primary constructor casts them.
   */
  public constructor(view: View, component: DataBindingComponent?) : this(component, view,
      ViewDataBinding.mapBindings(component, view, 8, null, sViewsWithIds))

  init {
    // mapBindings has already located these views, so their binding tags are cleared here. The
    // root's tag is then set by setRootTag.
    firstBucket.setTag(null)
    secondBucket.setTag(null)
    thirdBucket.setTag(null)
    fourthBucket.setTag(null)
    (bindings[0] as TableToolPanel).setTag(null)
    fifthBucket.setTag(null)
    setRootTag(`root`)
    // Forces the first executeBindings to refresh every view, because every view-writing mask
    // contains 0x2000.
    invalidateAll()
  }

  public override fun invalidateAll(): Unit {
    synchronized(this) {
        // Replaces any finer pending bits with 0x2000 alone. Every mask in the 0x3fff group and
        // every view write includes this bit, so the next pass reads all LiveData and rewrites all
        // views.
        mDirtyFlags = 8192
    }
    requestRebind()
  }

  /**
   * Reports true while any bit is waiting for executeBindings. The check takes the same lock that
   * the setters and field handlers use when they write the flags.
   */
  public override fun hasPendingBindings(): Boolean {
    synchronized(this) {
        if (mDirtyFlags != 0L) {
            return true
        }
    }
    return false
  }

  /**
   * Only variable id 1 is recognised, and it is taken as the view model. Any other id leaves state
   * untouched and returns false, telling the caller the variable was not handled.
   */
  public override fun setVariable(variableId: Int, variable: Any?): Boolean  {
    var variableSet = true
    when (variableId) {
      1 -> {
        setViewModel(variable as BucketPanelViewModel?)
      }
      else -> {
        variableSet = false
      }
    }
    return variableSet
  }

  /**
   * Stores the view model and marks 0x1000, so the next pass re-reads every LiveData from the new
   * object and repoints the listeners. It then notifies property 1 and schedules a rebind. Null is
   * accepted: the next pass registers null in every slot and clears the click listeners.
   */
  public override fun setViewModel(viewModel: BucketPanelViewModel?): Unit {
    this.viewModel = viewModel
    synchronized(this) {
        mDirtyFlags = mDirtyFlags or 0x1000L
    }
    notifyPropertyChanged(1)
    super.requestRebind()
  }

  /**
   * Called when a registered LiveData changes. localFieldId is the slot number given to
   * updateLiveDataRegistration in executeBindings, so each slot here must match the slot used
   * there. An unknown slot returns false, meaning no rebind is requested.
   */
  public override fun onFieldChange(localFieldId: Int, observable: Any?, fieldId: Int): Boolean {
    when (localFieldId) {
      0 -> {
        return onChangeViewModelFirstToolTextEnabled(observable as MutableLiveData<Boolean>?, fieldId)
      }
      1 -> {
        return onChangeViewModelSecondToolTextEnabled(observable as MutableLiveData<Boolean>?, fieldId)
      }
      2 -> {
        return onChangeViewModelThirdToolTextEnabled(observable as MutableLiveData<Boolean>?, fieldId)
      }
      3 -> {
        return onChangeViewModelSelectedColor(
            observable as MutableLiveData<BucketPanelViewModel.TableColorPicker>?, fieldId)
      }
      4 -> {
        return onChangeViewModelColorPickerVisible(observable as MutableLiveData<Boolean>?, fieldId)
      }
      5 -> {
        return onChangeViewModelFourthToolTextEnabled(observable as MutableLiveData<Boolean>?, fieldId)
      }
      6 -> {
        return onChangeViewModelColorPanelEnabled(observable as MutableLiveData<Boolean>?, fieldId)
      }
      7 -> {
        return onChangeViewModelFifthToolTextEnabled(observable as MutableLiveData<Boolean>?, fieldId)
      }
      8 -> {
        return onChangeViewModelSizeControlVisibleEnabled(observable as MutableLiveData<Boolean>?,
            fieldId)
      }
      9 -> {
        return onChangeViewModelIndentEnabled(observable as MutableLiveData<Boolean>?, fieldId)
      }
      10 -> {
        return onChangeViewModelListEnabled(observable as MutableLiveData<Boolean>?, fieldId)
      }
      11 -> {
        return onChangeViewModelAlignEnabled(observable as MutableLiveData<Boolean>?, fieldId)
      }
    }
    return false
  }

  /**
   * Marks bit 0x1 for slot 0, which executeBindings fills from underlineEnabled. Only fieldId 0
   * counts as a change; any other id marks nothing and returns false. The handlers below follow
   * the same pattern, each with its own bit.
   */
  private fun onChangeViewModelFirstToolTextEnabled(ViewModelFirstToolTextEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 1 is filled from strikethroughEnabled and marks bit 0x2.
   */
  private fun onChangeViewModelSecondToolTextEnabled(ViewModelSecondToolTextEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x2L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 2 is filled from highlightEnabled and marks bit 0x4.
   */
  private fun onChangeViewModelThirdToolTextEnabled(ViewModelThirdToolTextEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x4L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 3 is filled from selectedColor and marks bit 0x8, which affects the fifth bucket's theme.
   */
  private fun onChangeViewModelSelectedColor(ViewModelSelectedColor: MutableLiveData<BucketPanelViewModel.TableColorPicker>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x8L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 4 is filled from colorPickerVisible and marks bit 0x10. Besides the fifth bucket's
   * activated state, it gates the enabled state of the third and fifth buckets, which is why masks
   * 0x3110 and 0x3210 include it.
   */
  private fun onChangeViewModelColorPickerVisible(ViewModelColorPickerVisible: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x10L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 5 is filled from italicEnabled and marks bit 0x20.
   */
  private fun onChangeViewModelFourthToolTextEnabled(ViewModelFourthToolTextEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x20L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 6 is filled from colorPanelEnabled and marks bit 0x40.
   */
  private fun onChangeViewModelColorPanelEnabled(ViewModelColorPanelEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x40L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 7 is filled from boldEnabled and marks bit 0x80.
   */
  private fun onChangeViewModelFifthToolTextEnabled(ViewModelFifthToolTextEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x80L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 8 is filled from fontEnabled and marks bit 0x100.
   */
  private fun onChangeViewModelSizeControlVisibleEnabled(ViewModelSizeControlVisibleEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x100L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 9 is filled from indentEnabled and marks bit 0x200.
   */
  private fun onChangeViewModelIndentEnabled(ViewModelIndentEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x200L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 10 is filled from listEnabled and marks bit 0x400.
   */
  private fun onChangeViewModelListEnabled(ViewModelListEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x400L
            }
        return true
      }
    }
    return false
  }

  /**
   * Slot 11 is filled from alignEnabled and marks bit 0x800.
   */
  private fun onChangeViewModelAlignEnabled(ViewModelAlignEnabled: MutableLiveData<Boolean>?,
      fieldId: Int): Boolean {
    when (fieldId) {
      0 -> {
        synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x800L
            }
        return true
      }
    }
    return false
  }

  /**
   * Runs one binding pass. Each read block is guarded by its own LiveData bit plus 0x1000 and
   * 0x2000. A single LiveData change therefore touches only its own views, while a new view model
   * or invalidateAll refreshes everything. A missing Boolean value unboxes to false.
   */
  public override fun executeBindings(): Unit {
    var dirtyFlags: Long = 0
    // Snapshots and clears the flags in one locked step. A change that arrives while views are
    // being written sets a fresh bit and causes another pass instead of being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags
        mDirtyFlags = 0
    }
    val viewModel: BucketPanelViewModel? = this.viewModel
    // These defaults stand for values from skipped blocks. Each write below is guarded by the mask
    // that produced its value, or by a derived bit set alongside it, so a default is not written
    // in place of a real value.
    var viewModelFirstToolTextEnabledGetValue: Boolean = false
    var viewModelSecondToolTextEnabledGetValue: Boolean = false
    var viewModelThirdToolTextEnabledGetValue: Boolean = false
    var viewModelFourthToolTextEnabledGetValue: Boolean = false
    var viewModelFifthToolTextEnabledGetValue: Boolean = false
    var viewModelColorPanelEnabledGetValue: Boolean = false
    var viewModelSizeControlVisibleEnabledGetValue: Boolean = false
    var viewModelIndentEnabledGetValue: Boolean = false
    var viewModelListEnabledGetValue: Boolean = false
    var viewModelAlignEnabledGetValue: Boolean = false
    var viewModelSelectedColor: LiveData<*>? = null
    var viewModelSelectedColorGetValue: BucketPanelViewModel.TableColorPicker? = null
    var viewModelColorPickerVisible: LiveData<*>? = null
    var javaLangBooleanViewModelColorPickerVisibleGetValue: Boolean? = null
    var viewModelColorPickerVisibleGetValue: Boolean = false
    var viewModelOnPaintBucketClick: OnPaintBucketClickImpl? = null
    var viewModelOnFirstToolClick: OnFirstToolClickImpl? = null
    var viewModelOnSecondToolClick: OnSecondToolClickImpl? = null
    var viewModelOnThirdToolClick: OnThirdToolClickImpl? = null
    var viewModelOnFourthToolClick: OnFourthToolClickImpl? = null
    // The derived bits from 0x4000 upward are only ORed into the local copy inside this block.
    // When this block is skipped, the derived sections further down are skipped too.
    if ((dirtyFlags and 0x3fffL) != 0L) {
        // Reads underlineEnabled into slot 0; its value becomes the fourth bucket's activated
        // state.
        if ((dirtyFlags and 0x3001L) != 0L) {
                var viewModelFirstToolTextEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.underlineEnabled
                    viewModelFirstToolTextEnabled = viewModel.underlineEnabled
                }
                // Replaces whatever slot 0 observed before, so after a view-model swap the old
                // LiveData no longer triggers rebinds. Passing null leaves the slot unobserved.
                updateLiveDataRegistration(0, viewModelFirstToolTextEnabled)
                // read safeUnbox(ViewModel.underlineEnabled.getValue())
                viewModelFirstToolTextEnabledGetValue = safeUnbox(viewModelFirstToolTextEnabled?.value as Boolean?)
        }
        // Reads strikethroughEnabled into slot 1; its value becomes the third bucket's activated
        // state.
        if ((dirtyFlags and 0x3002L) != 0L) {
                var viewModelSecondToolTextEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.strikethroughEnabled
                    viewModelSecondToolTextEnabled = viewModel.strikethroughEnabled
                }
                updateLiveDataRegistration(1, viewModelSecondToolTextEnabled)
                // read safeUnbox(ViewModel.strikethroughEnabled.getValue())
                viewModelSecondToolTextEnabledGetValue = safeUnbox(viewModelSecondToolTextEnabled?.value as Boolean?)
        }
        // Reads highlightEnabled into slot 2; its value becomes the first bucket's enabled state.
        if ((dirtyFlags and 0x3004L) != 0L) {
                var viewModelThirdToolTextEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.highlightEnabled
                    viewModelThirdToolTextEnabled = viewModel.highlightEnabled
                }
                updateLiveDataRegistration(2, viewModelThirdToolTextEnabled)
                // read safeUnbox(ViewModel.highlightEnabled.getValue())
                viewModelThirdToolTextEnabledGetValue = safeUnbox(viewModelThirdToolTextEnabled?.value as Boolean?)
        }
        // Reads selectedColor and colorPickerVisible together, because the fifth bucket's theme
        // write needs both; a change in either (0x8 or 0x10) refreshes the pair. The boxed
        // colorPickerVisible value is kept as a fallback for the derived section below.
        if ((dirtyFlags and 0x3018L) != 0L) {
                if (viewModel != null) {
                    // read ViewModel.selectedColor
                    viewModelSelectedColor = viewModel.selectedColor
                    // read ViewModel.colorPickerVisible
                    viewModelColorPickerVisible = viewModel.colorPickerVisible
                }
                updateLiveDataRegistration(3, viewModelSelectedColor)
                updateLiveDataRegistration(4, viewModelColorPickerVisible)
                // read ViewModel.selectedColor.getValue()
                viewModelSelectedColorGetValue = viewModelSelectedColor?.value as BucketPanelViewModel.TableColorPicker?
                // read ViewModel.colorPickerVisible.getValue()
                javaLangBooleanViewModelColorPickerVisibleGetValue = viewModelColorPickerVisible?.value as Boolean?
                // read safeUnbox(ViewModel.colorPickerVisible.getValue())
                viewModelColorPickerVisibleGetValue = safeUnbox(javaLangBooleanViewModelColorPickerVisibleGetValue)
        }
        // Each listener is created once and pointed at the current view model here. With a null
        // view model this block is skipped, the locals stay null, and the writes below remove the
        // click listeners.
        if ((dirtyFlags and 0x3000L) != 0L && viewModel != null) {
                // reuse the click listeners and point them at the current view model
                viewModelOnPaintBucketClick = mViewModelOnPaintBucketClick
                if (viewModelOnPaintBucketClick == null) {
                    viewModelOnPaintBucketClick = OnPaintBucketClickImpl()
                    mViewModelOnPaintBucketClick = viewModelOnPaintBucketClick
                }
                viewModelOnPaintBucketClick.value = viewModel
                viewModelOnFirstToolClick = mViewModelOnFirstToolClick
                if (viewModelOnFirstToolClick == null) {
                    viewModelOnFirstToolClick = OnFirstToolClickImpl()
                    mViewModelOnFirstToolClick = viewModelOnFirstToolClick
                }
                viewModelOnFirstToolClick.value = viewModel
                viewModelOnSecondToolClick = mViewModelOnSecondToolClick
                if (viewModelOnSecondToolClick == null) {
                    viewModelOnSecondToolClick = OnSecondToolClickImpl()
                    mViewModelOnSecondToolClick = viewModelOnSecondToolClick
                }
                viewModelOnSecondToolClick.value = viewModel
                viewModelOnThirdToolClick = mViewModelOnThirdToolClick
                if (viewModelOnThirdToolClick == null) {
                    viewModelOnThirdToolClick = OnThirdToolClickImpl()
                    mViewModelOnThirdToolClick = viewModelOnThirdToolClick
                }
                viewModelOnThirdToolClick.value = viewModel
                viewModelOnFourthToolClick = mViewModelOnFourthToolClick
                if (viewModelOnFourthToolClick == null) {
                    viewModelOnFourthToolClick = OnFourthToolClickImpl()
                    mViewModelOnFourthToolClick = viewModelOnFourthToolClick
                }
                viewModelOnFourthToolClick.value = viewModel
        }
        // Reads italicEnabled into slot 5; its value becomes the second bucket's activated state.
        if ((dirtyFlags and 0x3020L) != 0L) {
                var viewModelFourthToolTextEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.italicEnabled
                    viewModelFourthToolTextEnabled = viewModel.italicEnabled
                }
                updateLiveDataRegistration(5, viewModelFourthToolTextEnabled)
                // read safeUnbox(ViewModel.italicEnabled.getValue())
                viewModelFourthToolTextEnabledGetValue = safeUnbox(viewModelFourthToolTextEnabled?.value as Boolean?)
        }
        // The mask includes 0x8, so a color change alone re-evaluates colorPanelEnabled, which
        // gates whether the selected color's theme is applied.
        if ((dirtyFlags and 0x3048L) != 0L) {
                var viewModelColorPanelEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.colorPanelEnabled
                    viewModelColorPanelEnabled = viewModel.colorPanelEnabled
                }
                updateLiveDataRegistration(6, viewModelColorPanelEnabled)
                // read safeUnbox(ViewModel.colorPanelEnabled.getValue())
                viewModelColorPanelEnabledGetValue = safeUnbox(viewModelColorPanelEnabled?.value as Boolean?)
                // True adds 0x8000, so the selected color is fetched even when the 0x3018 block
                // did not run. Example: a change in slot 6 alone gives 0x40, which runs this block
                // but not the color block.
                if (viewModelColorPanelEnabledGetValue) {
                        dirtyFlags = dirtyFlags or 0x8000L
                }
                else {
                        dirtyFlags = dirtyFlags or 0x4000L
                }
        }
        // Reads boldEnabled into slot 7; its value becomes the first bucket's activated state.
        if ((dirtyFlags and 0x3080L) != 0L) {
                var viewModelFifthToolTextEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.boldEnabled
                    viewModelFifthToolTextEnabled = viewModel.boldEnabled
                }
                updateLiveDataRegistration(7, viewModelFifthToolTextEnabled)
                // read safeUnbox(ViewModel.boldEnabled.getValue())
                viewModelFifthToolTextEnabledGetValue = safeUnbox(viewModelFifthToolTextEnabled?.value as Boolean?)
        }
        // fontEnabled is combined with colorPickerVisible. The mask includes 0x10, so toggling the
        // picker alone recomputes the fifth bucket's enabled state.
        if ((dirtyFlags and 0x3110L) != 0L) {
                var viewModelSizeControlVisibleEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.fontEnabled
                    viewModelSizeControlVisibleEnabled = viewModel.fontEnabled
                }
                updateLiveDataRegistration(8, viewModelSizeControlVisibleEnabled)
                // read safeUnbox(ViewModel.fontEnabled.getValue())
                viewModelSizeControlVisibleEnabledGetValue = safeUnbox(viewModelSizeControlVisibleEnabled?.value as Boolean?)
                // True adds 0x20000, asking the derived section to fetch colorPickerVisible. When
                // fontEnabled is false, the combined result is false whatever the picker state.
                if (viewModelSizeControlVisibleEnabledGetValue) {
                        dirtyFlags = dirtyFlags or 0x20000L
                }
                else {
                        dirtyFlags = dirtyFlags or 0x10000L
                }
        }
        // Follows the same pattern for indentEnabled in slot 9. True adds 0x80000, and the result
        // feeds the third bucket's enabled state.
        if ((dirtyFlags and 0x3210L) != 0L) {
                var viewModelIndentEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.indentEnabled
                    viewModelIndentEnabled = viewModel.indentEnabled
                }
                updateLiveDataRegistration(9, viewModelIndentEnabled)
                // read safeUnbox(ViewModel.indentEnabled.getValue())
                viewModelIndentEnabledGetValue = safeUnbox(viewModelIndentEnabled?.value as Boolean?)
                if (viewModelIndentEnabledGetValue) {
                        dirtyFlags = dirtyFlags or 0x80000L
                }
                else {
                        dirtyFlags = dirtyFlags or 0x40000L
                }
        }
        // Reads listEnabled into slot 10; its value becomes the fourth bucket's enabled state.
        if ((dirtyFlags and 0x3400L) != 0L) {
                var viewModelListEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.listEnabled
                    viewModelListEnabled = viewModel.listEnabled
                }
                updateLiveDataRegistration(10, viewModelListEnabled)
                // read safeUnbox(ViewModel.listEnabled.getValue())
                viewModelListEnabledGetValue = safeUnbox(viewModelListEnabled?.value as Boolean?)
        }
        // Reads alignEnabled into slot 11; its value becomes the second bucket's enabled state.
        if ((dirtyFlags and 0x3800L) != 0L) {
                var viewModelAlignEnabled: LiveData<*>? = null
                if (viewModel != null) {
                    // read ViewModel.alignEnabled
                    viewModelAlignEnabled = viewModel.alignEnabled
                }
                updateLiveDataRegistration(11, viewModelAlignEnabled)
                // read safeUnbox(ViewModel.alignEnabled.getValue())
                viewModelAlignEnabledGetValue = safeUnbox(viewModelAlignEnabled?.value as Boolean?)
        }
    }
    // Reached only when colorPanelEnabled was read as true in this pass. Slot 3 is registered with
    // whatever the view model currently exposes, and the value is read only if that LiveData
    // exists.
    if ((dirtyFlags and 0x8000L) != 0L) {
        if (viewModel != null) {
            // read ViewModel.selectedColor
            viewModelSelectedColor = viewModel.selectedColor
        }
        updateLiveDataRegistration(3, viewModelSelectedColor)
        if (viewModelSelectedColor != null) {
            // read ViewModel.selectedColor.getValue()
            viewModelSelectedColorGetValue = viewModelSelectedColor.value as BucketPanelViewModel.TableColorPicker?
        }
    }
    // Stays false unless the derived section runs, which keeps both enabled results below false
    // whenever fontEnabled and indentEnabled are both false.
    var booleanViewModelColorPickerVisibleGetValueInverse: Boolean = false
    // 0xa0000 is 0x20000 or 0x80000, so this runs when fontEnabled or indentEnabled was true. If
    // the LiveData reference is null, the boxed value from the 0x3018 block is used instead; a
    // null value there unboxes to false, making the inverse true.
    if ((dirtyFlags and 0xa0000L) != 0L) {
        if (viewModel != null) {
            // read ViewModel.colorPickerVisible
            viewModelColorPickerVisible = viewModel.colorPickerVisible
        }
        updateLiveDataRegistration(4, viewModelColorPickerVisible)
        viewModelColorPickerVisibleGetValue = safeUnbox(
            if (viewModelColorPickerVisible != null) viewModelColorPickerVisible.value as Boolean?
            else javaLangBooleanViewModelColorPickerVisibleGetValue)
        // read !ViewModel.colorPickerVisible.getValue()
        booleanViewModelColorPickerVisibleGetValueInverse = !viewModelColorPickerVisibleGetValue
    }
    // the selected color is only applied while the color panel is enabled
    val viewModelColorPanelSelectedColor: BucketPanelViewModel.TableColorPicker? =
        if ((dirtyFlags and 0x3048L) != 0L && viewModelColorPanelEnabledGetValue) viewModelSelectedColorGetValue else null
    // The fifth bucket is enabled only when fontEnabled is true and the picker is hidden. Example:
    // fontEnabled true and picker visible set 0x20000, the inverse becomes false, and the result
    // is false.
    val viewModelSizeControlEnabled: Boolean = (dirtyFlags and 0x3110L) != 0L &&
        viewModelSizeControlVisibleEnabledGetValue && booleanViewModelColorPickerVisibleGetValueInverse
    // The third bucket is enabled only when indentEnabled is true and the color picker is hidden.
    val viewModelIndentEnabled: Boolean = (dirtyFlags and 0x3210L) != 0L &&
        viewModelIndentEnabledGetValue && booleanViewModelColorPickerVisibleGetValueInverse
    // The first bucket's enabled state follows highlightEnabled, while its activated look follows
    // boldEnabled further down. Views whose masks are clear keep their current state.
    if ((dirtyFlags and 0x3004L) != 0L) {
            firstBucket.isEnabled = viewModelThirdToolTextEnabledGetValue
    }
    // Wiring is: first bucket to bold, second to italic, third to strikethrough, fourth to
    // underline, fifth to the paint bucket. With no view model, the null locals clear each
    // listener.
    if ((dirtyFlags and 0x3000L) != 0L) {
            firstBucket.setOnClickListener(viewModelOnThirdToolClick)
            secondBucket.setOnClickListener(viewModelOnSecondToolClick)
            thirdBucket.setOnClickListener(viewModelOnFirstToolClick)
            fourthBucket.setOnClickListener(viewModelOnFourthToolClick)
            fifthBucket.setOnClickListener(viewModelOnPaintBucketClick)
    }
    if ((dirtyFlags and 0x3080L) != 0L) {
            // The first bucket's activated look follows boldEnabled.
            RichTextToolPanel.setViewActivated(firstBucket, viewModelFifthToolTextEnabledGetValue)
    }
    if ((dirtyFlags and 0x3800L) != 0L) {
            // The second bucket is enabled by alignEnabled; its activated look follows
            // italicEnabled below.
            secondBucket.isEnabled = viewModelAlignEnabledGetValue
    }
    if ((dirtyFlags and 0x3020L) != 0L) {
            RichTextToolPanel.setViewActivated(secondBucket, viewModelFourthToolTextEnabledGetValue)
    }
    if ((dirtyFlags and 0x3210L) != 0L) {
            // The third bucket is enabled by indentEnabled combined with the hidden picker; its
            // activated look follows strikethroughEnabled below.
            thirdBucket.isEnabled = viewModelIndentEnabled
    }
    if ((dirtyFlags and 0x3002L) != 0L) {
            RichTextToolPanel.setViewActivated(thirdBucket, viewModelSecondToolTextEnabledGetValue)
    }
    if ((dirtyFlags and 0x3400L) != 0L) {
            // The fourth bucket is enabled by listEnabled; its activated look follows
            // underlineEnabled below.
            fourthBucket.isEnabled = viewModelListEnabledGetValue
    }
    if ((dirtyFlags and 0x3001L) != 0L) {
            RichTextToolPanel.setViewActivated(fourthBucket, viewModelFirstToolTextEnabledGetValue)
    }
    if ((dirtyFlags and 0x3110L) != 0L) {
            fifthBucket.isEnabled = viewModelSizeControlEnabled
    }
    // While the panel is enabled, the selected color's theme wrapper is applied in mode 1. When
    // the panel is disabled or the color has no wrapper, nothing is applied and the previous theme
    // stays.
    if ((dirtyFlags and 0x3048L) != 0L) {
            val themeWrapper = viewModelColorPanelSelectedColor?.themeWrapper
            if (themeWrapper != null) {
                fifthBucket.applyThemeWrapper(themeWrapper, 1)
            }
    }
    // Runs after the 0x3048 write, so when both run the picker-dependent mode wins: mode 3 while
    // the picker is visible, mode 1 otherwise. The activated state mirrors picker visibility.
    if ((dirtyFlags and 0x3018L) != 0L) {
            fifthBucket.isActivated = viewModelColorPickerVisibleGetValue
            val themeWrapper = viewModelSelectedColorGetValue?.themeWrapper
            if (themeWrapper != null) {
                if (viewModelColorPickerVisibleGetValue) {
                    fifthBucket.applyThemeWrapper(themeWrapper, 3)
                } else {
                    fifthBucket.applyThemeWrapper(themeWrapper, 1)
                }
            }
    }
  }

  /**
   * Handles clicks on the fifth bucket. It calls the view model's paint-bucket listener if one is
   * set, then reports table-tool event 0 with the clicked view's context. value is assigned in
   * executeBindings before the listener is attached.
   */
  public class OnPaintBucketClickImpl(
    public var `value`: BucketPanelViewModel? = null,
  ) : View.OnClickListener {
    public override fun onClick(arg0: View): Unit {
      val viewModel = value!!
      viewModel.paintBucketListener?.onPaintBucketClick()
      // Runs even when no paint-bucket listener is registered.
      OplusTrackReporter.trackTableTool(0, arg0.context)
    }
  }

  /**
   * Toggles strikethrough through the view model, passing the clicked view; attached to the third
   * bucket.
   */
  public class OnFirstToolClickImpl(
    public var `value`: BucketPanelViewModel? = null,
  ) : View.OnClickListener {
    public override fun onClick(arg0: View): Unit {
      value!!.toggleStrikethrough(arg0)
    }
  }

  /**
   * Toggles italic through the view model; attached to the second bucket.
   */
  public class OnSecondToolClickImpl(
    public var `value`: BucketPanelViewModel? = null,
  ) : View.OnClickListener {
    public override fun onClick(arg0: View): Unit {
      value!!.toggleItalic(arg0)
    }
  }

  /**
   * Toggles bold through the view model; attached to the first bucket.
   */
  public class OnThirdToolClickImpl(
    public var `value`: BucketPanelViewModel? = null,
  ) : View.OnClickListener {
    public override fun onClick(arg0: View): Unit {
      value!!.toggleBold(arg0)
    }
  }

  /**
   * Toggles underline through the view model; attached to the fourth bucket.
   */
  public class OnFourthToolClickImpl(
    public var `value`: BucketPanelViewModel? = null,
  ) : View.OnClickListener {
    public override fun onClick(arg0: View): Unit {
      value!!.toggleUnderline(arg0)
    }
  }

  /**
   * Holds the id-to-slot map given to mapBindings, for views found by resource id rather than by
   * binding tag.
   */
  public companion object {
    public val sViewsWithIds: SparseIntArray = SparseIntArray()

    init {
      // Slot 7 receives the panel container and slot 6 the divider line that is passed to the
      // superclass.
      sViewsWithIds.put(R.id.table_toolbar_panel_container, 7)
      sViewsWithIds.put(R.id.table_divider_line, 6)
    }
  }
}
