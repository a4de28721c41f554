/*
 * Walks two parallel arrays of entity ids and JSON extras and parses each extra. It builds a
 * bitmap from the image path for image entities, or draws one from the text for text entities.
 * Each bitmap is then passed to stylusApi with the id and the raw extra string. Only decoded image
 * bitmaps are also stored in bitmapMap.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.graphics.BitmapFactory
import android.util.Log

import com.valberen.vfxsdk.doodleengine.util.TextBitmapGenerator

private const val TAG = "EntityManager"

/**
 *  更新实体的位图：位图类型从图片路径解码，文本类型生成文字位图
 *  @param entityIdArray 实体id数组
 *  @param entityExtraArray 实体额外数据数组
 *  @param options BitmapFactory.Options对象，用于解码Bitmap
 *  @param isDarkMode 是否处于暗黑模式
 */
suspend fun EntityManager.updateEntityBitmap(
    entityIdArray: Array<String>,
    entityExtraArray: Array<String>,
    options: BitmapFactory.Options,
    isDarkMode: Boolean
) {
    entityIdArray.forEachIndexed { index, entityIdString ->
        val extraStr = entityExtraArray[index]
        // Any exception for one entry is dropped here, so the loop carries on with the next id.
        runCatching {
            val extra = Extra.fromJson(extraStr)
            Log.d(TAG, "updateEntityBitmap: type${extra}")
            when (extra?.type) {
                EntityType.BITMAP -> {
                    val bitmap = BitmapFactory.decodeFile(extra.imagePath, options)
                    stylusApi?.updateEntity(entityIdString, extraStr, bitmap)
                    bitmapMap[entityIdString] = bitmap
                }
                EntityType.TEXT -> {
                    TextBitmapGenerator.createTextBitmap(context!!, extra, isDarkMode)
                        .mapCatching { bitmap ->
                            stylusApi?.updateEntity(entityIdString, extraStr, bitmap)
                        }
                        .onFailure {
                            Log.w(TAG, "updateEntityBitmap error, ${it.message}")
                        }
                }
                else -> {
                    Log.w(TAG, "updateEntityBitmap: unsupported type: ${extra?.type}")
                }
            }
        }
    }
}
