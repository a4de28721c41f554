/*
 * Adapts java.util.logging.Logger to Android logcat. Messages at or above minLevel pass
 * isLoggable, but only INFO ones are written, with Log.i under the tag "pcc-sdk." plus the logger
 * name. addHandler discards any handler given to it.
 */
package com.oplus.omes.pcc.ssdk.util;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PccSdkLogger extends Logger {
    public Level minLevel = Level.ALL;
    public final String tag;

    public PccSdkLogger(String name) {
        super(name, null);
        this.tag = "pcc-sdk." + name;
    }

    public final void addHandler(Handler handler) {
    }

    public final void info(String message) {
        log(Level.INFO, message);
    }

    /**
     * OFF is refused even when minLevel is ALL. With minLevel WARNING (900), an INFO message (800)
     * is refused.
     */
    public final boolean isLoggable(Level level) {
        if (level.intValue() < this.minLevel.intValue() || level.intValue() == Level.OFF.intValue()) {
            return false;
        }
        return true;
    }

    public final void log(Level level, String message) {
        if (isLoggable(level)) {
            // Only INFO messages reach logcat
            if (level.intValue() == Level.INFO.intValue()) {
                Log.i(this.tag, message);
            }
        }
    }

    public final void setLevel(Level level) {
        this.minLevel = level;
    }

    public final void warning(String message) {
        log(Level.WARNING, message);
    }

    /**
     * A null message logs the throwable's message alone, and a null throwable logs the message
     * alone. Otherwise the throwable's message is appended to the message with no separator. If
     * both are null, throwable.getMessage() throws a NullPointerException.
     */
    public final void log(Level level, String message, Throwable throwable) {
        if (isLoggable(level)) {
            if (message == null || throwable == null) {
                if (message == null) {
                    message = throwable.getMessage();
                }
                log(level, message);
                return;
            }
            StringBuilder builder = new StringBuilder(message);
            builder.append(throwable.getMessage());
            log(level, builder.toString());
        }
    }
}
