/*
 * Wraps two PaintFragment queries as Kotlin no-argument functions: kind 0 returns queryValue for
 * the stored fragment, and any other kind returns queryAlternateValue for the same fragment.
 */
package com.nearme.note.paint;

import kotlin.jvm.functions.Function0;

public final class PaintFragmentQuery
  implements Function0
{
  // Selects which query is invoked
  public final int kind;
  
  public final PaintFragment fragment;
  
  public PaintFragmentQuery(PaintFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  
  @Override
  public final Object invoke() {
    int kind = this.kind;
    PaintFragment paintFragment = this.fragment;
    switch (kind) {
      case 0:
        return PaintFragment.queryValue(paintFragment);
      default:
        return PaintFragment.queryAlternateValue(paintFragment);
    } 
  }
}
