/*
 * Holds three mutable Long times for a save task, each defaulting to -1.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

data class SaveTaskInfo constructor(
    var imgTime: Long = -1,
    var recTime: Long = -1,
    var pathTime: Long = -1
)
