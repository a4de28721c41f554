/*
 * Sets up per-scenario file logging and attaches it to existing loggers. `init` must run first: it
 * records the app's files directory as the log location and sets the global `enabled` switch.
 * `register` then builds a `ScenarioPersistentLog` and a `ScenarioFileLogger` for the scenario,
 * makes that logger the new head of the given logger's sink chain, and records it in
 * `enabledScenarios`. The map and the chain are changed together under `lock`, so two threads
 * registering the same scenario cannot both insert a sink.
 */
package com.oplus.note.logger

import android.content.Context
import com.oplus.note.logger.internal.ScenarioFileLogger
import com.oplus.note.logger.internal.ScenarioPersistentLog
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Scenario log manager
 * Responsible for initializing and managing
 */
internal object ScenarioLogManager {

    /**
     * Stays null until `init` runs; `register` passes it straight to `ScenarioPersistentLog`.
     */
    private var logDirectory: File? = null

    /**
     * Volatile so that a thread calling `register` sees the value set by `init` on another thread.
     */
    @Volatile
    private var enabled: Boolean = false

    // 已启用的场景日志
    private val enabledScenarios = ConcurrentHashMap<LogScenario, ScenarioFileLogger>()

    // 锁对象（用于细粒度同步）
    private val lock = Any()

    /**
     * Turns scenario logging on; the scenario log files go under the app's files directory.
     */
    @JvmStatic
    fun init(context: Context) {
        logDirectory = context.filesDir
        enabled = true
    }


    /**
     * 启用指定场景的日志收集
     * 幂等操作：重复调用无副作用
     *
     * @param scenario 日志场景
     */
    @JvmStatic
    fun register(scenario: LogScenario, logger: Logger2) {

        // 检查全局开关
        if (!enabled) {
            // Nothing is created or linked before `init`, so a call made too early is lost rather
            // than queued.
            NoteLoggers.untitledLogger.error("ScenarioLogManager", "ScenarioLogManager not initialized, call init() first")
            return
        }

        // 快速路径：已启用则直接返回
        if (enabledScenarios[scenario] != null) {
            // This unlocked check only skips work for the common case; the locked check below is
            // the one that decides.
            NoteLoggers.untitledLogger.w("ScenarioLogManager", "Scenario already enabled: ${scenario.scenarioName}")
            return
        }

        runCatching {
            // 创建持久化实例和 ScenarioFileLogger
            val persistentLog = ScenarioPersistentLog(logDirectory, scenario)
            // Both objects are built outside the lock to keep the critical section short; if
            // another thread wins the race they are simply discarded.
            val fileLogger = ScenarioFileLogger(scenario, persistentLog)

            // 细粒度同步：只锁定修改 enabledScenarios 和 logger sink chain 的部分
            synchronized(lock) {
                // 双重检查：防止并发调用
                if (enabledScenarios.containsKey(scenario)) {
                    NoteLoggers.untitledLogger.w("ScenarioLogManager", "Scenario already enabled by another thread: ${scenario.scenarioName}")
                    return
                }

                // 检查是否已经在 sink 链中
                val existingSink = logger.sinkHead as LogSink?
                if (existingSink is ScenarioFileLogger) {
                    // This checks the type, not the scenario, so a head that is any
                    // `ScenarioFileLogger` blocks the insert. For example, registering scenario B
                    // on a logger already headed by A's file logger returns here, and B is never
                    // recorded.
                    NoteLoggers.untitledLogger.w("ScenarioLogManager", "ScenarioFileLogger already in chain: ${scenario.scenarioName}")
                    return
                }

                // 将 ScenarioFileLogger 插入到 sink 链首
                logger.sinkHead = fileLogger
                // The previous head becomes `next`, so every sink that was already in the chain
                // still receives each message.
                fileLogger.next = existingSink

                // 记录启用状态
                enabledScenarios[scenario] = fileLogger
            }

            NoteLoggers.untitledLogger.i("ScenarioLogManager", "Enabled scenario logging: ${scenario.scenarioName}")
            // Written through the logger itself, so this line passes through the new file sink
            // first.
            logger.i("ScenarioLogManager", "Scenario logging started: ${scenario.scenarioName}")
        }.onFailure { e ->
            NoteLoggers.untitledLogger.error("ScenarioLogManager", "Failed to enable scenario: ${scenario.scenarioName}, ${e.message}")
        }
    }

}
