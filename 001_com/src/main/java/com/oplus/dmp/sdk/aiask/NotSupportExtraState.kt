/*
 * Wraps a not-supported reason as an enum and maps raw Int codes back to it. fromInt looks codes
 * up in notSupportStateMap, which is built once from the entries, while inNotSupportState scans
 * the entries. TAG is the same string PrepareState uses, so both classes log under one tag.
 */
package com.oplus.dmp.sdk.aiask

import com.oplus.dmp.sdk.common.log.Logger

class NotSupportExtraState(state: NotSupportStateEnum):
    AIAskState<NotSupportExtraState.NotSupportStateEnum, NotSupportExtraState>(state) {

    /**
     * Codes are negative runs of nines from -9 to -999999999, which still fits in Int, so each
     * code is unique.
     */
    enum class NotSupportStateEnum(var code: Int) {
        /** 不支持 */
        STATE_AI_ASK_NOT_SUPPORT(-9),

        /** 功能不支持 */
        STATE_AI_ASK_NOT_SUPPORT_FEATURE(-99),

        /** 不同意AI功能 */
        STATE_AI_ASK_NOT_SUPPORT_DISAGREE(-999),

        /** 地区不支持 */
        STATE_AI_ASK_NOT_SUPPORT_LOCALE(-9999),

        /** 超级省电（不支持） */
        STATE_AI_ASK_NOT_SUPPORT_SUPER_SAVE(-99999),

        STATE_AI_ASK_NOT_SUPPORT_RUS(-999999),

        /** 未集成AI SDK */
        STATE_AI_ASK_NOT_SUPPORT_SDK(-9999999),

        /** 连接断开 */
        STATE_AI_ASK_NOT_SUPPORT_DISCONNECT(-99999999),

        /** 超时 */
        STATE_AI_ASK_NOT_SUPPORT_TIMEOUT(-999999999),

    }

    companion object {

        const val TAG = "PrepareState"
        val notSupportStateMap: Map<Int, NotSupportStateEnum> =
            NotSupportStateEnum.entries.associateBy { it.code }

        /**
         * For example, -99 returns STATE_AI_ASK_NOT_SUPPORT_FEATURE, while an unknown code such as
         * -5 logs a warning and returns null.
         */
        fun fromInt(code: Int): NotSupportStateEnum? {
            return if (notSupportStateMap.containsKey(code)) {
                notSupportStateMap[code]
            } else {
                Logger.w(TAG, "$code not ready notSupportState")
                return null
            }
        }

        fun inNotSupportState(code: Int): Boolean {
            return NotSupportStateEnum.entries.firstOrNull { it.code == code } != null
        }
    }
}
