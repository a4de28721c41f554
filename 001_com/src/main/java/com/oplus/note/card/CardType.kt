/*
 * Two card kinds, assistant and seeding, with the same constant names as AgentType.
 */
package com.oplus.note.card

enum class CardType {
    ASSISTANT,
    SEEDING,
}
