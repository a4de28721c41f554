package watermelon

/**
 * Where a Logger2 writes; its levels, in the order Logger2 maps them to Android log priorities.
 */
interface LogSink {
    enum class Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR,
    }
}
