/*
 * Build environments; DEV and TEST count as debug, and test URLs come from TestEnv.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.env.TestEnv

enum class Env {
    RELEASE, TEST, DEV;

    fun isDebug(): Boolean {
        return this == DEV || this == TEST
    }


    fun testUpdateUrl(): String {
        // %s is a format placeholder that callers fill in.
        return TestEnv.cloudConfigUrl() + "/v5/sdk/%scheckUpdate"
    }
}
