package com.oplus.dmp.sdk.aiask.data

/**
 * 有关显示搜索结果为健康相关的类的定义
 */
data class HealthReference(
    val imageUri: String, // 待渲染图片的uri
    val darkImageUrl: String, // 暗黑模式下的图片url
    val deepLink: String,  // 跳转与拉起的uri
    val content: String  // 渲染到文本的text
) : Reference(QueryScope.HEALTH)
