/*
 * Acts as the AreaHost that is installed into the config controller. It delegates URL selection to
 * a private CloudConfigInnerHost, and on attach it first registers the country-code annotation
 * parser and the area entity adapter.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.impl.AreaHostAdapter
import com.heytap.nearx.tangramconfig.impl.CountryCodeHandler

/**
 * TangramConfig设计成可设置自己host相关策略，自己定域名。
 *
 */
class DynamicAreaHost : AreaHost {

    private val innerHost = CloudConfigInnerHost()

    companion object {
        // Also used as the log tag by CloudConfigInnerHost.
        const val TAG = "DynamicAreaHost"

        private val WHO_IS_YOUR_LOWER = byteArrayOf(111, 112, 112, 111)

        // Built at class load by decoding WHO_IS_YOUR_LOWER as UTF-8.
        internal val USER_REGION = "persist.sys.${String(WHO_IS_YOUR_LOWER, Charsets.UTF_8)}.region"

        internal val TRACK_REGION = "ro.${String(WHO_IS_YOUR_LOWER, Charsets.UTF_8)}.regionmark"

        const val USER_PI_REGION = "ro.oplus.pipeline.region"

        const val USER_OPPO_REGION = "persist.sys.oppo.region"

        const val USER_OPLUS_REGION = "persist.sys.oplus.region"

        const val TRACK_OP_REGION = "ro.vendor.oplus.regionmark"

        const val TRACK_BOOT_REGION = "ro.boot.regionmark"

        const val STATE_UNMATCHED = 0 // 无结果

        const val STATE_MATCHED = 1 // 匹配

        const val STATE_SPLICE = 2 //拼接

    }

    override fun getConfigUpdateUrl(): String {
        return innerHost.getConfigUpdateUrl()
    }

    override fun onAttach(cloudConfig: TangramConfigCtrl) {

        cloudConfig.registerAnnotationParser(CountryCodeHandler.DEFAULT_PARSER)

        // 注册自定义 AreaEntity 的解析适配器，插入到最前面
        cloudConfig.appendEntityAdapter(0, AreaHostAdapter.FACTORY)

        // Runs last, after the parser and adapter are registered.
        innerHost.onAttach(cloudConfig)
    }

}
