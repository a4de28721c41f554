package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Kotlin 委托依赖的函数，负责从 ViewModelStoreOwner 获取 ViewModelStore 并提供给 ViewModelProvider。
 * 即，将所属的 ViewModelStoreOwner 的 ViewModelStore 提供给 ViewModel 的创建逻辑
 *
 * @param ownerDelegate     提供 ViewModelStoreOwner 的 Lazy 实例，用于延迟访问获取对应 VMS
 */
class WVNoteViewEditFragmentStore35(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {

    /**
     * The owner is resolved on the first call, but viewModelStore is read on every call, so the
     * store returned is whatever the owner holds at that moment.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
