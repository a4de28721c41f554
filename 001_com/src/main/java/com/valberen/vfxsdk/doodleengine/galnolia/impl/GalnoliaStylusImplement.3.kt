package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.base.SelectType
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.utils.NaiNbiHelper
import com.valberen.vfxsdk.doodleengine.galnolia.utils.getSafeCurveList
import com.valberen.vfxsdk.doodleengine.galnolia.utils.safeAny
import com.valberen.vfxsdk.doodleengine.galnolia.utils.safeForEach
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject2
import com.galnolia.penengine.sdk.operate.edit.ISelectBitmapObject
import com.galnolia.penengine.sdk.operate.edit.ISelectCurveObject
import com.galnolia.penengine.sdk.operate.edit.ISelectMultiObject
import com.galnolia.penengine.sdk.operate.edit.ISelectTextObject
import java.util.ArrayList

/**
 * Maps the engine's current selection to a SelectType ordinal and gathers selected data by kind;
 * reads go through inkFunc, so with no inkFunc every query falls back to plain text or empty
 * results.
 */
class GalnoliaStylusImplement : StylusInterface {

    internal var inkFunc: InkFunc? = null
    private var naiNbiHelper: NaiNbiHelper? = null

    // graffitiType: 0 = graffiti and curve, 1 = graffiti only, other values = plain curve
    private fun getSelectedDataType(graffitiType: Int = -1): Int {
        // Locking on this keeps the selection read and its classification together when several
        // threads ask at once.
        synchronized(this) {
            val selectedDataType = inkFunc?.selectEditFunc?.getSelectObject()?.let { obj ->
                when (obj) {
                    is ISelectTextObject -> SelectType.IS_PLAIN_TEXT.ordinal
                    is ISelectBitmapObject -> SelectType.IS_PICTURE.ordinal
                    is IEditSelectShapeObject,
                    is IEditSelectShapeObject2 -> SelectType.IS_GRAFFITI_OR_SHAPE.ordinal

                    is ISelectCurveObject -> when (graffitiType) {
                        // A curve selection counts as graffiti only when graffitiType is 1; 0
                        // widens it to graffiti-and-curve, anything else is plain curve data.
                        1 -> SelectType.IS_GRAFFITI_OR_SHAPE.ordinal
                        0 -> SelectType.IS_GRAFFITI_AND_CURVE_OR_SHAPE.ordinal
                        else -> SelectType.IS_CURVE_DATA.ordinal
                    }

                    is ISelectMultiObject -> {
                        if (obj.bitmapList.isNotEmpty()) {
                            // Bitmaps with no curves are a multi-picture selection; a null curve
                            // list falls through to the other branches instead.
                            if (obj.getSafeCurveList()?.isEmpty() == true) SelectType.IS_MUL_PICTURE.ordinal
                            else if (graffitiType == 1) SelectType.IS_GRAFFITI_OR_SHAPE.ordinal
                            else SelectType.IS_MULTI_DATA.ordinal
                        } else if (obj.curveList.isNotEmpty()) {
                            // One geometry item or shaped brush stroke is enough to treat the
                            // whole curve group as shape.
                            val hasShape = obj.curveList.safeAny {
                                it is GeometryData || (it is PaintBrushData && it.hasShape())
                            }
                            when {
                                // Text wins over shapes, so a mix of text and curves reports plain
                                // text.
                                obj.textList.isNotEmpty() -> SelectType.IS_PLAIN_TEXT.ordinal
                                hasShape -> SelectType.IS_GRAFFITI_OR_SHAPE.ordinal
                                else -> {
                                    if (graffitiType == 1) SelectType.IS_GRAFFITI_OR_SHAPE.ordinal
                                    else SelectType.IS_GRAFFITI_AND_CURVE_OR_SHAPE.ordinal
                                }
                            }
                        } else {
                            // A multi selection with neither bitmaps nor curves is reported as
                            // plain text.
                            SelectType.IS_PLAIN_TEXT.ordinal
                        }
                    }

                    else -> SelectType.IS_PLAIN_TEXT.ordinal
                }
            }
            // No inkFunc, no edit function or no selection all end as plain text.
            return selectedDataType ?: SelectType.IS_PLAIN_TEXT.ordinal
        }
    }

    private fun getUnSupportData(): MutableList<IData> {
        val unSupport = ArrayList<IData>()
        inkFunc?.selectEditFunc?.selectCurveData?.let { curvePaintData ->
            curvePaintData.safeForEach { unSupport.add(it) }
            // Text, bitmaps and attachments are added only for a mixed multi selection, and only
            // when curve data exists at all; with no graffitiType this step is skipped.
            if (naiNbiHelper?.graffitiType?.let { getSelectedDataType(it) } == SelectType.IS_MULTI_DATA.ordinal) {
                (inkFunc?.selectEditFunc?.getSelectObject() as? ISelectMultiObject)?.let { selectMultiObject ->
                    if (selectMultiObject.textList?.isNullOrEmpty() == false) {
                        selectMultiObject.textList?.let {
                            unSupport.addAll(it)
                        }
                    }
                    if (selectMultiObject.bitmapList?.isNullOrEmpty() == false) {
                        selectMultiObject.bitmapList?.let {
                            unSupport.addAll(it)
                        }
                    }
                    if (selectMultiObject.attachmentList?.isNullOrEmpty() == false) {
                        selectMultiObject.attachmentList?.let {
                            unSupport.addAll(it)
                        }
                    }
                }
            }
        }
        AppLogger.PAINT.d("GalnoliaStylusImplement", "getUnSupportData： ${unSupport.size}")
        return unSupport
    }

    private fun hasHandwrittenContent(): Boolean {
        val selectEditFunc = inkFunc?.selectEditFunc
        // With no helper the type is null, which lands in the false branch.
        val selectType = naiNbiHelper?.graffitiType?.let { getSelectedDataType(it) }
        when (selectType) {
            SelectType.IS_GRAFFITI_AND_CURVE_OR_SHAPE.ordinal, SelectType.IS_CURVE_DATA.ordinal -> {
                return true
            }

            SelectType.IS_MULTI_DATA.ordinal -> {
                // Any non-null curve list counts, even an empty one.
                return (selectEditFunc?.getSelectObject()
                    as? ISelectMultiObject)?.getSafeCurveList() != null
            }

            else -> return false
        }
    }
}
