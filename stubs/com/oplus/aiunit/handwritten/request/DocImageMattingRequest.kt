// Stand-in for the AI kit SDK's com.oplus.aiunit.handwritten.request.DocImageMattingRequest: the image to cut the handwriting out of and the uris the results go to.
package com.oplus.aiunit.handwritten.request

import com.oplus.aiunit.aikit.base.request.RequestConfig

class DocImageMattingRequest : RequestConfig() {
    var uri: String? = null
    var backUris: ArrayList<String>? = null
}
