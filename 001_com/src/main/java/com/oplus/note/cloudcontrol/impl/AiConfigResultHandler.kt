/*
 * Handles the ai config list on the io scheduler. It marks ai data ready on the agent and asks the
 * agent to save the request time, which is written only once app data is also ready. It then
 * passes a mutable copy of the list to the callback and disposes the subscription held in the ref,
 * ending further deliveries.
 */
package com.oplus.note.cloudcontrol.impl

import android.content.Context
import com.heytap.nearx.tangramconfig.observable.Disposable
import com.nearme.note.util.CloudControlInvoker
import com.oplus.note.cloudcontrol.repository.AiConfigEntity
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.internal.Ref

internal class AiConfigResultHandler(
    private val agent: CloudControlAgentImpl,
    private val context: Context?,
    private val callback: CloudControlInvoker?,
    private val disposableRef: Ref.ObjectRef<Disposable?>
) : Function1<List<AiConfigEntity>, Unit> {
    override fun invoke(dataList: List<AiConfigEntity>) {
        NoteLoggers.untitledLogger.log(
            3,
            "CloudControlAgentImpl",
            "cloud data ai result:${dataList.size}"
        )
        agent.aiDataReady = true
        agent.saveRequestTime(context!!)
        callback?.invoke(dataList.toMutableList())
        disposableRef.element?.dispose()
    }
}
