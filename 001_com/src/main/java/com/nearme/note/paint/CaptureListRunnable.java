/*
 * Wraps one deferred call as a Runnable, chosen by kind: 0 hands value to
 * HandPaintNoteFragment.runWithOffset, and any other kind scrolls a ListView by value through
 * CaptureScreenUtils.scrollListBy.
 */
package com.nearme.note.paint;

import android.widget.ListView;

import com.nearme.note.util.CaptureScreenUtils;

public final class CaptureListRunnable
  implements Runnable
{
  // Selects which action runs
  public final int kind;
  
  public final Object target;
  
  public final int value;
  
  public CaptureListRunnable(int value, int kind, Object target) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }
  
  @Override
  public final void run() {
    int kind = this.kind;
    int value = this.value;
    Object target = this.target;
    // The target is cast only here, so a target that does not match kind fails with
    // ClassCastException when run, not when built.
    switch (kind) {
      case 0:
        HandPaintNoteFragment.runWithOffset((HandPaintNoteFragment)target, value);
        return;
      default:
        CaptureScreenUtils.scrollListBy((ListView)target, value);
        return;
    } 
  }
}
