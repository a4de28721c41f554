/*
 * Holds an optional file header, block list and stroke list, all initially null.
 */
package com.valberen.vfxsdk.doodleengine.data

class PaintStandardData {
    var mSFileHeader: SFileHeader? = null
    var mBlockList: ArrayList<DataBlockHeader>? = null
    var mStrokeList: ArrayList<StrokeData>? = null
}
