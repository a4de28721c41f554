/*
 * Holds a record header made of indices, a four-float color, type and size values, and file
 * positions with counts for point and attribute blocks.
 */
package com.valberen.vfxsdk.doodleengine.data

class DataHeader {
    var mIndex = 0

    var mSupIndex = 0

    var mColor = FloatArray(4)

    var mType = 0

    var mSize = 0f

    var mBorderSize = 0

    var mEndPos: Long = 0

    var mVecDataPos: Long = 0

    var mPointsSize = 0

    var mReserveSize = 0

    var mPointBlockPos: Long = 0

    var mPointBlockCount = 0

    var mAttrsBlockPos: Long = 0

    var mAttrsBlockCount = 0
}
