// Stand-in for the DMP search SDK's AI ask states com.oplus.dmp.sdk.aiask.NotSupportState and ReadyState, missing from the tree.
package com.oplus.dmp.sdk.aiask

/** The service does not offer AI ask. */
object NotSupportState : AIAskState<Int, NotSupportState>(-3)

/** AI ask can take a question. */
object ReadyState : AIAskState<Int, ReadyState>(2)
