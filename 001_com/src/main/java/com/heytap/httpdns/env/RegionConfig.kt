/*
 * Keeps an API environment and region, and flags CN regions in any letter case and the RELEASE
 * environment.
 */
package com.heytap.httpdns.env

import java.util.Locale

/**
 * [RegionConfig] 基础配置信息
 */
class RegionConfig(
        val apiEnv: ApiEnv,
        val region: String
) {
    val isCn = region.uppercase(Locale.getDefault()).equals("CN")
    val isRelease = apiEnv == ApiEnv.RELEASE
}
