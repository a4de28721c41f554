// Stand-in for the common SDK's AI paint preferences (outside SDK, not in the tree): the app's own preferences file.
@file:JvmName("AiPaintPrefs")

package com.heytap.common.util

import android.content.Context
import android.content.SharedPreferences

val Context.aiPaintPrefs: SharedPreferences
    get() = getSharedPreferences("ai_paint_prefs", Context.MODE_PRIVATE)
