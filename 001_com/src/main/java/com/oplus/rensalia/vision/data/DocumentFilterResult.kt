/*
 * Result of document filter enhancement. fromJson only checks the error code: 0 gives an empty
 * result whose bitmap is null, and any other code is logged and gives null.
 */
package com.oplus.rensalia.vision.data

import android.graphics.Bitmap

import com.oplus.rensalia.core.utils.LogUtils2

/**
 * 文档滤镜增强结果类
 *
 */
class DocumentFilterResult {
    var bitmap: Bitmap? = null
    companion object {
        @JvmStatic
        fun fromJson(errorCode: Int): DocumentFilterResult? {
            return if (errorCode == 0){
                LogUtils2.d("DocumentFilter_Result", "Success")
                DocumentFilterResult()
            } else {
                LogUtils2.d("DocumentFilter_Result", "errorCode $errorCode")
                null
            }
        }
    }
}
