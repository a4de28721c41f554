/*
 * Represents an AI ask failure as a raw Int state and defines the catalog of failure codes that
 * count as errors. The constants live in the companion of the nested ExceptionStateConst
 * annotation. errorCodes gathers every one of them into a set, and inErrorState checks a code
 * against that set. Codes run from small negatives through two- and three-digit values to six- and
 * seven-digit AISEARCH values, so ranges alone don't identify an error; only set membership does.
 * Nearby numbers such as 951 to 953, 956, 961 and 962 are left out here because PrepareStateEnum
 * uses them.
 */
package com.oplus.dmp.sdk.aiask

/**
 * Unlike the enum-backed states, the constructor takes any Int without checking it against
 * errorCodes, so a value outside the set is kept as given; use inErrorState to test membership.
 */
class ExceptionState(state: Int):
        AIAskState<Int, ExceptionState>(state) {

    /**
     * A runtime-retained marker for Int properties, types and parameters that hold one of these
     * codes; it does not restrict the values, and its companion mainly serves as the namespace
     * referenced as ExceptionStateConst.X.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.PROPERTY, AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
    annotation class ExceptionStateConst {
        companion object {
            /**
             * The blank lines between groups have no effect, since errorCodes lists each constant
             * explicitly.
             */
            const val STATE_22 = 22
            const val STATE_62 = 62
            const val STATE_70 = 70
            const val STATE_302 = 302
            const val STATE_900 = 900
            const val STATE_901 = 901
            const val STATE_902 = 902
            const val STATE_903 = 903
            const val STATE_904 = 904
            const val STATE_905 = 905
            const val STATE_906 = 906
            const val STATE_907 = 907
            const val STATE_950 = 950
            const val STATE_954 = 954
            const val STATE_955 = 955
            const val STATE_957 = 957
            const val STATE_958 = 958
            const val STATE_959 = 959
            const val STATE_960 = 960

            const val STATE_700 = 700
            const val STATE_701 = 701
            const val STATE_702 = 702
            const val STATE_703 = 703
            const val STATE_704 = 704
            const val STATE_71 = 71
            const val STATE_105 = 105
            const val STATE_106 = 106
            const val STATE_107 = 107
            const val STATE_300 = 300
            const val STATE_305 = 305
            const val STATE_307 = 307
            const val STATE_400 = 400
            const val STATE_401 = 401
            const val STATE_502 = 502

            const val STATE_800 = 800
            const val STATE_801 = 801
            const val STATE_802 = 802
            const val STATE_803 = 803
            const val STATE_804 = 804
            const val STATE_805 = 805

            /**
             * These negatives, together with the -1 to -21 codes below, lie in a range the
             * positive codes never reach.
             */
            const val ERROR_REMOTE_CALL_EXCEPTION = -5 // DMP远程调用异常
            const val ERROR_SERVICE_UNAVAILABLE = -4  // Service 不可用
            const val ERROR_REMOTE_NONE_CONTENT = -6  // Service 返回内容为空

            /**
             * AISEARCH codes run from 100001 to 3000604, above every two- and three-digit STATE_
             * code, so the two groups never clash.
             */
            const val AISEARCH_PARAM_ILLEGAL = 100001                 // 请求参数异常
            const val AISEARCH_API_AUTH_FAIL = 100002                 // API鉴权失败
            const val AISEARCH_SYSTEM_TIME_ERROR = 3000401            // system系统时间异常
            const val AISEARCH_QUERY_MEANINGLESS = 3000452            // query为空或是无意义内容
            const val AISEARCH_SAFETY_QUERY = 3000603                 // 提问内容不合法
            const val AISEARCH_SAFETY_CHUNCK = 3000451                // 安全检查fail,chunk内容不安全
            const val AISEARCH_SAFETY_LLM_ANSWER = 3000604            // LLM答案不安全
            const val AISEARCH_LLM_TIMEOUT = 3000502                  // LLM超时
            const val AISEARCH_AI_SERVICE_FAIL = 200001               // AI-service服务异常
            const val AISEARCH_CLIENT_EXCEPTION = 100100              // sdk网络服务器异常返回
            const val AISEARCH_CLIENT_TIMEOUT = 100101                // sdk调用超时异常
            const val AISEARCH_CLIENT_SOCKET_EXCEPTION = 100102       // sdk网络异常(连接失败)
            const val AISEARCH_CLIENT_INVALID_PARAMETER = 100103      // sdk端参数检查异常
            const val AISEARCH_SERVER_EXCEPTION = 100007              // 服务端异常

            /** 未绑定任何知识库 */
            const val STATE_INDEX_NO_STORAGE = -12
            /** AI搜索失败 */
            const val STATE_AI_SEARCH_FAIL = -1

            /** 没有检索到引用内容 */
            const val STATE_NO_REFERENCE = -10
            /** DMP端本地检索超时 */
            const val DMP_RETRIEVE_TIMEOUT = -20

            /** 等待LLM进入Loading状态超时 */
            const val LLM_LOADING_TIMEOUT = -21

            /**
             * Holds every constant declared above exactly once, so a new constant is not treated
             * as an error until it is also added here. The set is read-only and built once when
             * the companion is initialised, so each lookup is a hash check.
             */
            val errorCodes = setOf(
                ExceptionStateConst.DMP_RETRIEVE_TIMEOUT,
                ExceptionStateConst.LLM_LOADING_TIMEOUT,
                ExceptionStateConst.STATE_22,
                ExceptionStateConst.STATE_62,
                ExceptionStateConst.STATE_70,
                ExceptionStateConst.STATE_71,
                ExceptionStateConst.STATE_105,
                ExceptionStateConst.STATE_106,
                ExceptionStateConst.STATE_107,
                ExceptionStateConst.STATE_300,
                ExceptionStateConst.STATE_302,
                ExceptionStateConst.STATE_305,
                ExceptionStateConst.STATE_307,
                ExceptionStateConst.STATE_400,
                ExceptionStateConst.STATE_401,
                ExceptionStateConst.STATE_502,
                ExceptionStateConst.STATE_700,
                ExceptionStateConst.STATE_701,
                ExceptionStateConst.STATE_702,
                ExceptionStateConst.STATE_703,
                ExceptionStateConst.STATE_704,
                ExceptionStateConst.STATE_800,
                ExceptionStateConst.STATE_801,
                ExceptionStateConst.STATE_802,
                ExceptionStateConst.STATE_803,
                ExceptionStateConst.STATE_804,
                ExceptionStateConst.STATE_805,
                ExceptionStateConst.STATE_900,
                ExceptionStateConst.STATE_901,
                ExceptionStateConst.STATE_902,
                ExceptionStateConst.STATE_903,
                ExceptionStateConst.STATE_904,
                ExceptionStateConst.STATE_905,
                ExceptionStateConst.STATE_906,
                ExceptionStateConst.STATE_907,
                ExceptionStateConst.STATE_950,
                ExceptionStateConst.STATE_954,
                ExceptionStateConst.STATE_955,
                ExceptionStateConst.STATE_957,
                ExceptionStateConst.STATE_958,
                ExceptionStateConst.STATE_959,
                ExceptionStateConst.STATE_960,
                ExceptionStateConst.STATE_AI_SEARCH_FAIL,
                ExceptionStateConst.STATE_NO_REFERENCE,
                ExceptionStateConst.ERROR_SERVICE_UNAVAILABLE,
                ExceptionStateConst.ERROR_REMOTE_CALL_EXCEPTION,
                ExceptionStateConst.ERROR_REMOTE_NONE_CONTENT,
                ExceptionStateConst.AISEARCH_PARAM_ILLEGAL,
                ExceptionStateConst.AISEARCH_API_AUTH_FAIL,
                ExceptionStateConst.AISEARCH_SYSTEM_TIME_ERROR,
                ExceptionStateConst.AISEARCH_QUERY_MEANINGLESS,
                ExceptionStateConst.AISEARCH_SAFETY_QUERY,
                ExceptionStateConst.AISEARCH_SAFETY_CHUNCK,
                ExceptionStateConst.AISEARCH_SAFETY_LLM_ANSWER,
                ExceptionStateConst.AISEARCH_LLM_TIMEOUT,
                ExceptionStateConst.AISEARCH_AI_SERVICE_FAIL,
                ExceptionStateConst.AISEARCH_CLIENT_EXCEPTION,
                ExceptionStateConst.AISEARCH_CLIENT_TIMEOUT,
                ExceptionStateConst.AISEARCH_CLIENT_SOCKET_EXCEPTION,
                ExceptionStateConst.AISEARCH_CLIENT_INVALID_PARAMETER,
                ExceptionStateConst.AISEARCH_SERVER_EXCEPTION,
                ExceptionStateConst.STATE_INDEX_NO_STORAGE,
            )
        }
    }
    companion object {

        /**
         * Returns true only for codes in errorCodes, for example 905 or 100101. 951 returns false
         * because it belongs to PrepareStateEnum. -12 returns true here, but it is also
         * PrepareStateEnum's STATE_NOT_AGREE_CTA code, so inPrepareState accepts it too.
         */
        fun inErrorState(code: Int): Boolean {
            return ExceptionStateConst.errorCodes.contains(code)
        }
    }
}
