package com.nearme.note.skin.api

import android.app.Activity
import com.oplus.note.repo.skin.bean.Skin

/**
 * Where a skin's settings are read: the note card of the list, and the edit page, handed to
 * [getEditPageConfiguration]'s block on the main thread.
 */
interface SkinConfiguration {

    fun getCardConfiguration(skinId: String, isUnfolding: Boolean): Skin.Card?

    fun getEditPageConfiguration(activity: Activity?, skinId: String, block: (Skin.EditPage?) -> Unit)
}
