/*
 * Holds a mutable integer failure count that starts at zero.
 */
package com.heytap.common.bean

class ErrorCounter {
    var value = 0
}
