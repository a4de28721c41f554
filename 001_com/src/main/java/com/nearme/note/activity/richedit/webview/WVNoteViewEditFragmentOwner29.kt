package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Kotlin 委托依赖的函数，通过 ownerProducer 获取 ViewModelStoreOwner。
 *
 * @param ownerProducer     提供 ViewModelStoreOwner 的函数
 */
class WVNoteViewEditFragmentOwner29(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : Function0<ViewModelStoreOwner> {

    /**
     * Nothing is cached here: each call runs ownerProducer again, so any caching must come from
     * the caller.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
