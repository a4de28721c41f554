// Stand-in for the vendor network SDK's call timings accessor (com.heytap.okhttp.extension.util, not in the tree),
// written from its caller TraceHelper: the timings that a call's request carries in its TimingsHolder tag, null when it
// carries none, as with stock OkHttp, which records no timings of its own there.
package com.heytap.okhttp.extension.util

import com.heytap.common.bean.RequestTimings
import com.heytap.common.bean.TimingsHolder
import okhttp3.Call

val Call.timings: RequestTimings?
    get() = request().tag(TimingsHolder::class.java)?.timings
