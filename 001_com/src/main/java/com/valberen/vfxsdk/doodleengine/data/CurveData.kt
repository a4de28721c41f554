/*
 * Holds one stroke or shape item as a mutable record. It carries sampled stroke points, optional
 * vertex outline points, a raw byte array, bounds and rotation values, and many integer, float and
 * short attributes, all starting at zero or null. The nested point class holds a position plus six
 * more per-sample values and can blend two samples linearly. The list extensions in CurveDataKt
 * use that blend to add points to a stroke.
 */
package com.valberen.vfxsdk.doodleengine.data

import kotlin.math.roundToLong

class CurveData {
    //-----    StrokePoint Class      ----//
    class StrokePoint {
        var x = 0F
        var y = 0F
        var s = 0F
        var a = 0F
        /**
         * Time is the only Long field, so lerp rounds its blended value instead of keeping a
         * fraction.
         */
        var t = 0L
        var o = 0F
        var v = 0F
        var p = 0F

        companion object {
            /**
             * Each field is computed as from + (to - from) * ratio, so ratio 0 copies from and
             * ratio 1 copies to; for example, x going from 10 to 20 at ratio 0.25 gives 12.5. The
             * time delta is scaled as a float and rounded, so t going from 100 to 103 at ratio 0.5
             * gives 100 + round(1.5) = 102. Ratio is not clamped, so values outside 0..1
             * extrapolate.
             */
            fun lerp(from: StrokePoint, to: StrokePoint, ratio: Float): StrokePoint {
                return StrokePoint().apply {
                    x  = from.x + (to.x - from.x) * ratio
                    y  = from.y + (to.y - from.y) * ratio
                    s = from.s + (to.s - from.s) * ratio
                    a = from.a + (to.a - from.a) * ratio
                    t = from.t + ((to.t - from.t) * ratio).roundToLong()
                    o  = from.o + (to.o - from.o) * ratio
                    v = from.v + (to.v - from.v) * ratio
                    p = from.p + (to.p - from.p) * ratio
                }
            }
        }
    }

    class VertextShapePoint {
        var x = 0F
        var y = 0F
    }

    var dataByteArray: ByteArray? = null
    /**
     * Stays null until it is filled; the extensions in CurveDataKt work on a non-null list.
     */
    var strokePoints: ArrayList<StrokePoint>? = null
    var vertexShapePoints: ArrayList<VertextShapePoint>? = null

    var shapeX: Float = 0f
    var shapeY: Float = 0f
    var shapeLeft: Float = 0f
    var shapeTop: Float = 0f
    var shapeRight: Float = 0f
    var shapeBottom: Float = 0f
    var rotateAngle: Float = 0f

    var strokId: Int = 0
    var strokeWidth: Float = 0f
    var itemSize: Int = 0
    var itemIndex: Int = 0
    var dottedLine: Int = 0
    var shape: Int = 0
    var shapeFillColor: Int = 0
    var tableId: Short = 0
    var tableType: Int = 0
    var tableFlag: Short = 0
    var blockId: Int = 0
    var layerId: Int = 0
    var tipSize: Float = 0f
    var sensitivity: Float = 0f
    var colorWheel: Int = 0
    var alpha: Int = 0
    var shapeFlag: Short = 0
    var imageData: GalnoliaImageData? = null
    var textData: GalnoliaTextData? = null
    var shapeFillColorWheel: Int = 0
    var shapeFillColorAlpha: Int = 0
    var vertexShapeFillColor: Int = 0
    var vertexShapeFillColorWheel: Int = 0
    var vertexShapeFillColorAlpha: Int = 0
    var vertexDottedLine: Int = 0
    var vertexShape: Int = 0
    var vertexShapePonitSize: Short = 0
    var itemTypeIndex: Int = 0
    var itemSubTypeIndex: Int = 0
    var itemSubTypeIndexFirst: Int = 0
    var itemSubTypeIndexEnd: Int = 0
    var itemPositionIndex: Int = 0
    var itemColorIndex: Int = 0

}
