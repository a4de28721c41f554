package com.oplus.screenshot.editor.record

/**
 * 用于代表一个操作步骤，形成一个双向链表，支持相关数据的拷贝
 * @param data 任意想要代入的数据
 * @param previous 上一步缓存
 */
interface OperationStep<T> {

    val graphics: OperationGraphics

    val data: T

    var previous: OperationStep<*>?

    var next: OperationStep<*>?

    fun copy(): OperationStep<T>
}
