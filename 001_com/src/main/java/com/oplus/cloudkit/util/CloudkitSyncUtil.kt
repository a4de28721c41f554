/*
 * Exposes a lambda that checks cloud sync support for the application context.
 */
package com.oplus.cloudkit.util

import com.nearme.note.MyApplication
import com.nearme.note.util.ConfigUtils

val isCloudSyncEnableFun: () -> Boolean = { ConfigUtils.isSupportCloudSync(MyApplication.appContext)}
