/*
 * Wraps a positive AI ask progress stage as an enum and maps raw codes back to it. fromInt uses a
 * map built once, and inRuntimeState scans the entries.
 */
package com.oplus.dmp.sdk.aiask

class RuntimeState(state: RuntimeStateEnum):
        AIAskState<RuntimeState.RuntimeStateEnum, RuntimeState>(state) {

    /**
     * Here is the positive runtime state
     * */
    enum class RuntimeStateEnum(var code: Int) {
        /**
         * Codes ascend in declaration order, mostly in steps of 10; the FAKE_STAGE values 1000031
         * to 1000034 sit between STATE_LLM_ANSWER and STATE_START_REQUEST_LLM.
         */
        STATE_RETRIEVE(1000010),
        STATE_RERANKER(1000020),
        STATE_LLM_ANSWER(1000030),
        STATE_FAKE_STAGE_1(1000031),
        STATE_FAKE_STAGE_2(1000032),
        STATE_FAKE_STAGE_3(1000033),
        STATE_FAKE_STAGE_4(1000034),
        STATE_START_REQUEST_LLM(1000040),
        STATE_LOADING(1000050),
        STATE_FINISH(1000060);
    }

    companion object {

        val runtimeMap: Map<Int, RuntimeStateEnum> =
            RuntimeStateEnum.entries.associateBy { it.code }

        /**
         * Returns null for unknown codes without logging, unlike the other state classes; for
         * example, 1000050 gives STATE_LOADING.
         */
        fun fromInt(code: Int): RuntimeStateEnum? {
            return runtimeMap[code]
        }

        fun inRuntimeState(code: Int): Boolean {
            return RuntimeStateEnum.entries.firstOrNull { it.code == code } != null
        }
    }
}
