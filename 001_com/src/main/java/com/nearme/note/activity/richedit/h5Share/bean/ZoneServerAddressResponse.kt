package com.nearme.note.activity.richedit.h5Share.bean

/**
 * 分区服务器地址信息
 */
data class ZoneServerAddressResponse(
    val env: String,          // 环境信息

    val requestRegion: String, // 请求区域
    val requestDomain: String, // 请求域名
)
