/*
 * Room queries over the note_paragraph_style table, whose rows are ParaStyleSummary keyed by id
 * plus condition. Reads filter by section ('font' or 'doodle'), condition, and whether detail is
 * set, so callers can find styles still lacking detail and fill it through one of three updates
 * that differ in how narrowly they match rows.
 */
package com.oplus.note.repo.paragraph.bean

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ParaStyleDao {

    /**
     * REPLACE means inserting a summary whose id and condition already exist overwrites the stored
     * row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStyles(list: List<ParaStyleSummary>)

    @Query("DELETE FROM note_paragraph_style WHERE id = :id AND condition = :condition")
    fun deleteStyle(id: String, condition: String)

    /**
     * Returns null on an empty table; with LIMIT and no ORDER BY, which row's id comes back is not
     * fixed.
     */
    @Query("SELECT id FROM note_paragraph_style LIMIT 1")
    fun getAnyStyleId(): String?

    @Query("SELECT * FROM note_paragraph_style")
    fun getAllData(): ArrayList<ParaStyleSummary>

    @Query("SELECT * FROM note_paragraph_style WHERE id = :styleId AND condition = :condition")
    fun getStyle(styleId: String, condition: String): ParaStyleSummary?

    @Query("SELECT * FROM note_paragraph_style WHERE section = 'doodle' AND id = :styleId")
    fun getDoodleStyle(styleId: String): ParaStyleSummary?

    @Query(
        "SELECT * FROM note_paragraph_style "
                + "WHERE section = 'font' AND condition = :condition AND detail IS NOT NULL"
    )
    fun getDetailedFontStyles(condition: String): ArrayList<ParaStyleSummary>

    @Query(
        "SELECT * FROM note_paragraph_style "
                + "WHERE section = 'font' AND condition = :condition AND detail IS NULL"
    )
    fun getUndetailedFontStyles(condition: String): ArrayList<ParaStyleSummary>

    @Query(
        "SELECT * FROM note_paragraph_style "
                + "WHERE section = 'font' AND condition = :condition AND detail IS NOT NULL"
    )
    fun observeDetailedFontStyles(condition: String): Flow<List<ParaStyleSummary>>

    @Query("SELECT * FROM note_paragraph_style WHERE section = 'font' AND condition = :condition")
    fun getFontStyles(condition: String): ArrayList<ParaStyleSummary>

    /**
     * Prefix match: device "abc" matches any condition starting with "abc"; a '%' or '_' inside
     * device also acts as a wildcard.
     */
    @Query(
        "SELECT * FROM note_paragraph_style "
                + "WHERE (section = 'font' OR section = 'doodle') AND condition LIKE :device || '%'"
    )
    fun getStylesByDevice(device: String): ArrayList<ParaStyleSummary>

    @Query(
        "SELECT * FROM note_paragraph_style WHERE section = :section AND condition = :condition"
    )
    fun getStylesBySection(section: String, condition: String): ArrayList<ParaStyleSummary>

    @Query("SELECT * FROM note_paragraph_style WHERE section = 'doodle'")
    fun getDoodleStyles(): ArrayList<ParaStyleSummary>

    @Query("SELECT * FROM note_paragraph_style WHERE section = 'doodle' AND detail IS NULL")
    fun getUndetailedDoodleStyles(): ArrayList<ParaStyleSummary>

    /**
     * Matches on id alone, so every row with that id, across all conditions and sections, receives
     * the detail.
     */
    @Query("UPDATE note_paragraph_style SET detail = :detail WHERE id = :styleId")
    fun updateDetailById(detail: String, styleId: String)

    @Query("UPDATE note_paragraph_style SET detail = :detail WHERE id = :styleId AND condition = :condition")
    fun updateDetailByCondition(detail: String, styleId: String, condition: String)

    /**
     * Parameter order differs from the other updates: styleId comes first, then detail.
     */
    @Query("UPDATE note_paragraph_style SET detail = :detail WHERE id = :styleId AND section = 'font'")
    fun updateDetailBySection(styleId: String, detail: String)
}
