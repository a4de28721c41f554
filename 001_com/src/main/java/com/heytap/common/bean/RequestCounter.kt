/*
 * Holds a mutable integer attempt count that starts at zero.
 */
package com.heytap.common.bean

class RequestCounter {
    var value: Int = 0
}
