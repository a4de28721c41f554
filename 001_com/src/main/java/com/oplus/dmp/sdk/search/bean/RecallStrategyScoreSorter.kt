package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * Recall Strategy Score Sorter
 *
 * @property field recall type to sort
 */
@Keep
class RecallStrategyScoreSorter(
    defaultRecallStrategy: DefaultRecallStrategy,
    allRecallStrategy: List<RecallStrategy>
) : Sorter() {

    /**
     * Index of the default strategy in the list, as text; "-1" when it is not in the list.
     */
    val field: String = allRecallStrategy.indexOf(defaultRecallStrategy).toString()
}
