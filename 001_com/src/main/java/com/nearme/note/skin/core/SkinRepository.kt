/*
 * Keeps the local skin tables in step with a skin list fetched from the cloud and answers skin
 * lookups for callers. addSkinList compares cloud summaries with the local ones for one condition.
 * It saves new or newer entries, and for ids the cloud no longer lists it clears them from notes,
 * drops their rows and deletes their skin directory. It then runs the migration step, which reads
 * a JSON list of summaries from shared preferences, saves their details and asks SkinManager to
 * download each one. The other methods pass straight to SkinDao, with getSkin parsing the stored
 * string into a Skin.
 */
package com.nearme.note.skin.core

import androidx.lifecycle.LiveData
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.daos.NoteDao
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.skin.bean.Skin
import com.nearme.note.skin.bean.SkinDao
import com.nearme.note.skin.bean.SkinSummary
import com.nearme.note.util.FileUtil
import applog.LogHolder
import java.lang.reflect.Modifier

class SkinRepository constructor(
    private val mNoteDao: NoteDao = AppDatabase.getInstance().noteDao(),
    private val mSkinDao: SkinDao = AppDatabase.getInstance().skinDao()
) {

    /**
     * 重新保存迁移时记录的皮肤详情，并重新下载这些皮肤
     */
    private fun updateSkinSummaryForMigration() {
        // Static fields are excluded, so Gson reads only instance fields of SkinSummary.
        val gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()
        // The TypeToken keeps the generic element type, so Gson builds SkinSummary items rather
        // than plain maps.
        val type = object : TypeToken<List<SkinSummary>>() {}.type
        // 1.保存迁移时记录的皮肤详情
        MyApplication.getAppContext().getSharedPreferences("note_migration", 0).getString("note_migration_key_update_skin", "")?.let {
            if (it.isNotEmpty()) {
                val list = gson.fromJson<List<SkinSummary>>(it, type)
                list?.let { skinSummaries ->
                    for (skinSummary in skinSummaries) {
                        val id = skinSummary.id
                        val condition = skinSummary.condition
                        // A missing detail is stored as an empty string.
                        val detail = skinSummary.detail ?: ""
                        mSkinDao.saveSkin(id, condition, detail)
                    }
                }
            }
        }
        // 2.重新下载这些皮肤
        MyApplication.getAppContext().getSharedPreferences("note_migration", 0).getString("note_migration_key_update_skin", "")?.let {
            if (it.isNotEmpty()) {
                val list = gson.fromJson<List<SkinSummary>>(it, type)
                list?.let { skinSummaries ->
                    for (skinSummary in skinSummaries) {
                        SkinManager.downSkin(skinSummary, null, false)
                    }
                }
            }
        }
    }

    /**
     * Example: local A v1 and B v1, cloud A v2 and C v1; A and C are merged in, and B is deleted.
     */
    internal fun addSkinList(cloudSkinSummaries: List<SkinSummary>, condition: String) {
        LogHolder.general.i("SkinDownloader", "addSkinList=$cloudSkinSummaries")
        val mergeSummary = mutableListOf<SkinSummary>()
        val deletedIds = mutableListOf<String>()
        val skinSummariesSync = mSkinDao.getSkinSummariesSync(condition)

        cloudSkinSummaries.forEach { cloud ->
            //取出本地不存在或版本较旧的，添加
            val localSkin = skinSummariesSync.find {
                cloud.id == it.id
            }

            if (localSkin != null) {
                // An equal or higher local version is left untouched.
                if (localSkin.versionCode < cloud.versionCode) {
                    mergeSummary.add(cloud)
                }
            } else {
                mergeSummary.add(cloud)
            }
        }

        skinSummariesSync.forEach { local ->
            //取出云端不存在的，删除
            val find = cloudSkinSummaries.find {
                local.id == it.id
            }

            if (find == null) {
                deletedIds.add(local.id)
            }
        }

        // 1.首先保存summary
        mSkinDao.insertSkinSummaryList(mergeSummary)

        //clear delete data in database and file
        if (deletedIds.isNotEmpty()) {
            // Notes still pointing at the removed ids are cleared first, then the summary rows,
            // then the files on disk.
            mNoteDao.clearSkin(deletedIds)
            mSkinDao.deleteSkinSummaryList(deletedIds)
            for (id in deletedIds) {
                val skinPath = SkinManager.getSkinPath(id)
                LogHolder.general.debug("SkinDownloader", "delete skin data: $skinPath")
                FileUtil.deleteDirectory(skinPath)
            }
        }
        // 2.迁移兼容处理
        updateSkinSummaryForMigration()
    }

    fun clean() {
        mSkinDao.deleteAll()
    }

    fun getOtherSkinSummariesSync(skin: String, condition: String): List<SkinSummary> {
        return mSkinDao.getOtherSkinSummariesSync(skin, condition)
    }

    /**
     * Each call builds a new SkinParser; when no row matches the id and condition, it logs a
     * warning and returns null.
     */
    fun getSkin(id: String, condition: String): Skin? {
        return mSkinDao.getSkin(id, condition)?.let {
            SkinParser().parser(it)
        } ?: run {
            LogHolder.secondary.w("SkinDownloader", "no match $id in db")
            null
        }
    }

    fun getSkinSummaries(condition: String): LiveData<List<SkinSummary>> {
        return mSkinDao.getSkinSummaries(condition)
    }

    fun getSkinSummary(skinId: String, condition: String): SkinSummary? {
        return mSkinDao.getSkinSummarySync(skinId, condition)
    }

    /**
     * This returns true only when the DAO gives a non-null, non-empty result.
     */
    fun hasSkin(): Boolean {
        mSkinDao.hasSkin()?.takeIf {
            it.isNotEmpty()
        }?.let {
            return true
        } ?: run {
            return false
        }
    }

    fun saveSkin(id: String, condition: String, skin: String) {
        mSkinDao.saveSkin(id, condition, skin)
    }

}
