/*
 * Holds the data to render one card; every field may be null.
 */
package com.oplus.dmp.sdk.aiask.data

data class GroundTruthMsg(
    val resource:String?, // 待渲染卡片的resource
    val textType:Int?, // resource是text的情况下，渲染textview的格式
    val text:String?, // resource是text的情况下，表示text的文本内容
    val docId:Int? // 渲染file时，表示file的id
)
