// Stand-in for the DMP search SDK's AI ask states com.oplus.dmp.sdk.aiask.NotSupportState and ReadyState, missing from the tree.
package com.oplus.dmp.sdk.aiask

/**
 * The service does not offer AI ask: the plain not-supported code, which heads NotSupportExtraState's range (AIAskState.fromInt
 * and the response callbacks test it before that range), so that a sub-state compares equal to it (AIAskState.equals).
 */
object NotSupportState : AIAskState<Int, NotSupportState>(NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT.code)

/** AI ask can take a question. */
object ReadyState : AIAskState<Int, ReadyState>(2)
