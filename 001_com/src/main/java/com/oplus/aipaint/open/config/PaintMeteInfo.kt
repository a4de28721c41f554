/*
 * Mutable holder for the paint app's capabilities parsed by PaintFunctionCompat; -1 and null mean
 * the value was never parsed or was absent from the meta-data.
 */
package com.oplus.aipaint.open.config

internal data class PaintMeteInfo(

    var supportAiPaint: Int = -1,

    var supportGalleryBig: Int = -1,

    var paintSupportSceneName: List<String>? = null,

    var paintSupportFunction: HashMap<String, Boolean>? = null,

    var paintSupportModel: HashMap<String, List<String>>? = null,

    var paintSupportBrand: List<String>? = null,

    var paintDisableArea:List<String>? = null,

    var paintSecureRule: Boolean = true,

    var paintSecureOsVersion: Boolean = false
)
