/*
 * Mutable holder that pairs a skin string with an integer count.
 */
package com.nearme.note.skin.bean

class SkinCountEntity {
    var skin: String = ""
    var count: Int = 0
}
