/*
 * Extension helpers that read the SDK's selection curve and text lists under the single shared
 * lock CurveListTraversalLock.lock. The getSafe forms hold the lock only while reading the
 * property and then return the list, so any iteration afterwards runs unlocked. The safeTraverse,
 * safeForEach, safeAny and safeAll forms hold the lock for the whole action. withLock releases the
 * lock even if the action throws.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IText
import com.galnolia.penengine.sdk.operate.edit.ISelectCurveObject
import com.galnolia.penengine.sdk.operate.edit.ISelectMultiObject
import kotlin.concurrent.withLock

// 这个文件里面的函数都是为了保证，从SDK里获取集合后，可以在锁中安全的遍历

fun ISelectMultiObject.getSafeCurveList() = CurveListTraversalLock.lock.withLock {
    curveList
}

fun ISelectMultiObject.getSafeTextList() = CurveListTraversalLock.lock.withLock {
    textList
}

/**
 * Returns whatever the action returns. All helpers share one lock, so traversals through any of
 * them exclude each other.
 */
fun <R> List<ICurve>.safeTraverse(action: List<ICurve>.() -> R) = CurveListTraversalLock.lock.withLock {
    action()
}

fun List<ICurve>.safeForEach(action: (ICurve) -> Unit) = safeTraverse {
    forEach(action)
}

fun List<ICurve>.safeAny(predicate: (ICurve) -> Boolean) = safeTraverse {
    any(predicate)
}

fun List<ICurve>.safeAll(predicate: (ICurve) -> Boolean) = safeTraverse {
    all(predicate)
}

fun <R> ISelectMultiObject.safeTraverseCurveList(action: List<ICurve>.() -> R) = CurveListTraversalLock.lock.withLock {
    curveList.action()
}

fun ISelectMultiObject.safeForEachCurve(action: (ICurve) -> Unit) = safeTraverseCurveList {
    forEach(action)
}

fun <R> ISelectMultiObject.safeTraverseTextList(action:List<IText>.() -> R) = CurveListTraversalLock.lock.withLock {
    textList.action()
}

fun ISelectCurveObject.getSafeCurveList() = CurveListTraversalLock.lock.withLock{
    curveList
}

fun <R> ISelectCurveObject.safeTraverseCurveList(action: List<ICurve>.() -> R) = CurveListTraversalLock.lock.withLock {
    curveList.action()
}

fun ISelectCurveObject.safeForEachCurve(action: (ICurve) -> Unit) = safeTraverseCurveList {
    forEach(action)
}
