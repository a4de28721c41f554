package com.oplus.dmp.sdk.aiask.data

/**
 * 有关显示搜索结果为图片相关的类的定义
 */
data class GalleryReference(
    val uri: String, // 文件的跳转uri
    val curMediaId: String, // 当前图片的id
    val mediaIdList: List<String>, // 图库图片列表的所有图片id的list
    val date: Long, // 日期
) : Reference(QueryScope.PICTURE)
