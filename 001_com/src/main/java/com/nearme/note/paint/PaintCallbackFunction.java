/*
 * Serves two one-argument Kotlin callbacks on one Fragment, chosen by kind. Kind 0 casts the
 * fragment to HandPaintNoteFragment and passes an Integer to handleIntValue; any other kind casts
 * it to PaintFragment and passes a Boolean to onBooleanResult.
 */
package com.nearme.note.paint;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;

public final class PaintCallbackFunction
  implements Function1
{
  // Selects which callback is invoked
  public final int kind;
  
  public final Fragment fragment;
  
  public PaintCallbackFunction(int kind, Fragment fragment) {
    this.kind = kind;
    this.fragment = fragment;
  }
  
  @Override
  public final Object invoke(Object object) {
    int kind = this.kind;
    Fragment fragment = this.fragment;
    switch (kind) {
      case 0:
        return HandPaintNoteFragment.handleIntValue((HandPaintNoteFragment)fragment, (Integer)object);
      default:
        return PaintFragment.onBooleanResult((PaintFragment)fragment, (Boolean)object);
    } 
  }
}
