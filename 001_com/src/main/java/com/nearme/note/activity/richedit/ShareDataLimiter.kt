package com.nearme.note.activity.richedit

/**
 * The constructor values back the getters; limit and type are never read.
 */
data class ShareDataLimiter(private var overLimit: Boolean, private var dataType: Int) {
    private var limit = false
    private var type = -1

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
