/*
 * Defines OK, the status 200 that ResponseObject.isOk treats as success.
 */
@file:JvmName("ResponseObjectKt")

package com.nearme.note.skin.protocol

const val OK = 200
