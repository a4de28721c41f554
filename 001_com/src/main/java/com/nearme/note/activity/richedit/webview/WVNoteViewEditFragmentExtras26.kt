package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Kotlin 委托依赖的函数，用于生成 VM 扩展参数：
 * 1. 若外部传入自定义 Extras producer 且其结果不为空，优先使用
 * 2. 否则委派给 ViewModelStoreOwner 的默认扩展参数（若实现 HasDefaultViewModelProviderFactory）
 * 3. 若上述条件均不满足，返回空 CreationExtras
 *
 * @param extrasProducer        外部自定义 Extras producer
 * @param ownerDelegate         懒加载的 ViewModelStoreOwner
 */
class WVNoteViewEditFragmentExtras26(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {

    /**
     * The producer runs first, and the lazy owner is touched only when the producer is absent or
     * returns null. A null producer and a null result are treated alike; the result is never null.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke().takeIf { it != null }
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
