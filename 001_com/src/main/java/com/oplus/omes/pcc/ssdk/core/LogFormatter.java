/*
 * Writes each log record as one line: the record time as yyyy-MM-dd HH:mm:ss in the default time
 * zone, the level text, the message and a newline.
 */
package com.oplus.omes.pcc.ssdk.core;

import java.text.SimpleDateFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class LogFormatter extends Formatter {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public LogFormatter() {
    }

    @Override
    public final String format(LogRecord record) {
        return this.dateFormat.format(record.getMillis()) + " " + record.getLevel().getName() + record.getLevel() + " " + record.getMessage() + "\n";
    }
}
