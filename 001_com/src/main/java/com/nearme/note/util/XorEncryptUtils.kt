/*
 * XORs each character code with key, so applying the same key again restores src.
 */
package com.nearme.note.util

import kotlin.jvm.JvmStatic

object XorEncryptUtils {
    @JvmStatic
    fun enOrDecrypt(src:String, key:Int): String {
        return src.map { (it.code xor key).toChar() }.joinToString("")
    }
}
