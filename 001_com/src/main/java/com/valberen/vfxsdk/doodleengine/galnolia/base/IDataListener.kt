/*
 * Reports whether loading and saving ink data succeeded.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

interface IDataListener {

    fun onDataLoaded(isSuccess: Boolean)

    fun onDataSaved(isSuccess: Boolean)

}
