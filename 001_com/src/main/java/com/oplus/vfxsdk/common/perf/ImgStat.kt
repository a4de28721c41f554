package com.oplus.vfxsdk.common.perf

/**
 * Use for loading stats of a single image
 */
data class ImgStat(


    /**
     * The name of the resource
     */
    val name: String,

    /**
     * The file size of the image
     */
    val fileSize: Int,

    /**
     * The media type
     */
    val mediaType: String,

    /**
     * The time it took to load the resource
     */
    val loadTime: Int
)
