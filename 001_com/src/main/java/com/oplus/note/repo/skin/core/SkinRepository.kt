package com.oplus.note.repo.skin.core

import androidx.core.content.res.c
import androidx.lifecycle.LiveData
import com.oplus.note.repo.skin.bean.SkinDao
import com.oplus.note.repo.skin.bean.SkinSummary

/**
 * The skins stored on the device: one row a skin and condition (resolution), its detail JSON
 * saved once downloaded.
 */
class SkinRepository {
    /**
     * The dao is taken once, when the holder is built.
     */
    val skinDao: SkinDao = c.skinRepo.run {
        skinDao
    }

    fun getSkinSummary(id: String, condition: String): SkinSummary? = skinDao.findSkin(id, condition)

    /** The skin's detail JSON, or null before it is downloaded. */
    fun getSkin(id: String, condition: String): String? = skinDao.getDetail(id, condition)

    fun saveSkin(id: String, condition: String, content: String) {
        skinDao.updateDetail(id, condition, content)
    }

    fun getSkins(condition: String): LiveData<List<SkinSummary>> = skinDao.getSkinListLiveData(condition)

    fun getSkins(): List<SkinSummary> = skinDao.getAllData()

    /**
     * Takes the cloud list for one condition: new skins and those with a higher versionCode are
     * stored, and local skins the cloud no longer lists are removed.
     */
    fun addSkinList(cloudSkins: List<SkinSummary>, condition: String) {
        val local = skinDao.getAllData().filter { it.condition == condition }
        val added = ArrayList<SkinSummary>()
        cloudSkins.forEach { cloud ->
            val old = local.find { it.id == cloud.id }
            if (old == null || old.versionCode < cloud.versionCode) {
                cloud.condition = condition
                added.add(cloud)
            }
        }
        skinDao.insertAll(added)
        local.filter { old -> cloudSkins.none { it.id == old.id } }.forEach {
            skinDao.deleteSkin(it.id, condition)
        }
    }
}
