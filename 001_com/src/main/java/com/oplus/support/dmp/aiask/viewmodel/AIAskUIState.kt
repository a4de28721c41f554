/*
 * Enum of three UI states; declaration order fixes ordinals HIDE=0, HINT=1, QUERY=2.
 */
package com.oplus.support.dmp.aiask.viewmodel

enum class AIAskUIState {
    HIDE,

    HINT,

    QUERY
}
