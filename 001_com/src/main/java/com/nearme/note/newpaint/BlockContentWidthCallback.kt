/*
 * Adapts a nullable string callback into a function that re-delivers each value on the Main
 * dispatcher through the presenter's scope.
 */
package com.nearme.note.newpaint

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BlockContentWidthCallback(
    private val presenter: NewPaintPresenter,
    private val callback: ((String) -> Unit)?
) : ((String) -> Unit) {
    override fun invoke(data: String) {
        // 回到主线程回调结果
        presenter.scope.launch(Dispatchers.Main) {
            callback?.invoke(data)
        }
    }
}
