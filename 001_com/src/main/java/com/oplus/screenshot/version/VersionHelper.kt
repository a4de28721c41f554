/*
 * Returns the OS SDK version from OplusBuild.VERSION.SDK_VERSION; if reading that field throws,
 * the Failure is folded into the value of OplusBuild.getOplusOSVERSION() instead.
 */
package com.oplus.screenshot.version

import androidx.annotation.VisibleForTesting
import com.oplus.os.OplusBuild
import com.oplus.screenshot.dsl.Failure
import com.oplus.screenshot.dsl.Outcome
import com.oplus.screenshot.dsl.Success

@VisibleForTesting
object VersionHelper {

    @JvmStatic
    fun getSdkVersion(): Int {
        val outcome: Outcome<Int> = try {
            Success(OplusBuild.VERSION.SDK_VERSION)
        } catch (e: Throwable) {
            Failure(e)
        }
        return outcome.fold { OplusBuild.getOplusOSVERSION() }
    }
}
