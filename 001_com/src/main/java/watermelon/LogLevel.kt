package watermelon

/**
 * The levels a [Logger2] logs at, in the order of their Android log priorities.
 */
enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
