package com.nearme.note.util

import android.content.Context
import com.nearme.note.setting.privacypolicy.BrandUtils
import com.oplus.note.os.OsConfigurations
import java.util.Locale

/**
 * The device brand as the AI features ask for it.
 */
object BrandWordHelper {
    /** Whether the device is a realme one (Build.BRAND). */
    @JvmStatic
    fun isRealMe(): Boolean = OsConfigurations.isRealme()

    /** The brand's word that starts a shared note's title, capitalised (for example "Oppo") when asked. */
    @JvmStatic
    fun getBrandWord(context: Context, capitalized: Boolean): String {
        val brand = BrandUtils.getBrand()
        return if (capitalized) brand.replaceFirstChar { it.titlecase(Locale.ROOT) } else brand
    }
}
