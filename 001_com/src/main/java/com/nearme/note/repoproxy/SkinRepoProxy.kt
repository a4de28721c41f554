/*
 * Implements the skin repository contract by handing each interface call to app-wide helpers. The
 * skin base URL comes from NoteSkinConfig and the DAO from the app database. Summaries, downloads,
 * paths, list additions and saved details go through SkinManager. Consent, TalkBack and feature
 * checks go through utility objects. The proxy holds no state of its own, so every property getter
 * reads its source again on each access.
 */
package com.nearme.note.repoproxy

import android.content.Context
import com.nearme.note.db.AppDatabase
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.note.common.NoteSkinConfig
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.skin.SkinRepo
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinDao
import com.oplus.note.repo.skin.bean.SkinSummary
import com.oplus.note.repo.skin.core.SkinRepository

class SkinRepoProxy : SkinRepo {

    override val baseUrl: String
        get() = NoteSkinConfig.skinUrl

    /**
     * Fetched through AppDatabase.getInstance() on each access rather than cached, so callers get
     * whatever DAO the database holder returns at that moment.
     */
    override val skinDao: SkinDao
        get() = AppDatabase.getInstance().skinDao()

    override fun isAgreeUserNotice(context: Context): Boolean {
        return PrivacyPolicyHelper.isAgreeUserNotice(context)
    }

    override fun getSkinSummary(id: String, condition: String): SkinSummary? {
        return SkinManager.getSkinSummary(id, condition)

    }

    fun getSkinRepository(): SkinRepository {
        // Returns a new repository on every call, so callers never share one instance through
        // this method.
        return SkinRepository()
    }

    /**
     * The diff flag and callback are passed through unchanged, so how a diff download behaves and
     * when the callback fires is decided by SkinManager.
     */
    override fun downSkin(
        skinSummary: SkinSummary,
        callback: RequestCallback<Skin>,
        diff: Boolean
    ) {
        SkinManager.downSkin(skinSummary, callback, diff)
    }

    override fun getSkinPath(skinId: String, condition: String): String {
        return SkinManager.getSkinPath(skinId,condition)
    }

    override fun isTalkBackAccessibility(context: Context): Boolean {
        return AccessibilityUtils.isTalkBackAccessibility(context)
    }

    override fun downloadAddSkinList(list: List<SkinSummary>, deviceType: String) {
        SkinManager.addSkinList(list, deviceType)
    }

    override fun saveSkinJsonDetail(id: String, condition: String, content: String) {
        SkinManager.saveSkin(id, condition, content)
    }

    /**
     * Read from ConfigUtils on every access, so a change there is seen without recreating the
     * proxy.
     */
    override val isSupportSkinSettings: Boolean
        get() = ConfigUtils.isSupportSkinSettings
}
