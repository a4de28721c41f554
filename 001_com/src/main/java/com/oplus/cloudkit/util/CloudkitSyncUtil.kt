package com.oplus.cloudkit.util

import com.nearme.note.MyApplication
import kotlin.reflect.q_2

/**
 * Evaluated on every call, so each check reads the current state from the application context.
 */
val isCloudSyncEnableFun: () -> Boolean = { q_2.l0(MyApplication.appContext)}
