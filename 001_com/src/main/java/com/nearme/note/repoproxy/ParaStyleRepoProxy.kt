/*
 * Implements the paragraph-style repository by passing each call to app-level singletons. The DAO
 * comes from the database, flags from the config and accessibility helpers, and downloads from the
 * doodle helpers. The base URL comes from the skin config, and notice consent from the privacy
 * helper. The class keeps no state of its own, so every call reads the current value from those
 * sources.
 */
package com.nearme.note.repoproxy

import android.content.Context
import com.nearme.note.db.AppDatabase
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.note.common.NoteSkinConfig
import com.oplus.note.downloader.api.DoodleManager
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.ParaStyleRepository
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.note.repo.paragraph.bean.ParaStyleDao
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.note.repo.paragraph.core.ParaStyleDaoHolder
import java.io.File

class ParaStyleRepoProxy : ParaStyleRepository {

    override fun getParaStyleDao(): ParaStyleDao {
        // Asks the AppDatabase singleton for the DAO on every call rather than caching it.
        return AppDatabase.getInstance().paraStyleDao()
    }

    fun isSupportParaStyleSettings(): Boolean {
        return ConfigUtils.isSupportParaStyleSettings
    }

    override fun getParaStylePath(id: String, condition: String): String {
        // Joins the base dir, the id, the parsed device type and a trailing separator. For
        // example, id "s1" gives <doodleDir>s1/<type>/ with Unix separators, so file names can be
        // appended directly.
        return "${DoodleStyleHelper.doodleDir}${id}${File.separator}${
            DeviceUtil.parseDeviceType(
                condition
            )
        }${File.separator}"
    }

    override fun getDoodleStylePath(id: String, condition: String): String {
        // Uses the same layout as getParaStylePath, but rooted at DoodleManager's directory
        // instead of DoodleStyleHelper's.
        return "${DoodleManager.doodleDir}${id}${File.separator}${
            DeviceUtil.parseDeviceType(
                condition
            )
        }${File.separator}"
    }

    override fun downParaStyle(
        paraStyleSummary: ParaStyleSummary,
        callback: RequestCallback<ParaStyle>?,
        force: Boolean
    ) {
        // The callback and force flag are passed on as given, so a null callback reaches the
        // helper unchanged.
        DoodleStyleHelper.downloadSummary(paraStyleSummary, callback, force)
    }

    override fun getBaseUrl(): String {
        return NoteSkinConfig.skinUrl
    }

    /**
     * Returns a new ParaStyleDaoHolder on every call instead of a shared one.
     */
    fun getParaStyleRepository(): ParaStyleDaoHolder {
        return ParaStyleDaoHolder()
    }

    fun isTalkBackAccessibility(context: Context): Boolean {
        return AccessibilityUtils.isTalkBackAccessibility(context)
    }

    override fun isAgreeUserNotice(context: Context): Boolean {
        return PrivacyPolicyHelper.isAgreeUserNotice(context)
    }

}
