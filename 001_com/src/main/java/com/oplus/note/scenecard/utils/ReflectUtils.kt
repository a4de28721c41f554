/*
 * Reads and writes a named field declared on the object's direct superclass, not on its own class,
 * by making that field accessible through reflection.
 */
package com.oplus.note.scenecard.utils

object ReflectUtils {
    @JvmStatic
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun getPrivateField(any: Any, str: String?): Any {
        val declaredField = any.javaClass.superclass.getDeclaredField(str)
        declaredField.isAccessible = true
        return declaredField.get(any)
    }

    @JvmStatic
    fun setPrivateField(any: Any, str: String?, obj: Any?) {
        // setPrivateField declares no checked exceptions, but the same lookup can still throw
        // NoSuchFieldException.
        val declaredField = any.javaClass.superclass.getDeclaredField(str)
        declaredField.isAccessible = true
        declaredField[any] = obj
    }
}
