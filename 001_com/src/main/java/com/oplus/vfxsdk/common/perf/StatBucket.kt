/*
 * Groups the image and animation stats recorded under one bucket name.
 */
package com.oplus.vfxsdk.common.perf

class StatBucket {
    val imageStats: ArrayList<ImgStat> = ArrayList<ImgStat>()
    val animStats: ArrayList<AnimStat> = ArrayList<AnimStat>()
}
