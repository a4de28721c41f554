/*
 * Inline helpers that walk a Context's wrapper chain to its Activity, and that edit a View's
 * margin layout params in place and reapply them.
 */
package com.nearme.note.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

/**
 * 沿[ContextWrapper]链查找[Activity]，找到时执行[block]并返回其结果，否则返回null
 */
inline fun <R> Context?.ifIsActivity(block: (Activity) -> R): R? {
    var result: R? = null
    // Tracks visited contexts so that a wrapper chain looping back on itself ends instead of
    // spinning.
    val visited = mutableSetOf<Context>()
    var context: Context? = this
    while (context != null && context !in visited) {
        visited.add(context)
        when (context) {
            is Activity -> {
                result = block.invoke(context)
                break
            }
            is ContextWrapper -> context = context.baseContext
            else -> break
        }
    }
    return result
}


/**
 * 更新View的[ViewGroup.MarginLayoutParams]，修改后重新设置给View
 * 示例：
 * updateMarginLayoutParams {
 *    // 改变参数
 * }
 */
inline fun View.updateMarginLayoutParams(block: ViewGroup.MarginLayoutParams.() -> Unit) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        block()
        // Reassigning goes through setLayoutParams, which requests a new layout; if the params are
        // not margin params, block never runs.
        layoutParams = this
    }
}

/**
 * 当View的LayoutParams为[T]类型时更新它，修改后重新设置给View
 */
@JvmName("updateMarginLayoutParamsTyped")
inline fun <reified T : ViewGroup.MarginLayoutParams> View.updateMarginLayoutParams(block: T.() -> Unit) {
    (layoutParams as? T)?.apply {
        block()
        // Runs block only when the current params can be cast to T, then reapplies them the same
        // way.
        layoutParams = this
    }
}
