/*
 * Declares the reads and writes on stored SkinSummary rows, most of them selected by id and
 * condition, as blocking calls plus one observable read.
 */
package com.nearme.note.skin.bean

import androidx.lifecycle.LiveData

interface SkinDao {


    /**
     * This is the only method that returns LiveData; every other read returns its result directly
     * to the caller.
     */
    fun getSkinSummaries(condition: String) : LiveData<List<SkinSummary>>

    fun getSkinSummariesSync(condition: String) : List<SkinSummary>

    fun getAllData() : List<SkinSummary>

    fun getSkinSummarySync(id: String, condition: String) : SkinSummary?

    fun getOtherSkinSummariesSync(id: String, condition: String) : List<SkinSummary>

    fun getSkin(id: String, condition: String) : String?

    fun hasSkin() : String?

    fun deleteAll()

    fun deleteSkinSummaryList(list: List<String?>)

    fun insertSkinSummary(skinSummary: SkinSummary)

    fun insertSkinSummaryList(list : List<SkinSummary>)

    fun saveSkin(id: String, condition: String, detail: String?)
}
