// Stand-in for the AI paint SDK's log masking (outside SDK, not in the tree): a digest that hides the text in logs.
@file:JvmName("EncryptKt")

package com.oplus.aipaint.open

import java.security.MessageDigest

/** A short SHA-256 digest of the text, so logs can tell values apart without showing them. */
fun String.encrypt(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray()).take(8).joinToString("") { "%02x".format(it) }
