// Stand-in for the AI unit SDK's com.oplus.aiunit.vision.common.GameType: the game whose on-screen timer the OCR game-time
// detector reads, sent to the service under its alias.
package com.oplus.aiunit.vision.common

enum class GameType(val alias: String) {
    WZ("wz"),
}
