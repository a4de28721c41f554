/*
 * Enumerates six states of an AIGC operation: idle, error, new, prepare, executing and finish.
 */
package com.oplus.note.aigc.model

enum class AIGCState {
    STATE_IDLE,
    STATE_ERROR,
    STATE_NEW,
    STATE_PREPARE,
    STATE_EXECUTING,
    STATE_FINISH,
}
