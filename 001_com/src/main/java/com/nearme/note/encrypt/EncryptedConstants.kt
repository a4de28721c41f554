/*
 * Scene codes pick the guide dialog's mode; the preference name, key and 0/1 values record the
 * guide's state.
 */
package com.nearme.note.encrypt

const val SCENE_ENTER_FOLDER_LIST = 0

const val SCENE_CALL_SUMMARY_VIEW = 1

const val SCENE_AFTER_CALL_SUMMARY = 2

const val ENCRYPTED_GUIDE = "encrypted_guide"

const val ENCRYPTED_PREFERENCE = "encrypted_preference"

const val DECRYPTED = 0

const val ENCRYPTED = 1
