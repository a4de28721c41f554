/*
 * Holds all collected statistics: buckets keyed by name and timed entries keyed by id.
 */
package com.oplus.vfxsdk.common.perf

import java.util.HashMap

/**
 * Represents the complete statistics
 */
class Stat {
  
    val statsByName: HashMap<String, StatBucket> = HashMap()
    
    val statsById: HashMap<Long, TimedStat> = HashMap()
    
}
