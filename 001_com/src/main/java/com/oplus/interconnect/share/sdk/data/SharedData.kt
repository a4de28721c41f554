/*
 * Holds the records and package names of one share, plus an optional name and a re-share flag.
 * Records can come from the primary constructor, the vararg one or addRecord, and the records and
 * pkgNames getters log and then return the same mutable lists, not copies.
 */
package com.oplus.interconnect.share.sdk.data

import watermelon.LogLevel
import watermelon.Logger2

class SharedData constructor(
    private val mRecords: MutableList<SharedRecord> = mutableListOf(),
    private val mMultiChannelPkgNames: MutableList<String> = mutableListOf(),
    private val name: String? = "",
    private val isReShare: Boolean = false) {

    private val logger: Logger2
    /**
     * Wraps the given records into a new mutable list; the other fields take their defaults.
     */
    constructor(
        vararg records: SharedRecord
    ) : this(mRecords = records.toMutableList())

    init {
        logger = Logger2.create("SharedData")
    }

    fun addRecord(record: SharedRecord) {
        logger.log("addRecord: records = $record", LogLevel.DEBUG)
        mRecords.add(record)
    }

    fun geSharedDataName(): String? {
        return name
    }

    val pkgNames: List<String> get() {
        logger.log("getPkgNames: pkgNames $mMultiChannelPkgNames", LogLevel.DEBUG)
        return mMultiChannelPkgNames
    }

    val records: List<SharedRecord> get() {
        logger.log("getRecords: records $mRecords", LogLevel.DEBUG)
        return mRecords
    }

    val sharedDataIsReShare: Boolean get() {
        return isReShare
    }
}
