/*
 * Contract for skin resources: it exposes the base URL and the Room SkinDao, finds or downloads
 * skins keyed by id plus condition, stores their detail JSON, and answers two Context-based
 * yes-or-no checks.
 */
package com.oplus.note.repo.skin

import android.content.Context
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinDao
import com.oplus.note.repo.skin.bean.SkinSummary

interface SkinRepo {

    val baseUrl: String

    val skinDao: SkinDao

    val isSupportSkinSettings: Boolean

    fun downloadAddSkinList(skins: List<SkinSummary>, condition: String)

    fun getSkinSummary(id: String, condition: String): SkinSummary?

    fun getSkinPath(id: String, condition: String): String?

    fun saveSkinJsonDetail(id: String, condition: String, detailJsonStr: String)

    /**
     * The downloaded Skin comes back through the callback, not as a return value.
     */
    fun downSkin(skin: SkinSummary, callback: RequestCallback<Skin>, isRepairAssets: Boolean)

    fun isTalkBackAccessibility(context: Context): Boolean

    fun isAgreeUserNotice(context: Context): Boolean
}
