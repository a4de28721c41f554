/*
 * Wraps a preparation state as an enum keyed by Int code. fromInt, backed by prepareStateMap, and
 * getNameFromCode both turn a code back into an entry, and only fromInt warns on a miss.
 * inPrepareState answers membership by scanning the entries.
 */
package com.oplus.dmp.sdk.aiask

import com.oplus.dmp.sdk.common.log.Logger

class PrepareState(state: PrepareStateEnum):
        AIAskState<PrepareState.PrepareStateEnum, PrepareState>(state) {

    enum class PrepareStateEnum(var code: Int) {
        /** AI SEARCH 未同意隐私政策 */
        STATE_NOT_AGREE_AI_ASK(-11),
        /** AI SEARCH 未同意cta隐私政策 */
        STATE_NOT_AGREE_CTA(-12),
        /** AI SEARCH 未开启功能 */
        STATE_NOT_TURN_ON_AI_ASK(
            -13),
        /** 未同意个人AI助理隐私政策 */
        STATE_NOT_AGREE_AI_UNIT(952),

        /** 没有离线模型 */
        STATE_NO_MODEL(951),

        /** 离线模型正在下载 */
        STATE_MODEL_DOWNLOADING(953),

        /** 端侧模型没有安装 */
        STATE_NOT_INSTALL(961),

        /** 端侧模型正在安装中 */
        STATE_INSTALLING(962),

        /** 没有足够权限 */
        STATE_NO_PERMISSION(-7),

        /** 没有索引 */
        STATE_NO_INDEX(-2),
        /** 索引中 */
        STATE_INDEXING(-8),

        /** 需要登录账号 */
        STATE_REQUIRE_LOGIN(956);

        companion object {
            /**
             * Gives the same result as fromInt, but through a linear scan and without logging;
             * returns null for unknown codes.
             */
            fun getNameFromCode(code: Int): PrepareStateEnum? {
                return entries.find { it.code == code }
            }
        }
    }

    companion object {
        const val TAG = "PrepareState"

        val prepareStateMap: Map<Int, PrepareStateEnum> =
            PrepareStateEnum.entries.associateBy { it.code }

        /**
         * For example, 956 returns STATE_REQUIRE_LOGIN, while -3 logs a warning and returns null.
         */
        fun fromInt(code: Int): PrepareStateEnum? {
            return if (prepareStateMap.containsKey(code)) {
                prepareStateMap[code]
            } else {
                Logger.w(TAG, "$code not ready prepareState")
                return null
            }
        }

        fun inPrepareState(code: Int): Boolean {
            return PrepareStateEnum.entries.firstOrNull { it.code == code } != null
        }
    }

}
