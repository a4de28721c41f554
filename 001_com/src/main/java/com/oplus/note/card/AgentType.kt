/*
 * Two agent kinds, assistant and seeding, whose ordinals follow declaration order.
 */
package com.oplus.note.card

enum class AgentType {
    ASSISTANT,
    SEEDING
}
