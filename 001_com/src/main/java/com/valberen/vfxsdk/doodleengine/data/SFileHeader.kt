/*
 * Mutable holder of file header fields: Long size and positions, a two-element version array, and
 * Int indices, heights and counts, each numeric field starting at zero.
 */
package com.valberen.vfxsdk.doodleengine.data

class SFileHeader {
    var mFileSize:Long = 0
    var mFormat:String = ""
    var mVerNum = IntArray(2)
    var mSuspendIndex = 0
    var mClearIndex = 0
    var mTailIndex = 0
    var mMaxHeight:Int = 0
    var mMinHeight:Int = 0
    var mDataNumber = 0
    var mBlockPos:Long = 0
    var mBlockCount = 0
    var mDataPos:Long = 0
    var mDiscardBufferHeight = 0
    var mDiscardBufferWidth = 0
    var mDiscardMaxHeight = 0
    var mDiscardMinHeight = 0
    var mDiscardHeaderIndex = 0
    var mLoadTimes = 0
}
