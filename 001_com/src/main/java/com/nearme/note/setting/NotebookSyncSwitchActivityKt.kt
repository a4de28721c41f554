/*
 * Log tag and toggle counters shared by the sync-switch activity and adapter.
 */
@file:JvmName("NotebookSyncSwitchActivityKt")

package com.nearme.note.setting

internal const val TAG = "NoteBookSyncSwitchActivity"

internal var switchOpenNUmber = 0
internal var switchCloseNUmber = 0
