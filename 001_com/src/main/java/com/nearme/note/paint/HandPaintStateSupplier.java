/*
 * Exposes two HandPaintNoteFragment queries as Kotlin no-argument functions chosen by kind. Kind 0
 * returns getStateValue and any other kind returns getStateSnapshot, each applied to the fragment
 * fixed at construction.
 */
package com.nearme.note.paint;

import kotlin.jvm.functions.Function0;

public final class HandPaintStateSupplier
  implements Function0
{
  // Selects which supplier is invoked
  public final int kind;
  
  public final HandPaintNoteFragment fragment;
  
  public HandPaintStateSupplier(HandPaintNoteFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  
  @Override
  public final Object invoke() {
    int kind = this.kind;
    HandPaintNoteFragment handPaintNoteFragment = this.fragment;
    switch (kind) {
      case 0:
        return HandPaintNoteFragment.getStateValue(handPaintNoteFragment);
      default:
        return HandPaintNoteFragment.getStateSnapshot(handPaintNoteFragment);
    } 
  }
}
