/*
 * Holds seven lazily created values, each built once on first access from a supplier object.
 * getOsdkVersion reads the seventh as an integer and is static so Java callers can reach it.
 */
package com.oplus.note.osdk.proxy

import com.nearme.note.activity.richedit.DispatchSupplier0
import com.nearme.note.activity.richedit.RichEditServiceSupplier
import com.nearme.note.activity.richedit.RichEditStaticSupplier
import com.nearme.note.activity.richedit.StaticDispatchFunction0
import com.nearme.note.activity.richedit.aigc.AigcDeleteProviderSupplier
import com.nearme.note.activity.richedit.aigc.AigcMiscSupplier
import com.nearme.note.activity.richedit.aigc.AigcProviderSupplier

object NoteOsdkProxyS {

    val lazyValue1 = lazy(DispatchSupplier0(9))
    val lazyValue2 = lazy(StaticDispatchFunction0(10))
    val lazyValue3 = lazy(RichEditStaticSupplier(6))
    val lazyValue4 = lazy(RichEditServiceSupplier(10))
    val lazyValue5 = lazy(AigcProviderSupplier(9))
    val lazyValue6 = lazy(AigcDeleteProviderSupplier(9))
    val lazyValue7 = lazy(AigcMiscSupplier(12))

    /**
     * Reading this forces lazyValue7 and narrows its value through Number, so a supplier result
     * that is not a number throws a ClassCastException here.
     */
    val lazyValue7Int: Int
        get() = (lazyValue7.value as Number).toInt()

    /** The OS SDK level that the quick-input and tool bar checks compare with. */
    @JvmStatic
    fun getOsdkVersion(): Int = lazyValue7Int

}
