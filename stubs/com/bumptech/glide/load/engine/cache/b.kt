// Stand-in for a shrunk helper of the vendor network SDK that the build placed under this name (Glide has no such
// class), written from its callers (the trace and retry steps): the attach info a request carries as its tag, null when
// it carries none.
package com.bumptech.glide.load.engine.cache

import com.heytap.common.bean.RequestAttachInfo
import okhttp3.Request

object b {
    @JvmStatic
    fun d(request: Request): RequestAttachInfo? = request.tag(RequestAttachInfo::class.java)
}
