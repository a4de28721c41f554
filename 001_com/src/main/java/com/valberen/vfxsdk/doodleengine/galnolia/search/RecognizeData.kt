/*
 * Holds one recognized piece of content: the bitmap id, the entPath it belongs to, its page, its
 * position in the recognition result, its label and its bounding range. Every field is mutable and
 * has a default, so an instance can be filled field by field after the no-arg constructor or all
 * at once through the secondary one.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.search

class RecognizeData() {
    /**
     * 位图的id
     */
    var id: Long? = null

    /**
     * 识别所在的ent的entPath
     */
    var entPath: String? = null

    /**
     * 第几页
     */
    var pageIndex = 0

    /**
     * 识别内容在识别结果中的的第几个
     */
    var wordIndex = 0

    /**
     * 识别内容
     */
    var label: String? = null

    /**
     * 范围x
     */
    var x = 0f

    /**
     * 范围y
     */
    var y = 0f

    /**
     * 范围宽
     */
    var width = 0f

    /**
     * 范围高
     */
    var height = 0f

    /**
     * Delegates to the empty primary constructor first, then overwrites each default with the
     * given value.
     */
    constructor(
        id: Long?,
        entPath: String?,
        pageIndex: Int,
        wordIndex: Int,
        label: String?,
        x: Float,
        y: Float,
        width: Float,
        height: Float
    ) : this() {
        this.id = id
        this.entPath = entPath
        this.pageIndex = pageIndex
        this.wordIndex = wordIndex
        this.label = label
        this.x = x
        this.y = y
        this.width = width
        this.height = height
    }

    /**
     * A null id, entPath or label is printed as the text null.
     */
    override fun toString(): String {
        return "RecognizeData{" +
                "id=" + id +
                ", entPath='" + entPath + '\'' +
                ", pageIndex=" + pageIndex +
                ", wordIndex=" + wordIndex +
                ", label='" + label + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                '}'
    }
}
