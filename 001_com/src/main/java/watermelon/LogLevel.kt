package watermelon

/** The level a Logger2 message is written at. */
typealias LogLevel = LogSink.Level
