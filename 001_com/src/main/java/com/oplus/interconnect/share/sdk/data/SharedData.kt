package com.oplus.interconnect.share.sdk.data

import logging.LogWriter
import logging.Logger2

/**
 * Records and package names are held in mutable lists, so addRecord changes what the getters
 * return.
 */
class SharedData constructor(
    private val mRecords: MutableList<SharedRecord> = mutableListOf(),
    private val mMultiChannelPkgNames: MutableList<String> = mutableListOf(),
    private val name: String? = "",
    private val isReShare: Boolean = false) {

    private val logger: Logger2
    /**
     * Builds the record list from the varargs; package names, name and isReShare keep their
     * defaults.
     */
    constructor(
        vararg records: SharedRecord
    ) : this(mRecords = records.toMutableList())

    init {
        logger = Logger2.create("SharedData")
    }

    /**
     * Logs each record at DEBUG level, so the record's toString output ends up in the logs.
     */
    fun addRecord(record: SharedRecord) {
        logger.log("addRecord: records = $record", LogWriter.Level.DEBUG)
        mRecords.add(record)
    }

    fun geSharedDataName(): String? {
        return name
    }

    fun getPkgNames(): List<String> {
        logger.log("getPkgNames: pkgNames $mMultiChannelPkgNames", LogWriter.Level.DEBUG)
        return mMultiChannelPkgNames
    }

    /**
     * Returns the backing list itself, so later addRecord calls are visible through a list
     * obtained earlier.
     */
    fun getRecords(): List<SharedRecord> {
        logger.log("getRecords: records $mRecords", LogWriter.Level.DEBUG)
        return mRecords
    }

    fun getSharedDataIsReShare(): Boolean {
        return isReShare
    }
}
