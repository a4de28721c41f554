package com.valberen.vfxsdk.doodleengine.base

import com.valberen.vfxsdk.doodleengine.FileCode

/**
 * 步骤信息类，保存动作信息
 */
data class ActionResult(
    //图片保存的文件路径，可为空
    val imgPath: String?,
    val dataPath: String,//绘制数据块文件路径
    var recoPath: String?, //识别图文件路径
    var recognizeData: String,//识别数据
    var textBox: String,        //编辑文本框的信息
    var imgWidth: Int = 0,      //图片的宽
    var imgHeight: Int = 0,     //图片的高
    var code: FileCode,         //保存结果
    var typeList: String? = "",  //记录类型字段
    var cutTop: Float = 0f,     //裁切出图多出来的上部区域
    var cutBottom: Float = 0f   //裁切出图多出来的下部区域
)
