/*
 * Wraps a DirConfig owner as a SharedPreferences supplier; invoke throws NullPointerException and
 * returns nothing.
 */
package com.oplus.nearx.cloudconfig.datasource

import com.heytap.nearx.tangramconfig.datasource.DirConfig
import android.content.SharedPreferences

internal class SpConfigLambda(
    private val owner: DirConfig
) : Function0<SharedPreferences?> {

    override fun invoke(): SharedPreferences? {
        throw NullPointerException()
    }
}
