/*
 * Data contract for the engine's ink content: binding and unbinding engine data, loading and
 * saving .ent and engine data files, and querying content bounds. Load and save results are
 * reported through the IDataListener given to setIDataListener.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import android.graphics.RectF

import com.galnolia.penengine.sdk.data.IDataSet
import com.galnolia.penengine.sdk.data.IEngineData
import com.galnolia.penengine.sdk.data.RecoInfoRectF

interface IDataModel {
    fun bindData(dataP: IEngineData)

    /**
     * Takes a file path and may return no engine data, so callers must handle null.
     */
    fun unbindData(entFile: String): IEngineData?

    @Deprecated("")
    fun destroyEngineData(dataP: Long)

    fun setInkWriteListener(inkWriteListener: IInkWriteListener?)

    fun getDataSet(): IDataSet?

    fun setSavePointsNumLimit(enable: Boolean, count: Int)

    fun loadEntFile(filePath: String)

    fun saveEntFile(filePath: String)

    /**
     * Engine data files have their own load and save pair, separate from the .ent file pair.
     */
    fun loadEngineDataFile(filePath: String)

    fun saveEngineDataFile(filePath: String)

    /**
     * 将墨迹文件（.ent）大小，单位：byte
     */
    fun getEntFileSize(): Float

    fun setIDataListener(dataListener: IDataListener?)

    fun setRichTextAngleInvert(invert: Boolean)

    fun getRecoInfoRect(): Array<RecoInfoRectF>?

    /**
     * 手写数据最大占用内容范围（不包含已删除数据）
     */
    fun getMaxContentRange(): RectF?

    /**
     * 手写数据内容范围（包含已删除数据），可用于生成图片（裁切或添加页眉页脚等）
     */
    fun getContentRange(): RectF?

    /**
     * 判断手写数据内容是否为空
     */
    fun isContentEmpty(): Boolean

}
