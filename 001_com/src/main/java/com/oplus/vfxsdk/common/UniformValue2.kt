/*
 * Holds one named uniform whose stored value depends on its type: a Float, a rounded Int, a
 * FloatArray of 2, 3 or 4 components created on first write, or any raw object. setComponent
 * writes one component and then gives the listener the whole value. getComponent reads one
 * component back, and missing scalars read as 0. setValue replaces the value without notifying
 * anyone.
 */
package com.oplus.vfxsdk.common

import com.oplus.vfxsdk.common.parameter.ParamUpdater

class UniformValue2 {
    var name= ""
    var type: UniformType = UniformType.Float
    var dirty = false
    var listener: ParamUpdater? = null

    internal var value: Any? = null

    companion object {
        /**
         * Recursively rebuilds lists, maps and object arrays as new collections. Anything else,
         * including a FloatArray, comes back as the same reference.
         */
        fun deepCopy(o: Any?): Any? = when (o) {
            is MutableList<*> -> o.map { it?.let { item -> deepCopy(item) } }
            is MutableMap<*, *> -> o.mapValues { (_, v) -> v?.let { deepCopy(it) } }
            is Array<*> -> o.map { it?.let { item -> deepCopy(item) } }.toTypedArray()
            else -> o
        }
    }

    fun setComponent(i: Int, value: Any?) {
        when (type) {
            UniformType.Float , UniformType.Range ->{
                this.value = value as Float
            }
            UniformType.Int -> {
                // Math.round on a Float yields an Int, so 2.5f becomes 3 and -2.5f becomes -2.
                this.value = Math.round(value as Float)
            }
            UniformType.Vec2 -> {
                if (this.value == null) {
                    this.value = FloatArray(2)
                }
                (this.value as FloatArray)[i] = value as Float
            }
            UniformType.Vec3 ->{
                if (this.value == null) {
                    this.value = FloatArray(3)
                }
                (this.value as FloatArray)[i] = value as Float
            }
            UniformType.Vec4, UniformType.Color ->{
                if (this.value == null) {
                    this.value = FloatArray(4)
                }
                (this.value as FloatArray)[i] = value as Float
            }
            else ->{
                this.value = value
            }

        }
        // Runs after every write and passes the full stored value, such as the whole vector array,
        // not just the written component.
        listener?.apply(value = this.value!!, name)
    }

    fun getComponent(i: Int):Any?{
        return when (type) {
            UniformType.Float , UniformType.Range ->{
                when (val v = value) {
                    is Float -> v
                    is Number -> v.toFloat()
                    else -> 0f
                }
            }
            UniformType.Int -> {
                if (value is Int){
                    value as Int
                }else{
                    // Only a stored Int is returned; null or any other type reads as 0.
                    0
                }
            }
            UniformType.Vec2, UniformType.Vec3, UniformType.Vec4, UniformType.Color ->{
                (value as FloatArray)[i];
            }
            else ->{
                Any()
            }

        }

    }

    /**
     * Replaces the value as a whole and, unlike setComponent, does not call the listener.
     */
    fun setValue(values: Any) {
        value = values
    }
}
