/*
 * Turns two PaintFragment suppliers into Kotlin no-argument functions: kind 0 returns supplyValue,
 * and any other kind returns supplyAlternateValue, each called with the fragment given at
 * construction.
 */
package com.nearme.note.paint;

import kotlin.jvm.functions.Function0;

public final class PaintFragmentSupplier
  implements Function0
{
  // Selects which supplier is invoked
  public final int kind;
  
  public final PaintFragment fragment;
  
  public PaintFragmentSupplier(PaintFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  
  @Override
  public final Object invoke() {
    int kind = this.kind;
    PaintFragment paintFragment = this.fragment;
    switch (kind) {
      case 0:
        return PaintFragment.supplyValue(paintFragment);
      default:
        return PaintFragment.supplyAlternateValue(paintFragment);
    } 
  }
}
