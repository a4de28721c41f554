package com.nearme.note.activity.richedit.webview

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Kotlin 委托依赖的函数，解析 ViewModel Factory：
 * 1. 先从 ViewModelStoreOwner 获取默认工厂
 * 2. 若 Owner 未实现 HasDefaultViewModelProviderFactory，则退回 Fragment.defaultViewModelProviderFactory
 *
 * @param fragment              宿主 Fragment，用于降级获取默认 ViewModel Factory
 * @param ownerDelegate         懒加载的 ViewModelStoreOwner
 */
class WVNoteViewEditFragmentFactory4(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {

    /**
     * Reading ownerDelegate.value here forces the lazy owner on first call. The fragment's factory
     * is used only when the owner does not implement HasDefaultViewModelProviderFactory, since
     * that interface's factory is non-null.
     */
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // Order matters: the owner's factory wins, so an owner that is a parent fragment or
        // activity supplies its own factory rather than this fragment's.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
