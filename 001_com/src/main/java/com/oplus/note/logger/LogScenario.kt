package com.oplus.note.logger

/**
 * A logging scenario whose entries ScenarioLogManager also keeps in files: the files of one
 * scenario share logFilePrefix in logDirName, roll over at maxFileSize and are deleted after
 * retentionMillis.
 */
enum class LogScenario(
    val scenarioName: String,
    val logFilePrefix: String,
    val logDirName: String = "scenario_logs",
    val retentionMillis: Long = 7L * 24 * 60 * 60 * 1000,
    val maxFileSize: Long = 2L * 1024 * 1024,
) {
    CLOUDKIT("CLOUDKIT", "cloudkit"),
    OPS("OPS", "ops"),
    THIRDLOG("THIRDLOG", "thirdlog"),
    BR("BR", "br"),
    TSAVE("TSAVE", "tsave"),
    PSAVE("PSAVE", "psave"),
    PAINT("PAINT", "paint"),
}
