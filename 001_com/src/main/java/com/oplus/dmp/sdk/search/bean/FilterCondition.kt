/*
 * Base condition whose conditionName is the concrete subclass name, such as "Equal" or "InRange".
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
sealed class FilterCondition {
    val conditionName = this.javaClass.simpleName
}
