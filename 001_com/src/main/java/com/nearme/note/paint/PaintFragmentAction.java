/*
 * Exposes two PaintFragment providers as Kotlin no-argument functions chosen by kind: 0 returns
 * provideAction, and any other kind returns provideAlternateAction, both for the fragment fixed at
 * construction.
 */
package com.nearme.note.paint;

import kotlin.jvm.functions.Function0;

public final class PaintFragmentAction
  implements Function0
{
  // Selects which action is invoked
  public final int kind;
  
  public final PaintFragment fragment;
  
  public PaintFragmentAction(PaintFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  
  @Override
  public final Object invoke() {
    int kind = this.kind;
    PaintFragment paintFragment = this.fragment;
    switch (kind) {
      case 0:
        return PaintFragment.provideAction(paintFragment);
      default:
        return PaintFragment.provideAlternateAction(paintFragment);
    } 
  }
}
