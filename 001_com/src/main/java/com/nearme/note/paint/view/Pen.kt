/*
 * Sealed pen contract, so every implementation lives in this module and package.
 */
package com.nearme.note.paint.view

sealed interface Pen {

    /** 笔触图标 **/
    val strokeImageResources : Map<Stroke, Int>


    var strokeWidth: Float

    /** 笔触粗细 **/
    var stroke: Stroke

    /**
     * 透明度
     */
    var alpha: Int

    /** 笔触颜色，includeAlpha **/
    var color: Int
}
