/*
 * Supplies the doodle engine's screenshot hook. Each call registers the screenshot receiver on the
 * paint view. It then passes the screenshot start parameters to the given callback, either right
 * away or after the doodle has been scrolled into view.
 */
package com.nearme.note.activity.richedit.webview

import com.valberen.vfxsdk.doodleengine.data.ScreenshotParams

/**
 * 涂鸦需要截图时的回调：注册截图接收器，并把截图开始时的参数交给传入的回调。
 */
class PaintIfNeedCallback(private val fragment: WVNoteViewEditFragment) :
    (((ScreenshotParams) -> Unit) -> Unit) {

    companion object {
        /** The capture once the doodle is scrolled into view (FragmentInitSupplier kind 1). */
        @JvmStatic
        fun invokeScreenshotCallback(
            invoke: ((ScreenshotParams) -> Unit),
            fragment: WVNoteViewEditFragment
        ): Any {
            // If popToolKit or its start result is null, the callback is never invoked; Unit is
            // returned as Any either way.
            fragment.popToolKit?.onScreenshotStart()?.let(invoke)
            return Unit
        }
    }

    override fun invoke(p1: ((ScreenshotParams) -> Unit)) {
        fragment.popToolKit?.screenShotHelper?.registerReceiver(
            fragment.mPaintView,
            fragment.isInMultiWindowMode()
        )
        // Without screen animation support, the capture waits until scrollPaintToVisible runs the
        // supplier.
        if (fragment.sharedViewModel.isSupportScreenAnimation) {
            fragment.popToolKit?.onScreenshotStart()?.let(p1)
        } else {
            @Suppress("UNCHECKED_CAST")
            fragment.newPaintPresenter?.scrollPaintToVisible(FragmentInitSupplier(p1, fragment) as () -> Unit)
        }
    }
}
