/*
 * Exposes two HandPaintNoteFragment calls as Kotlin no-argument functions. Kind 0 returns what
 * getFlagValue gives for the fragment, and any other kind calls getFlagSnapshot only for its
 * effect and always yields Unit.
 */
package com.nearme.note.paint;

import kotlin.jvm.functions.Function0;

public final class HandPaintFlagSupplier
  implements Function0
{
  // Selects which supplier is invoked
  public final int kind;
  
  public final HandPaintNoteFragment fragment;
  
  public HandPaintFlagSupplier(HandPaintNoteFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  
  @Override
  public final Object invoke() {
    int kind = this.kind;
    HandPaintNoteFragment handPaintNoteFragment = this.fragment;
    switch (kind) {
      case 0:
        return HandPaintNoteFragment.getFlagValue(handPaintNoteFragment);
      default:
        HandPaintNoteFragment.getFlagSnapshot(handPaintNoteFragment);
        return kotlin.Unit.INSTANCE;
    } 
  }
}
