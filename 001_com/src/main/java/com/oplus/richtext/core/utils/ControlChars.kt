package com.oplus.richtext.core.utils

/** This text without control characters; line breaks and tabs stay. */
fun String.removeControlChars(): String = filter { !Character.isISOControl(it) || it == '\n' || it == '\t' }
