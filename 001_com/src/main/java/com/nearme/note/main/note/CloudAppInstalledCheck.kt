package com.nearme.note.main.note

import com.nearme.note.util.DeviceInfoUtils

/**
 * Check if the cloud app is installed.
 *
 * @return True if the cloud app is installed, false otherwise.
 */
internal fun NoteListFragment.isCloudAppInstalled() =
    DeviceInfoUtils.isAppInstalled(context, "com.heytap.cloud")
