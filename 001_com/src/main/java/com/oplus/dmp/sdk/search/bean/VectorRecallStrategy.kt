package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import com.oplus.dmp.sdk.common.utils.GsonHelper

/**
 * Vector Recall Strategy
 *
 * @param paramEntity  vector recall strategy params, object type
 * @param priority See ([RecallStrategy.priority])
 *
 * @property params vector recall strategy params, String type
 */
@Keep
class VectorRecallStrategy @JvmOverloads constructor(
    val paramEntity: VectorRecallStrategyParam,
    priority: Int = 1
) : RecallStrategy(priority) {
    /**
     * Serialized once here; params does not follow later changes to paramEntity.
     */
    val params : String = GsonHelper.toJson(paramEntity)
}
