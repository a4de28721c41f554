/*
 * Holds one note's metadata in a mutable data class whose equality, hashing and copy() cover every
 * constructor field.
 */
package com.oplus.cloudkit.metadata

/**
 * Only noteAttributes lacks a default, so each caller must supply it.
 */
data class NoteMetaData(
    var guid: String? = null,
    var version: Int = 0,
    var updated: String? = null,
    var topped: Long = 0,
    var createdConsole: Int = 0,
    var thumbType: Int = 0,
    var thumbFileName: String = "",
    var uid: Int = 0,
    var created: String? = null,
    var recycledTime: Long = 0,
    var alarmTime: Long = 0,
    var noteSkin: String = "",
    var extra: String? = null,
    var folderGuid: String? = null,
    var folderName: String? = null,
    var oneplusTitle: String? = null,
    var oneplusData1: String = "",
    var noteAttributes: List<AttributeMetaData>
)
