/*
 * Turns a skin's id into the id reported for statistics. Online or other skins map from a fixed
 * set of ids to img_skin labels, or to null if unlisted, and every remaining skin reports its id
 * unchanged.
 */
package com.nearme.note.skin

import com.oplus.note.repo.skin.bean.SkinSummary

object SkinStatisticsUtils {

  @JvmStatic
  fun conversionReportSkinId(skin: SkinSummary): String? {
    return if (SkinData.isOnlineSkinOrOther(skin.id)) {
      when (skin.id) {
        "5f69905dbc2e4e006f582343" -> "img_skin_5"
        "5f3b73ad0629f96b40b5f355" -> "img_skin_6"
        "5f310338be2ad80067915d2b" -> "img_skin_7"
        "5f3126a60629f900669fc118" -> "img_skin_8"
        "5f31304abe2ad80067915d2c" -> "img_skin_9"
        "5f313181be2ad80067915d2d" -> "img_skin_10"
        "5f3134dcbe2ad80067915d2e" -> "img_skin_11"
        "5f313721bc2e4e006672244e" -> "img_skin_12"
        else -> null
      }
    } else {
      skin.id
    }
  }

}
