/*
 * Models AI-ask states as a sealed hierarchy whose members hold a state value, either a plain int
 * or one of several code enums, plus an optional progress from 0 to 100. fromInt maps a raw int,
 * such as the one AIAskProxy.getAIAskState returns, to a state object by testing ranges in a fixed
 * order, with ExceptionState as the fallback. stateCode does the reverse by pulling the int out of
 * whatever the state holds. equals compares by class and code, but treats any two not-supported
 * codes as equal.
 */
package com.oplus.dmp.sdk.aiask

import androidx.annotation.IntRange
import androidx.annotation.Keep

/**
 * AI对话功能不同状态的基类
 */
@Keep
sealed class AIAskState<STATE, SUB : AIAskState<STATE, SUB>> (
    var state: STATE,
    @IntRange(from = 0, to = 100)
    var progress: Int? = null
) {

    companion object {
        @JvmStatic
        fun fromInt(stateCode: Int): AIAskState<*, *> {
            return when {
                // The exact NotSupportState match is tested before the extra not-supported range,
                // so that code resolves to the singleton.
                stateCode == NotSupportState.state -> {
                    NotSupportState
                }
                NotSupportExtraState.inNotSupportState(stateCode) -> {
                    // The !! assumes fromInt resolves every code the range check accepts;
                    // otherwise this throws NullPointerException.
                    NotSupportExtraState(NotSupportExtraState.fromInt(stateCode)!!)
                }
                PrepareState.inPrepareState(stateCode) -> {
                    PrepareState(PrepareState.fromInt(stateCode)!!)
                }
                RuntimeState.inRuntimeState(stateCode) -> {
                    RuntimeState(RuntimeState.fromInt(stateCode)!!)
                }
                stateCode == ReadyState.state -> {
                    ReadyState
                }
                else -> {
                    // Any code that no earlier check claims becomes an ExceptionState carrying the
                    // raw code.
                    ExceptionState(stateCode)
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AIAskState<*, *>)
            return false
        // Checked before the class test, so two different not-supported codes, or different
        // classes, still compare equal.
        if ((NotSupportExtraState.inNotSupportState(stateCode())
                        && NotSupportExtraState.inNotSupportState(other.stateCode()))) {
            return true
        }

        // Otherwise equality needs the same runtime class and the same code.
        return this::class.java == other::class.java && stateCode() == other.stateCode()
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    fun stateCode(): Int {
        return when {
            state is Int -> {
                state as Int
            }
            state is NotSupportExtraState.NotSupportStateEnum -> {
                (state as NotSupportExtraState.NotSupportStateEnum).code
            }
            state is PrepareState.PrepareStateEnum -> {
                (state as PrepareState.PrepareStateEnum).code
            }
            state is RuntimeState.RuntimeStateEnum -> {
                (state as RuntimeState.RuntimeStateEnum).code
            }
            else -> {
                // For any other state type, the code is that value's hashCode.
                state.hashCode()
            }
        }
    }
}
