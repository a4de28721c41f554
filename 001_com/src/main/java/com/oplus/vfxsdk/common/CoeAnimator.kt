/*
 * Animates uniform values from COE data. The base animator gets a fixed sink that writes single
 * components of a UniformValue2 and a resolver that reads them back. Any updater or resolver
 * passed to createAnimators is ignored in favour of these private instances. getAnimator returns
 * this instance itself.
 */
package com.oplus.vfxsdk.common

import com.oplus.vfxsdk.common.parameter.ParamUpdater
import com.oplus.vfxsdk.common.parameter.ValueResolver

class CoeAnimator(coeData: COEData, index: Int) : AbsAnimator(coeData, index){
    private val self = this
    private val uniforms: HashMap<String, UniformValue2?> = HashMap()

    private class UniformSink : ParamUpdater {

        override fun apply(value: Any, key: String) {
        }

        override fun applyFloat(uniform: UniformValue2, key: String?, value: Float?, componentIndex: Int) {
            uniform?.setComponent(componentIndex,value)
        }
    }

    private class ValueProvider : ValueResolver{
        override fun resolve(target: UniformValue2, key: String?, componentIndex: Int): Any {
              // A null component is replaced by a new plain Any, so the resolver never returns
              // null.
              return target?.getComponent(componentIndex) ?: Any()

        }
    }

    private val sink = UniformSink()
    private val provider = ValueProvider()

    override fun createAnimators(
        paramUpdater: ParamUpdater?,
        valueResolver: ValueResolver?
    ): HashMap<String, Animator> {
        // The caller's arguments are dropped and the shared private sink and provider are used
        // instead.
        return super.createAnimators(sink,provider)
    }


    override fun getAnimator(): AbsAnimator? {
        return self
    }

}
