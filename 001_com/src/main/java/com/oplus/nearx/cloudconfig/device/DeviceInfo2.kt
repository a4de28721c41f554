/*
 * Groups numeric codes as companion properties: error codes, an unknown status, types 1 to 4,
 * levels 1 to 15 plus 20, and a log tag.
 */
package com.oplus.nearx.cloudconfig.device

class DeviceInfo2 {

    /**
     * Every property except TAG is a var, so any caller can reassign it at runtime and all readers
     * will see the new value.
     */
    companion object DeviceDefaults {
        var ERROR_UNKNOWN_ID = -1

        /**
         * ERROR_NOT_SET and ERROR_DEFAULT share -101, so a comparison against one also matches the
         * other.
         */
        var ERROR_NOT_SET = -101

        var ERROR_DEFAULT = -101

        var STATUS_UNKNOWN = -1

        var TYPE_FIRST = 1
        var TYPE_SECOND = 2
        var TYPE_THIRD = 3
        var TYPE_FOURTH = 4

        var LEVEL_FIRST = 1
        var LEVEL_SECOND = 2
        var LEVEL_THIRD = 3
        var LEVEL_FOURTH = 4
        var LEVEL_FIFTH = 5
        var LEVEL_SIXTH = 6
        var LEVEL_SEVENTH = 7
        var LEVEL_EIGHTH = 8
        var LEVEL_NINTH = 9
        var LEVEL_TENTH = 10
        var LEVEL_ELEVENTH = 11
        var LEVEL_TWELFTH = 12
        var LEVEL_THIRTEENTH = 13
        var LEVEL_FOURTEENTH = 14
        var LEVEL_FIFTEENTH = 15
        /**
         * Jumps from 15 to 20, so no constants exist for levels 16 to 19.
         */
        var LEVEL_TWENTIETH = 20

        /**
         * Evaluates to "DeviceInfo2".
         */
        val TAG = DeviceInfo2::class.java.simpleName
    }
}
