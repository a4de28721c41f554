package com.valberen.vfxsdk.doodleengine.base

import com.valberen.vfxsdk.doodleengine.FileCode

/**
 * 结果信息类，保存图片路径和返回值结果
 */
data class SaveDrawingResult(
    val imgPath: List<String>?,     //图片保存生成的文件路径
    var code: FileCode                 //保存数据结果代码
)
