package com.nearme.note.activity.richedit.webview

import androidx.fragment.app.Fragment

/**
 * Kotlin 委托依赖的函数，返回关联的 Fragment 实例。
 *
 * @param fragment    绑定的 Fragment 实例
 */
class WVNoteViewEditFragmentFragment33(
    private val fragment: Fragment,
) : Function0<Fragment> {

    /**
     * Returns the same instance on every call; this object keeps the fragment reachable.
     */
    override fun invoke(): Fragment = fragment
}
