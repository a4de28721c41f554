/*
 * Declares LogBackend as a LogSink implementation with no members of its own.
 */
package watermelon

class LogBackend : LogSink
