/*
 * Process-wide single Stat; getOrCreate returns the bucket for a name and adds an empty bucket the
 * first time that name is requested.
 */
package com.oplus.vfxsdk.common.perf

object StatRegistry {
  
    val stats: Stat =
          Stat()

    object BucketLookup {

        @JvmStatic
        fun getOrCreate(bucketName: String): StatBucket {
            return stats.statsByName[bucketName] ?: StatBucket().also {
                stats.statsByName[bucketName] = it
            }
        }
    }
}
