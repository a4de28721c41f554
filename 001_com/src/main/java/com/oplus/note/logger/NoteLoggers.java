/*
 * Builds the app's shared loggers once, at class initialization, each from a new Logger2 (or
 * LogRecord2) and an ordered list of sinks passed to AppInfoUtil.chain. Each list starts with a
 * PropertyGatedLogSink and ends with a LogcatSink. The boolean given to the gate decides whether
 * that logger can emit below version code 29. The many extra fields are aliases that hold the same
 * instances, so changing how a logger is built changes every alias that points to it.
 */
package com.oplus.note.logger;

import com.heytap.baselib.database.AppInfoUtil;
import com.oplus.note.logger.internal.DefaultLogSink;
import com.oplus.note.logger.internal.ExecutorLogSink;
import com.oplus.note.logger.internal.IntervalLogSink;
import com.oplus.note.logger.internal.LogRecord2;
import com.oplus.note.logger.internal.LogcatSink;
import com.oplus.note.logger.internal.PropertyGatedLogSink;

public final class NoteLoggers {
    /**
     * A gate built with true lets entries at or above the property-derived level pass on older
     * versions. For example, with logLevel 5 a warning passes and a debug entry is dropped.
     */
    public static final Logger2 speechRecognizedLogger = (Logger2) AppInfoUtil.chain(new Logger2("SpeechRecognized"),
            new PropertyGatedLogSink(true), new LogcatSink());
    /**
     * Only the default chain adds an executor hop, DefaultLogSink and the 5 ms interval pacer
     * ahead of logcat. Its gate is built with false, so below version code 29 it drops every
     * entry.
     */
    public static final Logger2 defaultLogger = (Logger2) AppInfoUtil.chain(new Logger2(), new PropertyGatedLogSink(false),
            new ExecutorLogSink(), new DefaultLogSink(), new IntervalLogSink(), new LogcatSink());
    /**
     * Also gated with false, so this logger is silent below version code 29.
     */
    public static final Logger2 notesCloudLogger = (Logger2) AppInfoUtil.chain(new Logger2("NotesCloud"),
            new PropertyGatedLogSink(false), new LogcatSink());
    public static final Logger2 notesMigrationLogger = (Logger2) AppInfoUtil.chain(new Logger2("NotesMigration"),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 redNoteMigrationLogger = (Logger2) AppInfoUtil.chain(new Logger2("RedNoteMigration"),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 notesLogger = (Logger2) AppInfoUtil.chain(new Logger2("Notes"),
            new PropertyGatedLogSink(true), new LogcatSink());
    /**
     * Has no tag, so sub-tags reach logcat without a prefix; the guide player error listeners log
     * through this one.
     */
    public static final Logger2 untitledLogger = (Logger2) AppInfoUtil.chain(new Logger2(),
            new PropertyGatedLogSink(true), new LogcatSink());
    /**
     * A LogRecord2 rather than a Logger2, gated with false like the default chain.
     */
    public static final LogRecord2 intervalLogger = (LogRecord2) AppInfoUtil.chain(new LogRecord2(),
            new PropertyGatedLogSink(false), new LogcatSink());
    public static final Logger2 fallbackLogger = (Logger2) AppInfoUtil.chain(new Logger2(),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 cloudKitLogger = (Logger2) AppInfoUtil.chain(new Logger2("Notes.CLOUDKIT"),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 opsLogger = (Logger2) AppInfoUtil.chain(new Logger2("Notes.OPS"),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 thirdLogLogger = (Logger2) AppInfoUtil.chain(new Logger2("Notes.THIRDLOG"),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 brLogger = (Logger2) AppInfoUtil.chain(new Logger2("Notes.BR"),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 networkLogger = (Logger2) AppInfoUtil.chain(new Logger2("Notes.Network"),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 tSaveLogger = (Logger2) AppInfoUtil.chain(new Logger2("Notes.TSAVE"),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 pSaveLogger = (Logger2) AppInfoUtil.chain(new Logger2("Notes.PSAVE"),
            new PropertyGatedLogSink(true), new LogcatSink());
    public static final Logger2 paintLogger = (Logger2) AppInfoUtil.chain(new Logger2("Notes.PAINT"),
            new PropertyGatedLogSink(true), new LogcatSink());
    /**
     * Static fields initialize in textual order, so each alias must stay below the logger it
     * copies, or it will read null or fail to compile.
     */
    public static final Logger2 logger = defaultLogger;
    public static final Logger2 DEFAULT = defaultLogger;
    public static final Logger2 basic = defaultLogger;
    public static final Logger2 common = defaultLogger;
    public static final Logger2 COMMON = defaultLogger;
    public static final Logger2 standard = defaultLogger;
    public static final Logger2 debug = defaultLogger;
    public static final Logger2 mainLogger = defaultLogger;
    public static final Logger2 auxLogger = defaultLogger;
    public static final Logger2 uiLogger = defaultLogger;
    public static final Logger2 statisticsLogger = defaultLogger;
    public static final Logger2 secondary = defaultLogger;
    public static final Logger2 instance = defaultLogger;
    public static final Logger2 general = defaultLogger;
    public static final Logger2 commonLogger = defaultLogger;
    public static final Logger2 appLogger = defaultLogger;
    public static final Logger2 generalLogger = defaultLogger;
    public static final Logger2 uncommonLogger = defaultLogger;
    public static final Logger2 BASIC = defaultLogger;
    public static final Logger2 basicLogger = defaultLogger;
    public static final Logger2 noteLogger = defaultLogger;
    public static final Logger2 debugLogger = defaultLogger;
    public static final Logger2 warnLogger = defaultLogger;
    public static final Logger2 detailLogger = defaultLogger;
    public static final Logger2 featureLogger = defaultLogger;
    public static final Logger2 textAiLogger = defaultLogger;
    public static final Logger2 uploadLogger = defaultLogger;
    public static final Logger2 jsLogger = defaultLogger;
    public static final Logger2 error = defaultLogger;
    public static final Logger2 INSTANCE = defaultLogger;
    /**
     * These aliases share the untitled logger, so they log without a tag prefix.
     */
    public static final Logger2 untitledInstance = untitledLogger;
    public static final Logger2 untitledLog = untitledLogger;
    /**
     * Short aliases for tagged loggers; for example, network writes under the "Notes.Network"
     * prefix.
     */
    public static final Logger2 SPEECH = speechRecognizedLogger;
    public static final Logger2 network = networkLogger;
    public static final Logger2 migrate = notesMigrationLogger;
    public static final Logger2 SUMMARY_DETAIL_LOGGER = thirdLogLogger;

    /**
     * Returns the shared instance, not a new logger.
     */
    public static Logger2 getLogger() {
        return defaultLogger;
    }

    public static Logger2 getUntitledLogger() {
        return untitledLogger;
    }

    /**
     * The static helpers share defaultLogger's gate, so below version code 29 they write nothing.
     */
    public static void log(int level, String subTag, String message) {
        defaultLogger.log(level, subTag, message);
    }

    public static void d(String subTag, String message) {
        defaultLogger.d(subTag, message);
    }

    public static void w(String subTag, String message) {
        defaultLogger.w(subTag, message);
    }

    public static void e(String subTag, String message) {
        defaultLogger.e(subTag, message);
    }

    /**
     * Appends the stack trace to the message as a single error entry.
     */
    public static void e(String subTag, String message, Throwable throwable) {
        defaultLogger.errorWithThrowable(subTag, message, throwable);
    }
}
