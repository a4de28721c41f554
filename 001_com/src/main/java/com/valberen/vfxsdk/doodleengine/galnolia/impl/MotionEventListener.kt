/*
 * Declares one conversion from an Android MotionEvent to an engine KspMotionEvent, which may be
 * null.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.view.MotionEvent

import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent

/**
 * 将 MotionEvent 转换为 KspMotionEvent
 */
interface MotionEventListener {

    fun obtainKspMotionEvent(event: MotionEvent): KspMotionEvent?
}
