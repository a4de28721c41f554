/*
 * Holds one constant byte array, exposed to Java callers as a static field through @JvmField.
 */
package com.heytap.taphttp.env

object EnvConstants {
    @JvmField
    val ANIM_KEY_BYTES = byteArrayOf(111, 112, 112, 111)
}
