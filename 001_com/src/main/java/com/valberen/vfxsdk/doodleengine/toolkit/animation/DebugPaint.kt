/*
 * Defines a private lambda that returns a fresh default Paint.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.graphics.Paint

private val DebugPaint = { Paint() }
