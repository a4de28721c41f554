/*
 * Callback that logs, runs the wrapped block, then calls initUseFinger on the paint view, in that
 * order.
 */
package com.valberen.vfxsdk.doodleengine

import com.valberen.vfxsdk.logger.AppLogger

internal class InitAuthBlock(private val block: () -> Unit, private val paintView: PaintView) :
    () -> Unit {
    override fun invoke() {
        AppLogger.PAINT.d("PaintView", "initAuth: finished")
        block.invoke()
        paintView.initUseFinger()
    }
}
