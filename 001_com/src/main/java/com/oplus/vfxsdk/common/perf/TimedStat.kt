/*
 * Declares a class with no members; Stat maps ids to its instances.
 */
package com.oplus.vfxsdk.common.perf

class TimedStat
