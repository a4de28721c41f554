/*
 * Holds a generated XML resource ID constant; the private constructor blocks instantiation.
 */
package com.oplus.note.card.note.oneplusExport;

public final class R$xml {
   public static final int lock_screen_card = 2132148227;

   private R$xml() {
   }
}
