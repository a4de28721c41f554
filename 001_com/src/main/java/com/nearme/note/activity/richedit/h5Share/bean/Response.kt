/*
 * Holds a scene, an iv and encryptContent, all as non-null strings.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class Response(
    val scene: String,
    val iv: String,
    val encryptContent: String
)
