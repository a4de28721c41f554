package com.bumptech.glide.load.engine.bitmap_recycle;

/**
 * The app's logger base, not a Glide class: it holds the head of the logger's chain of sinks.
 * AppInfoUtil.chain sets the head, and subclasses write each entry into it.
 */
public class LoggerBase {
    /** The first LogSink of the chain; null until the chain is built. */
    public Object sinkHead;

    /** Every logger passes 0; the value keeps no state. */
    public LoggerBase(int unused) {
    }
}
