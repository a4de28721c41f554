/*
 * Base class that turns a view's hover and touch events into animation hooks. Hover enter and
 * exit, from tool types that isHoverSupport accepts, run after a 50 ms delay on a main-thread
 * Handler. A newer hover event drops the pending one, so a quick enter then exit runs only the
 * exit. Touch down and up toggle isTouch, which blocks hover animation during a touch. Subclasses
 * supply the animations and share hoverAnim.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.annotation.CallSuper
import androidx.core.os.HandlerCompat
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.valberen.vfxsdk.doodleengine.toolkit.isHoverSupport

internal abstract class ToolkitItemAnimHolder(val view: View) {

	private var handler: Handler = Handler(Looper.getMainLooper())
	private var isBindHover = false
	private var isBindTouch = false
	var isTouch = false
	internal var hoverAnim: COUISpringAnimation? = null

	fun bindHover() {
		// This guard means repeated calls never set the listener a second time.
		if (isBindHover) {
			return
		}
		isBindHover = true
		view.setOnHoverListener { _, motionEvent ->
			if (!motionEvent.getToolType(0).isHoverSupport()) {
				return@setOnHoverListener false
			}
			when (motionEvent.actionMasked) {
				MotionEvent.ACTION_HOVER_ENTER -> {
					handleHoverEnter()
				}

				MotionEvent.ACTION_HOVER_EXIT -> {
					handleHoverExit()
				}
			}
			true
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	fun bindIntercept() {
		if (isBindTouch) {
			return
		}
		isBindTouch = true
		view.setOnTouchListener { _, motionEvent ->
			when (motionEvent?.action) {
				MotionEvent.ACTION_DOWN -> {
					onTouchDown()
				}

				MotionEvent.ACTION_UP,
				MotionEvent.ACTION_OUTSIDE,
				MotionEvent.ACTION_CANCEL -> {
					onTouchUpOrCancel()
				}
			}
			// Returning false lets touch events still reach the view's own handling.
			false
		}
	}

	@CallSuper
	open fun onTouchDown() {
		isTouch = true
	}

	@CallSuper
	open fun onTouchUpOrCancel() {
		isTouch = false
	}

	fun cancel() {
		// Drops pending delayed hover callbacks before stopping the running spring.
		handler.removeCallbacksAndMessages(null)
		hoverAnim?.cancel()
		hoverAnim = null
	}

	abstract fun handleHoverEnterInner()
	abstract fun handleHoverExitInner()

	fun handleHoverEnter() {
		// Removing every message also discards a pending exit, so after 50 ms only the newest
		// hover state is animated.
		handler.removeCallbacksAndMessages(null)
		HandlerCompat.postDelayed(handler, {
			// isTouch is read when the delay ends, not when the hover event arrived.
			if (!isTouch) {
				handleHoverEnterInner()
			}
		}, MotionEvent.ACTION_HOVER_ENTER, 50)
	}

	fun handleHoverExit() {
		handler.removeCallbacksAndMessages(null)
		HandlerCompat.postDelayed(handler, {
			if (!isTouch) {
				handleHoverExitInner()
			}
		}, MotionEvent.ACTION_HOVER_EXIT, 50)
	}

}
