/*
 * Base for chain steps: it holds the graphics, previous and next links that start as null, and an
 * HDR flag taken from graphics.clipType.
 */
package com.oplus.screenshot.editor.record

import com.oplus.screenshot.editor.hdr.HdrSupport

/**
 * 通用数据结构，作为[OperationStep]的基类, 表示操作链上的一次操作，根据[graphics]判断是否支持HDR屏枫渲染，同时提供前后节点
 *
 */
abstract class BaseOperationStep<T>(override val graphics: OperationGraphics) : OperationStep<T>, HdrSupport {

    /**
     * 用于判断是否obe操作
     * 所有支持HDR渲染的父类，均由[graphics]->[OperationGraphics.clipType]来确定
     */
    override fun isHdrEnabled(): Boolean {
        // clipType 1 or 2 means HDR. 0, which the rect-only OperationGraphics constructor sets,
        // gives false.
        val type = graphics.clipType
        return type == 2 || type == 1
    }

    init {
        System.currentTimeMillis()
    }

    override var next: OperationStep<*>? = null

    override var previous: OperationStep<*>? = null


}
