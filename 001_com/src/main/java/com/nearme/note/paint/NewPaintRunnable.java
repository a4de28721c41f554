/*
 * Posts one of two deferred updates as a Runnable. Each constructor fixes kind, so the target type
 * matches its branch: the NewPaintFragment constructor sets 0, which passes value to runWithValue,
 * and the FontsAdapter constructor sets 1, which notifies the adapter that the item at position
 * value changed.
 */
package com.nearme.note.paint;

import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.FontsAdapter;

public final class NewPaintRunnable
  implements Runnable
{
  // 0 runs on the paint fragment, 1 on the fonts adapter
  public final int kind;
  
  public final int value;
  
  public final Object target;
  
  public NewPaintRunnable(int value, NewPaintFragment target) {
    this.kind = 0;
    this.value = value;
    this.target = target;
  }
  
  @Override
  public final void run() {
    int kind=this.kind;
    int value=this.value;
    Object target=this.target;
    // default is listed first but is reached only by kind 1, since the two constructors set
    // nothing else and kind is final.
    switch (kind) {
      default:
        ((FontsAdapter) target).notifyItemChanged(value);
        return;
      case 0:
        NewPaintFragment.runWithValue(value,(NewPaintFragment)target);
        return;
    } 
  }
  
  public NewPaintRunnable(FontsAdapter target, int value){
    this.kind = 1;
    this.target = target;
    this.value = value;
  }
}
