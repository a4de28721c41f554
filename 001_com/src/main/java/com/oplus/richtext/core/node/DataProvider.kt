/*
 * Lets a node hand out its content as a value of type T.
 */
package com.oplus.richtext.core.node

interface DataProvider<T> {
    fun getData(): T
}
