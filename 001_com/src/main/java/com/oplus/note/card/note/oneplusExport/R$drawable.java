/*
 * Holds a generated drawable resource ID constant; the private constructor blocks instantiation.
 */
package com.oplus.note.card.note.oneplusExport;

public final class R$drawable {
   public static final int lock_card_logo = 2131232941;

   private R$drawable() {
   }
}
