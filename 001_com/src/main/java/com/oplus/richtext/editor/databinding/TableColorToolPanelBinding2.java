/*
 * Binds a table color tool panel layout to TableColorToolPanelViewModel. Ten radio buttons each
 * show one color's activated state and report clicks back as a color-name string. The constructor
 * maps the layout's views into an indexed array, hands them to the superclass fields and creates
 * one IndexedClickListener per color; each listener carries a source id that onItemClick switches
 * on. setViewModel, invalidateAll and onFieldChange set bits in dirtyFlags under the object lock,
 * and executeBindings snapshots and clears those bits, re-reads only the affected LiveData and
 * pushes each value to its button. Until a view model is set, clicks are dropped and every button
 * gets a false state.
 */
package com.oplus.richtext.editor.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.oplus.richtext.editor.R;
import com.oplus.richtext.editor.TableColorToolPanelViewModel;
import com.oplus.richtext.editor.generated.callback.IndexedClickListener;
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel;

 public final class TableColorToolPanelBinding2 extends TableColorToolPanelBinding implements IndexedClickListener.IndexedClickCallback{

     /**
      * Maps view ids to fixed slots in the array that mapBindings fills: table_style_text goes to
      * slot 11 and close_btn to slot 12. The constructor uses slots 0 to 10 for the panel and the
      * ten radios.
      */
     @Nullable
     public static final SparseIntArray viewIdIndexMap;
     /**
      * One listener per color, each built in the constructor with the source id that onItemClick
      * turns into that color's name. For example, darkBlueCallback carries id 3, which becomes
      * dark_blue.
      */
     @Nullable
     public final IndexedClickListener lightBlueCallback;
     @Nullable
     public final IndexedClickListener darkGreenCallback;
     @Nullable
     public final IndexedClickListener lightGreenCallback;
     @Nullable
     public final IndexedClickListener darkGreyCallback;
     @Nullable
     public final IndexedClickListener darkRedCallback;
     @Nullable
     public final IndexedClickListener lightGreyCallback;
     @Nullable
     public final IndexedClickListener lightOrangeCallback;
     @Nullable
     public final IndexedClickListener darkOrangeCallback;
     @Nullable
     public final IndexedClickListener lightRedCallback;
     @Nullable
     public final IndexedClickListener darkBlueCallback;
     // Bits 0-9: live data changes, 0x400: view model changed, 0x800: full rebind
     public long dirtyFlags = -1L;

     static {
         viewIdIndexMap = new SparseIntArray();
         viewIdIndexMap.put( R.id.table_style_text, 11 );
         viewIdIndexMap.put( R.id.close_btn, 12 );
     }

     public TableColorToolPanelBinding2( @NonNull View root , @Nullable DataBindingComponent bindingComponent ) {
         // mapBindings walks the root view and fills a 13-slot array with the views this binding
         // needs, placing the id-based ones through viewIdIndexMap.
         this( bindingComponent , root ,
                 ViewDataBinding.mapBindings( bindingComponent , root , 13 , null , viewIdIndexMap ) );
     }

     private TableColorToolPanelBinding2( @Nullable DataBindingComponent bindingComponent , @NonNull View root , Object[] bindings ) {
         // The casts fix which array slot feeds each superclass field. Slot 12 must hold the close
         // button ImageView and slots 1 to 10 the radios, so any change to the layout or to
         // viewIdIndexMap requires changing these indices too.
         super( bindingComponent , root ,
                 (ImageView) bindings[12] ,
                 (RadioButton) bindings[3] ,
                 (RadioButton) bindings[4] ,
                 (RadioButton) bindings[5] ,
                 (RadioButton) bindings[8] ,
                 (RadioButton) bindings[9] ,
                 (RadioButton) bindings[10] ,
                 (RadioButton) bindings[7] ,
                 (RadioButton) bindings[1] ,
                 (RadioButton) bindings[2] ,
                 (RadioButton) bindings[6] );
         // Resets each mapped view's tag to null, including the panel in slot 0, once the views
         // are held in fields.
         this.colorRadio1.setTag( null );
         this.colorRadio2.setTag( null );
         this.colorRadio3.setTag( null );
         this.colorRadio4.setTag( null );
         this.colorRadio5.setTag( null );
         this.colorRadio6.setTag( null );
         this.colorRadio7.setTag( null );
         this.colorRadio8.setTag( null );
         this.colorRadio9.setTag( null );
         this.colorRadio10.setTag( null );
         ((TableColorToolPanel) bindings[0]).setTag( null );
         // Records this binding on the root view so the binding can later be found from that view.
         this.setRootTag( root );
         // Source ids 1 to 10 each appear exactly once across the ten listeners, and onItemClick
         // relies on that one-to-one pairing.
         this.lightBlueCallback = new IndexedClickListener( this , 8 );
         this.darkGreenCallback = new IndexedClickListener( this , 4 );
         this.lightGreenCallback = new IndexedClickListener( this , 9 );
         this.darkGreyCallback = new IndexedClickListener( this , 5 );
         this.darkRedCallback = new IndexedClickListener( this , 2 );
         this.lightGreyCallback = new IndexedClickListener( this , 10 );
         this.lightOrangeCallback = new IndexedClickListener( this , 6 );
         this.darkOrangeCallback = new IndexedClickListener( this , 1 );
         this.lightRedCallback = new IndexedClickListener( this , 7 );
         this.darkBlueCallback = new IndexedClickListener( this , 3 );
         // invalidateAll replaces the initial -1 with the full-rebind bit, so the first
         // executeBindings pass attaches the click listeners and reads every state.
         this.invalidateAll();
     }

     /**
      * Receives clicks from every listener created above, turns the source id into a color name
      * and passes it to onColorTypeClicked; with no view model the click is ignored. For example,
      * colorRadio1's listener is darkBlueCallback with id 3, so tapping it sends dark_blue.
      */
     @Override
     public final void onItemClick( int sourceId , View callbackArg_0 ) {
         TableColorToolPanelViewModel viewModel;
         String colorType;
         switch (sourceId) {
             case 8: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "light_blue";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             case 9: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "light_green";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             case 10: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "light_grey";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             case 4: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "dark_green";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             case 5: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "dark_grey";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             case 6: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "light_orange";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             case 7: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "light_red";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             case 1: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "dark_orange";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             case 2: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "dark_red";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             case 3: {
                 viewModel = this.mViewModel;
                 if(viewModel != null) {
                     colorType = "dark_blue";
                     viewModel.onColorTypeClicked(colorType);
                     return;
                 }
                 return;
             }
             // The listeners of this class only produce ids 1 to 10, so any other id is ignored.
             default: {
                 return;
             }
         }
     }

     /**
      * Stores the model first, then sets bit 1024. Every LiveData block in executeBindings
      * includes that bit, so all ten states are re-read from the new model.
      * notifyPropertyChanged(1) uses the same variable id that setVariable accepts.
      */
     @Override
     public final void setViewModel( @Nullable TableColorToolPanelViewModel viewModel ) {
         this.mViewModel = viewModel;
         synchronized (this) {
             this.dirtyFlags = this.dirtyFlags | 1024;
         }
         this.notifyPropertyChanged( 1 );
         super.requestRebind();
         return;
     }

     /**
      * The mask for each color is its own LiveData bit plus 1024 and 2048. A single LiveData
      * change therefore touches one button, while a new model or a full rebind touches all ten.
      */
     @Override
     public final void executeBindings() {
         long dirtyFlags;
         // Because the flags are read and zeroed under the lock, a change that arrives during this
         // pass sets new bits and leads to another pass rather than being lost.
         synchronized (this) {
             dirtyFlags = this.dirtyFlags;
             this.dirtyFlags = 0;
         }
         TableColorToolPanelViewModel viewModel = this.mViewModel;
         // Each boolean defaults to false, which is also the result when the view model is null or
         // a LiveData value is null.
         boolean colorLabelChecked = false;
         boolean colorThemeNameChecked = false;
         boolean isColorSelectedStateChecked = false;
         boolean colorHexChecked = false;
         boolean isTransparentColorChecked = false;
         boolean colorPickerVisibleChecked = false;
         boolean isCustomColorChecked = false;
         boolean isDarkColorSelectedChecked = false;
         boolean isDefaultColorChecked = false;
         boolean colorStyleNameChecked = false;
         // 4095 covers bits 0 to 11; when none of them is set, the whole read phase is skipped.
         if(((dirtyFlags & 4095)) != 0) {
             if(((dirtyFlags & 3073)) != 0) {
                 // Example: LiveData slot 0 changes and onFieldChange sets bit 1. Then 3073 = 2048
                 // + 1024 + 1 matches, so isDarkGreyActivated is re-read and later applied to
                 // colorRadio3. A null model yields a null LiveData, which safeUnbox turns into
                 // false.
                 LiveData<Boolean> colorLabel = viewModel == null ? null : viewModel.isDarkGreyActivated();
                 // Registering under local field slot 0 makes later changes of this LiveData
                 // arrive at onFieldChange with localFieldId 0. Each of the ten reads uses its own
                 // slot, from 0 to 9.
                 this.updateLiveDataRegistration(0, colorLabel);
                 colorLabelChecked = ViewDataBinding.safeUnbox(colorLabel == null ? null : colorLabel.getValue());
             }

             if(((dirtyFlags & 3074)) != 0) {
                 LiveData<Boolean> colorThemeName = viewModel == null ? null : viewModel.isLightGreyActivated();
                 this.updateLiveDataRegistration(1, colorThemeName);
                 colorThemeNameChecked = ViewDataBinding.safeUnbox(colorThemeName == null ? null : colorThemeName.getValue());
             }

             if(((dirtyFlags & 3076)) != 0) {
                 LiveData<Boolean> isColorSelectedState = viewModel == null ? null : viewModel.isLightRedActivated();
                 this.updateLiveDataRegistration(2, isColorSelectedState);
                 isColorSelectedStateChecked = ViewDataBinding.safeUnbox(isColorSelectedState == null ? null : isColorSelectedState.getValue());
             }

             if(((dirtyFlags & 3080)) != 0) {
                 LiveData<Boolean> colorHex = viewModel == null ? null : viewModel.isLightOrangeActivated();
                 this.updateLiveDataRegistration(3, colorHex);
                 colorHexChecked = ViewDataBinding.safeUnbox(colorHex == null ? null : colorHex.getValue());
             }

             if(((dirtyFlags & 3088)) != 0) {
                 LiveData<Boolean> isTransparentColor = viewModel == null ? null : viewModel.isDarkBlueActivated();
                 this.updateLiveDataRegistration(4, isTransparentColor);
                 isTransparentColorChecked = ViewDataBinding.safeUnbox(isTransparentColor == null ? null : isTransparentColor.getValue());
             }

             if(((dirtyFlags & 3104)) != 0) {
                 LiveData<Boolean> colorPickerVisible = viewModel == null ? null : viewModel.isLightBlueActivated();
                 this.updateLiveDataRegistration(5, colorPickerVisible);
                 colorPickerVisibleChecked = ViewDataBinding.safeUnbox(colorPickerVisible == null ? null : colorPickerVisible.getValue());
             }

             if(((dirtyFlags & 3136)) != 0) {
                 LiveData<Boolean> isCustomColor = viewModel == null ? null : viewModel.isDarkGreenActivated();
                 this.updateLiveDataRegistration(6, isCustomColor);
                 isCustomColorChecked = ViewDataBinding.safeUnbox(isCustomColor == null ? null : isCustomColor.getValue());
             }

             if(((dirtyFlags & 3200)) != 0) {
                 LiveData<Boolean> isDarkColorSelected = viewModel == null ? null : viewModel.isDarkOrangeActivated();
                 this.updateLiveDataRegistration(7, isDarkColorSelected);
                 isDarkColorSelectedChecked = ViewDataBinding.safeUnbox(isDarkColorSelected == null ? null : isDarkColorSelected.getValue());
             }

             if(((dirtyFlags & 3328)) != 0) {
                 LiveData<Boolean> isDefaultColor = viewModel == null ? null : viewModel.isDarkRedActivated();
                 this.updateLiveDataRegistration(8, isDefaultColor);
                 isDefaultColorChecked = ViewDataBinding.safeUnbox(isDefaultColor == null ? null : isDefaultColor.getValue());
             }

             if(((dirtyFlags & 3584)) != 0) {
                 LiveData<Boolean> colorStyleName = viewModel == null ? null : viewModel.isLightGreenActivated();
                 this.updateLiveDataRegistration(9, colorStyleName);
                 colorStyleNameChecked = ViewDataBinding.safeUnbox(colorStyleName == null ? null : colorStyleName.getValue());
             }
         }

         // Bit 2048 is set only by invalidateAll and by the initial -1 value, so listeners are
         // attached on a full rebind. Since the listeners are final, attaching them once is
         // enough.
         if(((dirtyFlags & 2048)) != 0) {
             // Each radio's listener and its state below refer to the same color. For example,
             // colorRadio1 gets darkBlueCallback and the isDarkBlueActivated value (mask 3088,
             // slot 4).
             this.colorRadio1.setOnClickListener(this.darkBlueCallback);
             this.colorRadio2.setOnClickListener(this.darkGreenCallback);
             this.colorRadio3.setOnClickListener(this.darkGreyCallback);
             this.colorRadio4.setOnClickListener(this.lightBlueCallback);
             this.colorRadio5.setOnClickListener(this.lightGreenCallback);
             this.colorRadio6.setOnClickListener(this.lightGreyCallback);
             this.colorRadio7.setOnClickListener(this.lightRedCallback);
             this.colorRadio8.setOnClickListener(this.darkOrangeCallback);
             this.colorRadio9.setOnClickListener(this.darkRedCallback);
             this.colorRadio10.setOnClickListener(this.lightOrangeCallback);
         }


         // Each write uses the same mask as the read that produced its boolean, so a button is
         // updated only when its value was re-read in this pass and never receives an untouched
         // default.
         if(((dirtyFlags & 3088)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio1, isTransparentColorChecked, true);
         }

         if(((dirtyFlags & 3136)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio2, isCustomColorChecked, true);
         }

         if(((dirtyFlags & 3073)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio3, colorLabelChecked, true);
         }

         if(((dirtyFlags & 3104)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio4, colorPickerVisibleChecked, true);
         }

         if(((dirtyFlags & 3584)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio5, colorStyleNameChecked, true);
         }

         if(((dirtyFlags & 3074)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio6, colorThemeNameChecked, true);
         }

         if(((dirtyFlags & 3076)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio7, isColorSelectedStateChecked, true);
         }

         if(((dirtyFlags & 3200)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio8, isDarkColorSelectedChecked, true);
         }

         if(((dirtyFlags & 3328)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio9, isDefaultColorChecked, true);
         }

         if(((dirtyFlags & 3080)) != 0) {
             TableColorToolPanelViewModel.setColorButtonState(this.colorRadio10, colorHexChecked, true);
         }

     }

     /**
      * Reports pending work while any dirty bit is set, including the initial -1 before the first
      * pass.
      */
     @Override
     public final boolean hasPendingBindings() {
         synchronized (this) {
             if(this.dirtyFlags == 0) {
                 return false;
             }
         }
         return true;
     }

     /**
      * Replaces all flags with the full-rebind bit alone. Since every mask includes 2048, the next
      * pass re-reads all ten states and reattaches the listeners.
      */
     @Override
     public final void invalidateAll() {
         synchronized (this) {
             this.dirtyFlags = 2048;
         }
         super.requestRebind();
         return;
     }

     /**
      * Called for a registered LiveData slot. It sets that slot's bit, which is 1 shifted left by
      * localFieldId (slot 9 sets 512), and returns true so the base class schedules a rebind. A
      * fieldId other than 0, or a slot outside 0 to 9, leaves the flags unchanged and returns
      * false.
      */
     @Override
     public final boolean onFieldChange( int localFieldId , Object object , int fieldId ) {
         boolean v2 = true;
         switch (localFieldId) {
             case 0: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 1;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             case 1: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 2;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             case 2: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 4;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             case 3: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 8;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             case 4: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 16;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             case 5: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 32;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             case 6: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 64;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             case 7: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 128;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             case 8: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 256;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             case 9: {
                 if(fieldId == 0) {
                     synchronized (this) {
                         this.dirtyFlags = this.dirtyFlags | 512;
                     }
                 }
                 else {
                     v2 = false;
                 }

                 return v2;
             }
             default: {
                 return false;
             }
         }
     }

     /**
      * Accepts only variable id 1, the view model. Any other id returns false, which tells the
      * caller this layout has no such variable.
      */
     @Override
     public final boolean setVariable( int variableId , @Nullable Object object ) {
         boolean v1 = true;
         if(1 == variableId) {
             this.setViewModel(((TableColorToolPanelViewModel)object));
         }
         else {
             v1 = false;
         }

         return v1;
     }
 }
