package com.nearme.note.skin

import com.nearme.note.util.MyAppUtil
import com.oplus.richtext.editor.factory.ManualSkinType

/**
 * The skins built into the app and how a skin id is classified: plain colour skins, the manual
 * (ruled line, grid and dot) skins, image skins, and anything else, which is an online skin.
 */
object SkinData {
    const val DEFAULT_SKIN = "color_skin_white"
    private const val HORIZON_LINE = "color_skin_horizon_line"
    private const val GRID_LINE = "color_skin_grid_line"
    private const val GRID_DOT = "color_skin_grid_dot"

    private val COLOR_SKINS = listOf(
        DEFAULT_SKIN, "color_skin_yellow", "color_skin_green", "color_skin_blue", "color_skin_red", "color_skin_grey"
    )
    private val MANUAL_SKINS = listOf(HORIZON_LINE, GRID_LINE, GRID_DOT)

    /** The image skins that still render from the app's resources but are no longer offered. */
    private val IMAGE_SKINS = listOf("img_skin_1", "img_skin_2", "img_skin_3", "img_skin_4")

    /** Whether the manual skins are offered on the skin board. */
    @JvmField
    var isAddManualSkin = true

    /** The colour skins, with the manual skins when they are offered. */
    @JvmStatic
    fun getColorList(): List<String> = if (isAddManualSkin) COLOR_SKINS + MANUAL_SKINS else COLOR_SKINS

    @JvmStatic
    fun getImageList(): List<String> = IMAGE_SKINS

    @JvmStatic
    fun isColorSkin(skinId: String?): Boolean = skinId in COLOR_SKINS

    @JvmStatic
    fun isDefaultColorSkin(skinId: String?): Boolean = skinId.isNullOrEmpty() || skinId == DEFAULT_SKIN

    @JvmStatic
    fun isManualSkin(skinId: String?): Boolean = skinId in MANUAL_SKINS

    @JvmStatic
    fun isImgSkin(skinId: String?): Boolean = skinId in IMAGE_SKINS

    /** True for a skin that is none of the built-in ones, that is one downloaded from the skin server. */
    @JvmStatic
    fun isOnlineSkinOrOther(skinId: String?): Boolean =
        !skinId.isNullOrEmpty() && !isColorSkin(skinId) && !isManualSkin(skinId) && !isImgSkin(skinId)

    /** True for a built-in skin that the skin board no longer offers. */
    @JvmStatic
    fun isOfflineSkin(skinId: String?): Boolean = isImgSkin(skinId)

    /**
     * The skin to show for a built-in skin id: the id itself while the app still has its
     * picture, otherwise the default skin.
     */
    @JvmStatic
    fun checkOfflineSkin(skinId: String?): String? {
        if (!isOfflineSkin(skinId)) return skinId
        val context = MyAppUtil.context
        val hasPicture = context.resources.getIdentifier(skinId, "drawable", context.packageName) != 0
        return if (hasPicture) skinId else DEFAULT_SKIN
    }

    @JvmStatic
    fun getManualSkinType(skinId: String?): ManualSkinType = when (skinId) {
        HORIZON_LINE -> ManualSkinType.TYPE_LINE
        GRID_LINE -> ManualSkinType.TYPE_GRID_LINE
        GRID_DOT -> ManualSkinType.TYPE_GRID_DOT
        else -> ManualSkinType.TYPE_NONE
    }

    /** The id of the app's colour resource of that name, as the colour skins name their colours, or 0. */
    @JvmStatic
    fun getColorIdByResName(name: String?): Int {
        if (name.isNullOrEmpty()) return 0
        val context = MyAppUtil.context
        return context.resources.getIdentifier(name, "color", context.packageName)
    }
}
