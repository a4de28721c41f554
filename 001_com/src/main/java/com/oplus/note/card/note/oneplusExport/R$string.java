/*
 * Holds generated string resource ID constants; the private constructor blocks instantiation.
 */
package com.oplus.note.card.note.oneplusExport;

public final class R$string {
   public static final int note_2x2 = 2131952841;
   public static final int notebook_card = 2131953006;

   private R$string() {
   }
}
