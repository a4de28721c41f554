/*
 * Holds one int resource attribute id, caps, in a final class with a private constructor so it
 * cannot be instantiated.
 */
package com.oplus.vfxsdk.naive;

public final class R$attr {
  public static final int caps = 2130968823;
  
  private R$attr() {}
}
