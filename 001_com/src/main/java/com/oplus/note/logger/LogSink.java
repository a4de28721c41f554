/*
 * One link in a chain of log sinks; a sink may pass entries on through next.
 */
package com.oplus.note.logger;

public abstract class LogSink {
    public LogSink next;

    public abstract void write(int level, String tag, String message);
}
