package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import com.oplus.dmp.sdk.common.utils.GsonHelper

/**
 * Substring Match Recall Strategy
 *
 * @param paramEntity substring recall strategy params, object type
 * @param priority See ([RecallStrategy.priority])
 *
 * @property params substring recall strategy params, String type
 */
@Keep
class SubstringMatchRecallStrategy @JvmOverloads constructor(
    val paramEntity: SubstringMatchRecallStrategyParam,
    priority: Int = 1
) : RecallStrategy(priority) {
    /**
     * Uses the search-request Gson instead of the plain helper, so the params text follows that
     * instance's settings.
     */
    val params: String = GsonHelper.getGsonOfSearchRequest().toJson(paramEntity)
}
