package com.bumptech.glide.load.engine.bitmap_recycle;

/**
 * The app's logger base, not a Glide class: it holds the head of the logger's chain of sinks.
 * AppInfoUtil.chain sets the head, and subclasses write each entry into it.
 */
public class c {
    /** The first LogSink of the chain; null until the chain is built. */
    public Object a_5;

    /** Every logger passes 0; the value keeps no state. */
    public c(int unused) {
    }
}
