/*
 * Recall strategy that carries only a priority, which callers must supply.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
class MixRecallStrategy(priority: Int) : RecallStrategy(priority)
