/*
 * Room DAO over the note_skin table, where each row is one skin for one condition; it reads skins
 * as plain lists or observed LiveData, writes them with replace-on-conflict, and reads or updates
 * the detail column on its own.
 */
package com.oplus.note.repo.skin.bean

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SkinDao {

    @Query("SELECT * FROM note_skin WHERE condition = :condition")
    fun getSkinListLiveData(condition: String): LiveData<List<SkinSummary>>

    /**
     * Prefix match on condition, so device "1080" returns rows whose condition is "1080P".
     */
    @Query("SELECT * FROM note_skin WHERE condition LIKE :device || '%'")
    fun getSkinsByDevice(device: String): ArrayList<SkinSummary>

    @Query("SELECT * FROM note_skin WHERE id = :skinId AND condition = :condition")
    fun findSkin(skinId: String, condition: String): SkinSummary?

    @Query("DELETE FROM note_skin WHERE id = :id AND condition = :condition")
    fun deleteSkin(id: String, condition: String)

    @Query("UPDATE note_skin SET detail = :detail WHERE id = :id AND condition = :condition")
    fun updateDetail(id: String, condition: String, detail: String)

    /**
     * The key is (id, condition), so inserting an existing pair overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(skin: SkinSummary)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(skins: ArrayList<SkinSummary>)

    @Query("SELECT * FROM note_skin")
    fun getAllData(): ArrayList<SkinSummary>

    @Query("SELECT detail FROM note_skin WHERE id = :id AND condition = :condition")
    fun getDetail(id: String, condition: String): String?

    @Query("SELECT aid FROM note_skin LIMIT 1")
    fun getAid(): String?
}
