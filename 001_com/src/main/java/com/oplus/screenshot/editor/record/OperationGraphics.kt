/*
 * Snapshot of the clip for one operation: the clip rectangle in bitmap coordinates, a clip path
 * and a clip type. Each constructor copies the incoming RectF and Path, so later changes to the
 * caller's objects do not reach the snapshot.
 */
package com.oplus.screenshot.editor.record

import android.graphics.Path
import android.graphics.RectF

/**
 * 每次操作的信息，包含切图的矩阵和类型
 * @property clipInBitmap 记录位图切图区域
 * @property clipPath 操作时的切图剪切路径
 * @property clipType 切图类型
 */
class OperationGraphics {

    constructor(other: OperationGraphics) {
        clipInBitmap = RectF(other.clipInBitmap)
        clipPath = Path(other.clipPath)
        clipType = other.clipType
        // The list is new but holds the same child objects as other.
        children.addAll(other.children)
    }

    constructor(clipInBitmap: RectF, clipPath: Path, type: Int) {
        this.clipInBitmap = RectF(clipInBitmap)
        this.clipPath = Path(clipPath)
        this.clipType = type
    }

    constructor(clipInBitmap: RectF) {
        this.clipInBitmap = RectF(clipInBitmap)
        // In the rect-only form, the path is the rectangle itself and clipType is 0, which
        // BaseOperationStep treats as not HDR.
        this.clipPath = Path().apply { addRect(clipInBitmap, Path.Direction.CCW) }
        this.clipType = 0
    }


    val clipType: Int

    private val clipPath: Path

    val clipInBitmap: RectF

    val children  = arrayListOf<OperationGraphics>()


    /**
     * 以字符串拼接的形式返回纪录属性
     */
    fun describe() = "OperationGraphics(${clipInBitmap}, ${clipPath}, ${clipType}"


    /**
     * children take no part in equality or in the hash.
     */
    override fun equals(other: Any?): Boolean {
        return other is OperationGraphics && other.clipInBitmap == clipInBitmap
                && other.clipType == clipType
                && other.clipPath == clipPath
    }

    override fun hashCode(): Int {
        var result = clipInBitmap.hashCode()
        result = result + clipType
        result = result + clipPath.hashCode()
        return result
    }

    override fun toString(): String {
        return "OperationGraphics#${hashCode()}(clipInBitmap=$clipInBitmap, clipPath=$clipPath, clipType=$clipType)"
    }
}
