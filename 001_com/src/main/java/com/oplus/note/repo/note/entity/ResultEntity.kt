/*
 * Mutable data holder for passed-through data. Its nullable fields default to empty strings, or 0
 * for saveTime, and its toString cuts the coverImage and filePath paths down to their last path
 * component.
 */
package com.oplus.note.repo.note.entity

import androidx.annotation.Keep

/**
 * @Description: 透传数据实体类
 */
@Keep
data class ResultEntity(
    var type: String? = "",
    var packageName: String? = "",
    var packageLabel: String? = "",
    var version: String? = "",
    var title: String? = "",
    var url: String? = "",
    var coverImage: String? = "",
    var saveTime: Long? = 0,
    var html: String? = "",
    var deepLink: String? = "",
    var address: String? = "",
    var phone: String? = "",
    var originalData: String? = "",
    var nickname: String? = "",
    var filePath: String? = "",
    var noteType: String? = ""
) {

    /**
     * Splits on "/", drops trailing empty pieces so a trailing slash is ignored, and returns the
     * last piece, or an empty string for null; for example "a/b/c.jpg/" gives "c.jpg".
     */
    private fun getLastPathComponent(filePath: String?): String {
        return filePath?.split("/".toRegex())?.dropLastWhile { it.isEmpty() }?.lastOrNull() ?: ""
    }

    /**
     * Only the file names of the two path fields appear here; every other field prints as it is.
     */
    override fun toString(): String {
        return "ResultEntity(" +
            "type=$type, " +
            "packageName=$packageName, " +
            "packageLabel=$packageLabel, " +
            "version=$version, " +
            "title=$title, " +
            "url=$url, " +
            "coverImage=${getLastPathComponent(coverImage)}, " +
            "saveTime=$saveTime, " +
            "html=$html, " +
            "deepLink=$deepLink, " +
            "address=$address, " +
            "phone=$phone, " +
            "originalData=$originalData, " +
            "nickname=$nickname, " +
            "filePath=${getLastPathComponent(filePath)}" +
        ")"
    }

}
