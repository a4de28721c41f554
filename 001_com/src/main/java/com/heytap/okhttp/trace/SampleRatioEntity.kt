/*
 * Config entity for trace sampling: ratio, update period and upload URL, indexed 1 to 3,
 * defaulting to zero or empty.
 */
package com.heytap.okhttp.trace

import com.heytap.annotation.ConfigEntity
import com.heytap.nearx.tangramconfig.anotation.FieldIndex

@ConfigEntity
data class SampleRatioEntity(
        @FieldIndex(index = 1) val sampleRatio: Int = 0,
        @FieldIndex(index = 2) val updatePeriod: Int = 0,
        @FieldIndex(index = 3) val uploadUrl: String = "")
