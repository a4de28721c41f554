/*
 * Pairs a mutable integer value with a boolean flag, starting at zero and false.
 */
package com.heytap.common.bean

class StatusFlags {
    var value: Int = 0
    var flag: Boolean = false
}
