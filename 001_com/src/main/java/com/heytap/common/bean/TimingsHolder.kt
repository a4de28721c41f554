/*
 * Wraps a replaceable RequestTimings that starts as a fresh, all-zero instance.
 */
package com.heytap.common.bean

class TimingsHolder {
    var timings: RequestTimings = RequestTimings()
}
