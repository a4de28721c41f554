/*
 * Reacts to any unexpected exception from the config library by triggering the registered invalid
 * config collector, if one exists.
 */
package com.heytap.okhttp.extension

import com.heytap.common.iinterface.IInvalidConfigCollector
import com.heytap.nearx.tangramconfig.api.ExceptionHandler
import com.heytap.nearx.taphttp.core.HeyCenter

class UnexpectedExceptionHandler(private val heyCenter: HeyCenter) : ExceptionHandler {
    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        // The message and throwable are not passed on.
        heyCenter.getImpl(IInvalidConfigCollector::class.java)?.collectInvalidConfig()
    }
}
