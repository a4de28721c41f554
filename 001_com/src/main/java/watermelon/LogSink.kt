package watermelon

/**
 * Where a [Logger2] sends its lines; [LogBackend] writes them to the Android log.
 */
interface LogSink
