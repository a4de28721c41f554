/*
 * Adapts a HandPaintNoteFragment to a one-argument Kotlin function. Kind 0 treats the argument as
 * a Function1 and forwards it to acceptCallback, and any other kind treats it as an ArrayList for
 * handleItemList. The static method's result is returned as is.
 */
package com.nearme.note.paint;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class HandPaintCallback
  implements Function1
{
  // Selects which callback is invoked
  public final int kind;
  
  public final HandPaintNoteFragment fragment;
  
  public HandPaintCallback(HandPaintNoteFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  
  @Override
  public final Object invoke(Object object) {
    int kind = this.kind;
    HandPaintNoteFragment handPaintNoteFragment = this.fragment;
    switch (kind) {
      case 0:
        return HandPaintNoteFragment.acceptCallback(handPaintNoteFragment, (Function1)object);
      default:
        return HandPaintNoteFragment.handleItemList(handPaintNoteFragment, (ArrayList)object);
    } 
  }
}
