/*
 * Bundles a name with optional variadic values for passing compound arguments; the name-only
 * constructor leaves values null.
 */
package com.oplus.vfxsdk.naive.coe.engine;

import androidx.annotation.Keep;

/**
 * 用在需要向native传递复合参数的场景下
 */
@Keep
public class Message {

  private String name;
  private Object[] values;

  public Message(String name) {
    this.name = name;
  }

  public Message(String name, Object... values) {
    this.name = name;
    this.values = values;
  }
}
