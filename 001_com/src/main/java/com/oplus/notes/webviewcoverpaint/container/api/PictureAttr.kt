package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

import org.json.JSONObject

/**
 * Picture对象属性.
 * @param id 图片id.
 * @param width 图片宽.
 * @param height 图片高.
 * @param srcExist 图片url导向的资源是否存在.
 * @param placeholderRelativePath 占位图的相对路径.
*/
@Keep
data class PictureAttr(
    val id: String,
    val width: Int,
    val height: Int,
    val srcExist: Boolean,
    val placeholderRelativePath: String? = null,
) {

    @Keep
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        jsonObject.put("srcExist", srcExist)
        // A null path removes the key instead of writing a null value, so readers must treat a
        // missing "placeholderRelativePath" as "no placeholder".
        jsonObject.put("placeholderRelativePath", placeholderRelativePath)
        return jsonObject
    }
}
