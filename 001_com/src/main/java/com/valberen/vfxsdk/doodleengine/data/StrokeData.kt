/*
 * Holds parsed stroke data: a header, lists of points, bounding boxes and reserve floats, several
 * lists of data-block headers, and single blocks for the selected matrix and point size. Its only
 * logic reads the stroke width as a little-endian float from the point-size block.
 */
package com.valberen.vfxsdk.doodleengine.data

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 笔迹数据的解析
 */
class StrokeData {
    class StrokePoint {
        var point: FloatArray = FloatArray(2)
    }

    class BoundingBox {
        var boundingBox: IntArray = IntArray(6)
    }

    var dataHeader: DataHeader = DataHeader()
    var points = arrayListOf<StrokePoint>()
    var boundingBoxs = arrayListOf<BoundingBox>()
    var reserves = arrayListOf<Float>()

    var pointBlocks = arrayListOf<DataBlockHeader>()
    var handwriteData = arrayListOf<DataBlockHeader>()
    var dirData = arrayListOf<DataBlockHeader>()
    var galnoliaPropertyData = arrayListOf<DataBlockHeader>()
    var attrsBlocks = arrayListOf<DataBlockHeader>()

    // 选中的矩阵数据
    var selectedMatrixData: DataBlockHeader = DataBlockHeader()

    // 笔迹尺寸，float形
    var pointSizeData: DataBlockHeader = DataBlockHeader()

    fun getStrokeWidth(): Float? {
        pointSizeData.data?.let {
            val buffer = ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN)
            // 从小端字节数据的开头读取笔迹宽度
            return buffer.getFloatOrNull(0)
        }
        // This is reached when pointSizeData.data is null, so a missing size block gives no width.
        return null
    }
}
