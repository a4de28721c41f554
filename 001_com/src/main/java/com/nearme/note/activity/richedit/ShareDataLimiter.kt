/*
 * Holds whether shared data is over a limit and its SHARE_TYPE_* kind. As data class properties,
 * both feed equals and hashCode, so setLimit changes them.
 */
package com.nearme.note.activity.richedit

data class ShareDataLimiter(private var overLimit: Boolean, private var dataType: Int) {
    private var limit = false
    internal var type = -1

    fun setLimit(overLimit: Boolean, dataType: Int) {
        this.overLimit = overLimit;
        this.dataType = dataType
    }

    fun getLimit(): Boolean {
        return overLimit
    }

    fun getType(): Int {
        return dataType
    }
}

const val SHARE_TYPE_TEXT = 0
const val SHARE_TYPE_FILES = 1
const val SHARE_TYPE_RICH = 2
const val SHARE_TYPE_IDLE = -1
