/*
 * Builds the bundle of CSS settings that a web-based rich-text editor uses to draw a note in its
 * current skin, and works out font weights from a packed system font setting.
 * getCssParamsFromSkinEditPage is the entry point: it reads a skin's edit-page config, asks one
 * helper per area (title, content, checkboxes, cards, tables, background, header and tail images,
 * light or night mode) and packs their hex colors, font paths and image data into one
 * SkinCssParams. The weight side reads the setting once, splits it into a status and a value, and
 * feeds titleWght, contentWght and boldWght through a chain of lazy properties, each computed once
 * per instance. A FileNotFoundException raised while building checkbox or skin-image parts is
 * rethrown to the caller; any other failure there is logged and leaves that part null.
 * updateScaledDensity sends a density scale to the optional editor container for height
 * measurement.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.provider.Settings
import android.util.Base64
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.WindowInsetsUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusFontManagerProxy
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.notes.webviewcoverpaint.container.api.CombinedCardCss
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import com.oplus.notes.webviewcoverpaint.container.common.ColorFormatUtils
import com.oplus.notes.webviewcoverpaint.data.SkinCssParams
import com.oplus.notes.webviewcoverpaint.data.ThemeColors
import com.oplus.richtext.core.utils.RichUiHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import kotlin.math.ceil

/**
 * Holds a context for colors, resources and settings, plus an optional editor container. The
 * container is used only for the undo check in boldWghtOffset and for measureHeight; when it is
 * null, the offset falls back to 200 and no measuring happens.
 */
class CSSPropertyManagerCoverPaint(
    private val context: Context,
    private val webViewContainer: WebEditorContainer? = null,
) {
    /**
     * Offset added to the base weight for titles and bold text. It is 350 on older system
     * versions; on newer ones it is 0 when the container reports it can undo, and 200 when it
     * cannot or is null. Because the property is lazy, the undo state is read only on first access
     * and stays fixed for this instance.
     */
    private val boldWghtOffset: Int by lazy {
        when {
            !OplusBuildProxy.isVersionAtLeast34() -> {
                WGHT_OFFSET_350
            }
            webViewContainer?.canUndo() == true -> {
                0
            }
            else -> {
                WGHT_OFFSET_200
            }
        }
    }

    /**
     * Default density divided by the 160 baseline, e.g. 480 / 160 = 3.0. updateScaledDensity
     * multiplies it back by 160, so the scale it sends depends only on the raw default density.
     */
    private val defaultDensity: Float by lazy { WindowInsetsUtil.getDefaultDensity() / BASELINE_DENSITY.toFloat() }

    // 获取全局字体粗细值（OPPO Sans字体）
    private val fontVariationSettings: Int by lazy {
        // Packed setting read once per instance; if the key is absent, the default 550 is used.
        Settings.System.getInt(context.contentResolver, NAME_FONT_VARIATIONS_SETTINGS, DEFAULT_FONT_VARIATIONS_SETTINGS)
    }
    /**
     * The top nibble (bits 12–15) is the mode: 1 or 2 turn weight adjustment on (see
     * isFontVariationSettings), and any other value leaves it off. The default 550 is 0x226, so
     * its status is 0.
     */
    private val fontVariationStatus: Int by lazy {
        (fontVariationSettings and 0xF000) shr 12
    }
    private val fontVariationValues: Int by lazy {
        // The low 12 bits hold the raw weight (0..4095). On newer systems it is remapped by
        // parseFontVariationAfterOS15; on older ones it is used as is.
        val originalValue = fontVariationSettings and 0x0FFF
        if (OplusBuildProxy.isVersionAtLeast34()) {
            parseFontVariationAfterOS15(originalValue)
        } else {
            originalValue
        }
    }

    /**
     * Title weight is the adjusted weight plus boldWghtOffset, capped at 1000, or null when weight
     * adjustment is off.
     */
    val titleWght: Int? by lazy {
        getDefaultTitleWght()
    }

    /**
     * Body weight is the adjusted weight with no offset or cap, or null when adjustment is off.
     */
    val contentWght: Int? by lazy {
        getDefaultContentWght()
    }

    /**
     * Computed the same way as titleWght from the same fixed lazies, so both always hold equal
     * values.
     */
    val boldWght: Int? by lazy {
        getDefaultBoldWght()
    }

    /**
     * Large-font scale threshold from the helper, read once; 0 when the helper has none.
     */
    val thickness: Float by lazy { initLazyValue() }

    /**
     * Uses the helper's cached color when it is set, otherwise the theme's primary text color;
     * fixed after the first read.
     */
    val linkColor: Int by lazy {
        RichUiHelper.cachedInteger
            ?: COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimaryText)
    }

    val themeColors: ThemeColors by lazy {
        initThemeColors()
    }

    /**
     * Raw ARGB int of the same attribute that themeColors stores first as hex text; colorPrimary
     * below matches its second entry.
     */
    val textColorHighlight: Int by lazy {
        COUIContextUtil.getAttrColor(context, android.R.attr.textColorHighlight)
    }

    val colorPrimary: Int by lazy {
        COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary)
    }

    /**
     * True only when the status nibble is 1 or 2 and no flip font is in use. When false,
     * titleWght, contentWght and boldWght are all null.
     */
    private val isFontVariationSettings: Boolean by lazy {
        (fontVariationStatus == FONT_VARIATIONS_STATUS_OPPO_SANS
            || fontVariationStatus == FONT_VARIATIONS_STATUS_OPPO_SANS_AUTO) &&
            !isFlipFont
    }

    // 平行宇宙情况下，直接使用系统字符
    val isFlipFont: Boolean by lazy {
        // Any throwable from the font proxy counts as no flip font, so font paths fall back to the
        // status value instead of "-1".
        try {
            OplusFontManagerProxy.isFlipFontUsed2()
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Builds each part in a fixed order and wraps them in SkinCssParams;
     * isSwitchToSystemFontFromThird passes through unchanged. A FileNotFoundException from the
     * checkbox or skin-image step aborts the whole call. The content text color is parsed once
     * here and handed to the checkbox step, which uses it at 30% alpha for checked text.
     */
    fun getCssParamsFromSkinEditPage(
        context: Context,
        skinId: String,
        skinEditPage: Skin.EditPage,
        isSwitchToSystemFontFromThird: Boolean,
    ): SkinCssParams {
        NoteLoggers.basic.log(Log.DEBUG, TAG, "CSSCoverPaint getCssParamsFromSkinEditPage skinEditPage: $skinEditPage")
        val titleCssParams = getTitleCssParams(skinId, skinEditPage.content)
        val contentCssParams = getContentCssParams(skinId, skinEditPage.content)
        val contentTextColor = SkinManager.getIntColor(skinEditPage.content.textColor)
        val checkBoxCssParams = getCheckBoxCssParams(context, skinId, skinEditPage.checkbox, contentTextColor)
        val webCardCssParams = getWebCardCssParams(context, skinId)
        val combinedCardCss = getCombinedCardCss(context, skinId)
        // Non-null only for a plain-color center background (type 2). That color string is then
        // parsed to an int and written out again as hex.
        val skinBackgroundColor = getSkinBackgroundColor(skinId, skinEditPage)
        val backgroundColor = skinBackgroundColor?.let {
            ColorFormatUtils.toHexColor(SkinManager.getColor(it))
        }
        val aigcUiModeApplyCss = getAigcTextUiModeApplyCss(skinId)
        val skinUiMode = getSkinUiMode(skinId)
        val tableCssParams = getTableCssParams(context, skinId)
        val skinImgCssParams = getSkinImgCssParams(skinId, skinEditPage)
        val contentCoverPaintCssParams = SkinCssParams(
            titleCssParams,
            contentCssParams,
            checkBoxCssParams,
            webCardCssParams,
            combinedCardCss,
            isSwitchToSystemFontFromThird,
            backgroundColor,
            aigcUiModeApplyCss,
            skinUiMode,
            tableCssParams,
            skinImgCssParams,
        )
        return contentCoverPaintCssParams
    }

    /**
     * Night mode applies only to color or manual skins while the system is dark; every other skin
     * is styled as light even in dark mode. Dark mode is read from the field context, not the
     * caller's.
     */
    private fun getSkinUiMode(skinId: String): Int {
        val isManualSkinOrColorSkin = SkinData.isColorSkin(skinId) || SkinData.isManualSkin(skinId)
        val uiMode = if (isManualSkinOrColorSkin && DarkModeUtil.isDarkMode(context)) {
            NIGHT_MODE_APPLY
        } else {
            LIGHT_MODE_APPLY
        }
        NoteLoggers.basic.log(Log.DEBUG, TAG, "getSkinUiMode: ${if (uiMode == LIGHT_MODE_APPLY) "light-mode" else "night-mode"}")
        return uiMode
    }

    /**
     * Narrower than getSkinUiMode: night applies only to the white color skin in dark mode. For
     * example, a red color skin in dark mode still gets LIGHT_MODE_APPLY.
     */
    private fun getAigcTextUiModeApplyCss(skinId: String): Int {
        val uiMode =
            if (skinId == "color_skin_white" && DarkModeUtil.isDarkMode(context)) {
                NIGHT_MODE_APPLY
            } else {
                LIGHT_MODE_APPLY
            }
        NoteLoggers.basic.log(Log.DEBUG, TAG, "getAigcTextUiModeApplyCss: ${if (uiMode == LIGHT_MODE_APPLY) "light-mode" else "night-mode"}")
        return uiMode
    }

    /**
     * Resolves six theme colors first, then picks table colors by skin. The built-in color skins
     * take theme-derived colors, and only the first field differs: the secondary label color in
     * dark mode, the container16 color in light mode. Every other skin uses the fixed 16%-alpha
     * border text for both the border and hover fields. themeColor always comes from the
     * container-theme attribute.
     */
    private fun getTableCssParams(context: Context, skinId: String): SkinCssParams.TableCss {
        val tableBorderColorInLightRule = COUIContextUtil.getAttrColor(context, R.attr.couiColorContainer16)
        val tableBorderColorInBlackRule = COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelSecondary)
        val tableRowHoverColorInLightRule = COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelTertiary)
        val tableRowHoverColorInBlackRule = COUIContextUtil.getAttrColor(context, R.attr.couiColorContainer16)
        val tableCellPaddingColorInLightRule = COUIContextUtil.getAttrColor(context, R.attr.couiColorContainerTheme)
        val tableCellPaddingColorInBlackRule = COUIContextUtil.getAttrColor(context, R.attr.couiColorBackground)
        val themeColor = ColorFormatUtils.toHexColor(tableCellPaddingColorInLightRule)
        // A field that no branch sets stays empty; only embenSkinBackgroundColor can end up that
        // way, for skins outside the three grid and line skins.
        var tableBorderColorInLight = ""
        var tableBorderColorInBlack = ""
        var tableRowHoverColorInLight = ""
        var embenSkinBackgroundColor = ""
        when (skinId) {
            "color_skin_red",
            "color_skin_green",
            "color_skin_yellow",
            "color_skin_blue",
            "color_skin_black",
            "color_skin_white",
            "color_skin_grid_dot",
            "color_skin_grid_line",
            "color_skin_horizon_line",
            "color_skin_grey",
            -> {
                if (DarkModeUtil.isDarkMode(context)) {
                    tableBorderColorInLight = ColorFormatUtils.toHexColor(tableBorderColorInBlackRule)
                    tableBorderColorInBlack = ColorFormatUtils.toHexColor(tableRowHoverColorInLightRule)
                    tableRowHoverColorInLight = ColorFormatUtils.toHexColor(tableRowHoverColorInBlackRule)
                } else {
                    tableBorderColorInLight = ColorFormatUtils.toHexColor(tableBorderColorInLightRule)
                    tableBorderColorInBlack = ColorFormatUtils.toHexColor(tableRowHoverColorInLightRule)
                    tableRowHoverColorInLight = ColorFormatUtils.toHexColor(tableRowHoverColorInBlackRule)
                }
            }
            else -> {
                tableBorderColorInBlack = ColorFormatUtils.toHexColor(tableRowHoverColorInLightRule)
                tableBorderColorInLight = TABLE_BORDER_COLOR_IN_LIGHT_RULE
                tableRowHoverColorInLight = TABLE_BORDER_COLOR_IN_LIGHT_RULE
            }
        }
        // Only the grid-dot, grid-line and horizon-line skins get an embedded background color:
        // "#000000" in dark mode, "#FFFFFF" in light mode.
        when (skinId) {
            "color_skin_grid_line",
            "color_skin_grid_dot",
            "color_skin_horizon_line",
            -> {
                embenSkinBackgroundColor = if (DarkModeUtil.isDarkMode(context)) EMBENSKINBG_LIGHT else EMBENSKINBG_DARK
            }
        }
        return SkinCssParams.TableCss(
            tableBorderColorInLight,
            tableBorderColorInBlack,
            tableRowHoverColorInLight,
            themeColor,
            embenSkinBackgroundColor,
        )
    }

    /**
     * Pairs the image path with its drawable size. A null path becomes the text "null" through
     * toString, and an unresolved path gets size 0 x 0.
     */
    private fun getSkinImgCssObject(path: String?): SkinCssParams.ImgCss {
        val (width, height) = getImageSize(path)
        val imgCss = SkinCssParams.ImgCss(
            imgUrl = path.toString(),
            width = width,
            height = height,
        )
        return imgCss
    }

    /**
     * Pure-background skins return null before any lookup. Otherwise the header and tail images
     * get their sizes, and the time and center colors default to empty text when the skin has
     * none. FileNotFoundException is rethrown so the whole build fails; any other throwable is
     * logged and yields null.
     */
    private fun getSkinImgCssParams(skinId: String, editPage: Skin.EditPage): SkinCssParams.SkinImgCss? {
        var skinImgCssParams: SkinCssParams.SkinImgCss? = null
        if (SkinManager.isSkinBgPure(skinId)) {
            return null
        }
        try {
            val footerColorHex =
                SkinManager.getStringColor(editPage.background.contentCenterBg.color)
            val timeInfoColorHex = SkinManager.getStringColor(editPage.background.timeInfoBgColor) ?: ""
            skinImgCssParams = SkinCssParams.SkinImgCss(
                headImgCss = getSkinImgCssObject(editPage.background.contentHeadBg.img),
                timeBgCss = timeInfoColorHex,
                contentBgCss = footerColorHex ?: "",
                tailImgCss = getSkinImgCssObject(editPage.background.contentTailBg.img),
            )
        } catch (e: Throwable) {
            NoteLoggers.basic.log(Log.WARN, TAG, "getSkinImgCssParams fail:${e.message}")
            // The new exception carries only the message text, not the original cause; a null
            // message becomes "null".
            if (e is FileNotFoundException) throw FileNotFoundException(e.message.toString())
        }
        return skinImgCssParams
    }

    private fun getDrawableSize(context: Context, @DrawableRes drawableId: Int): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and
        // allocates no pixels, so the returned bitmap is ignored.
        BitmapFactory.decodeResource(context.resources, drawableId, options)
        return Pair(options.outWidth, options.outHeight)
    }

    private fun getImageSize(imgPath: String?): Pair<Int, Int> {
        // Treats the path as a resource URI: the last path segment is the drawable name and the
        // authority is the package given to getIdentifier. For example, a URI ending in
        // "/drawable/head" looks up "head". A name that does not resolve gives id 0 and size (0,
        // 0), as does any throwable, which is logged.
        try {
            val uri = Uri.parse(imgPath)
            val resId = uri.lastPathSegment?.substringAfterLast("/")?.let {
                context.resources.getIdentifier(it, "drawable", uri.authority)
            } ?: uri.lastPathSegment?.toInt() ?: 0
            if (resId != 0) {
                return getDrawableSize(context, resId)
            }
        } catch (e: Throwable) {
            NoteLoggers.basic.log(Log.WARN, TAG, "getImageSize error:${e.message}")
        }
        return Pair(0, 0)
    }

    private fun getCheckBoxCssParams(
        context: Context,
        skinId: String,
        checkbox: Skin.EditPage.Checkbox?,
        contentText: Int,
    ): SkinCssParams.CheckBoxSkinCss? {
        // Pairs the unchecked and checked styles, and either one may be null on its own. A
        // throwable is logged and makes the whole checkbox style null, except
        // FileNotFoundException, which is rethrown so a missing skin image fails the caller.
        try {
            return SkinCssParams.CheckBoxSkinCss(
                getUncheckCss(context, skinId, checkbox),
                getCheckCss(context, contentText, skinId, checkbox),
            )
        } catch (e: Throwable) {
            NoteLoggers.basic.log(Log.WARN, TAG, "getCheckBoxCss fail:${e.message}")
            if (e is FileNotFoundException) throw FileNotFoundException(e.message.toString())
        }
        return null
    }

    private fun getCheckCss(
        context: Context,
        skinContentColor: Int,
        skinId: String,
        checkConfig: Skin.EditPage.Checkbox?,
    ): SkinCssParams.CheckBoxSkinCss.CheckedCss? {
        // A null config gives null. Type 2 draws the tick path in a color, type 1 embeds a
        // picture, and any other type gives null. Both styled types set the checked text to the
        // content color at alpha 77, e.g. 0xFF333333 becomes 0x4D333333.
        if (checkConfig == null) return null

        // type 2: plain color, type 1: image
        if (checkConfig.check?.type == 2) {
            val checkColorSvg = ColorFormatUtils.toHexColor(Color.TRANSPARENT)
            // The white color skin and manual skins ignore the skin's check color and use the
            // theme primary color. The PathColor order here is (tick color, transparent), the
            // reverse of the unchecked style.
            val checkColor = if (skinId == "color_skin_white" || SkinData.isManualSkin(skinId)) {
                COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary)
            } else {
                SkinManager.getIntColor(
                    checkConfig.check.color,
                )
            }.let { color ->
                ColorFormatUtils.toHexColor(color)
            }
            val bgColor = ColorFormatUtils.toHexColor(
                ColorUtils.setAlphaComponent(skinContentColor, ALPHA_30)
            )
            val checkCss = SkinCssParams.CheckBoxSkinCss.CheckedCss(
                pathColor = SkinCssParams.PathColor(checkColor, checkColorSvg),
                drawableBase64Data = null,
                textColor = bgColor,
            )
            return checkCss
        } else if (checkConfig.check?.type == 1) {
            val checkImgUri =
                checkConfig.check.img?.let { SkinManager.getUri(skinId, it) }
            // Embedded skins are read through the content resolver from the URI. Other skins must
            // exist as a file at that path, or a FileNotFoundException is thrown.
            val checkImgBitmap: Bitmap? = if (SkinManager.isEmbedSkin(skinId)) {
                val inputStream = context.contentResolver.openInputStream(Uri.parse(checkImgUri))
                inputStream?.use {
                    BitmapFactory.decodeStream(it)
                }
            } else if (File(checkImgUri.toString()).exists()) {
                BitmapFactory.decodeFile(checkImgUri)
            } else {
                throw FileNotFoundException("skin file:$checkImgUri not exists!")
            }
            // A bitmap that fails to decode falls through to the final null. A decoded image is
            // re-encoded as PNG, which is lossless, so the quality value has no effect, and it is
            // inlined as a base64 data URI.
            if (null != checkImgBitmap) {
                val outputStream = ByteArrayOutputStream()
                val outArray = outputStream.use {
                    checkImgBitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_COMPRESS_QUALITY, outputStream)
                    outputStream.toByteArray()
                }
                val base64Path =
                    "data:image/png;base64,".plus(Base64.encodeToString(outArray, Base64.DEFAULT))

                val bgColor = ColorFormatUtils.toHexColor(
                    ColorUtils.setAlphaComponent(skinContentColor, ALPHA_30)
                )

                val checkCss = SkinCssParams.CheckBoxSkinCss.CheckedCss(
                    pathColor = null,
                    drawableBase64Data = base64Path,
                    textColor = bgColor,
                )
                return checkCss
            }
        }

        return null
    }

    private fun getCombinedCardCss(context: Context, skinId: String): CombinedCardCss {
        // Destructures a three-item list into card background, title and content colors. Textured
        // skins use the personality card colors; pure-background skins use the voice-bar colors.
        // The remaining seven colors are the same for every skin.
        val (cardBgColor, titleColor, contentColor)= if (SkinManager.isSkinBgPure(skinId).not()) {
            listOf(
                ColorFormatUtils.toHexColor(context.getColor(R.color.personality_skin_card_bg)),
                ColorFormatUtils.toHexColor(context.getColor(R.color.personality_skin_card_title)),
                ColorFormatUtils.toHexColor(context.getColor(R.color.personality_skin_card_content))
            )
        } else {
            listOf(
                ColorFormatUtils.toHexColor(context.getColor(R.color.voice_bar_bg)),
                ColorFormatUtils.toHexColor(context.getColor(R.color.black)),
                ColorFormatUtils.toHexColor(context.getColor(R.color.voice_bar_time))
            )
        }
        return CombinedCardCss(
            cardBgColor,
            ColorFormatUtils.toHexColor(context.getColor(R.color.voice_bar_bg_checked)),
            titleColor,
            contentColor,
            ColorFormatUtils.toHexColor(context.getColor(R.color.couiGreenTintControlNormal)),
            ColorFormatUtils.toHexColor(context.getColor(R.color.couiBlueTintControlNormal)),
            ColorFormatUtils.toHexColor(context.getColor(R.color.coui_color_secondary_green)),
            ColorFormatUtils.toHexColor(context.getColor(R.color.coui_color_secondary_blue)),
            ColorFormatUtils.toHexColor(context.getColor(R.color.coui_color_primary_text_green)),
            ColorFormatUtils.toHexColor(context.getColor(R.color.coui_color_primary_text_blue))
        )
    }

    private fun getUncheckCss(
        context: Context,
        skinId: String,
        uncheckConfig: Skin.EditPage.Checkbox?,
    ): SkinCssParams.CheckBoxSkinCss.UncheckedCss? {
        // Mirrors getCheckCss for the unchecked box but has no text color. Any type other than 1
        // or 2, or an image that fails to decode, gives null.
        if (uncheckConfig == null) return null

        // type 2: plain color, type 1: image
        if (uncheckConfig.uncheck?.type == 2) {
            val uncheckColorSvg = ColorFormatUtils.toHexColor(Color.TRANSPARENT)

            // For the white color skin in dark mode, the box color is white at alpha 102
            // (0x66FFFFFF) instead of the skin's color. The transparent value goes first in
            // PathColor here.
            val uncheckColor = if (skinId == "color_skin_white" && DarkModeUtil.isDarkMode(context)) {
                ColorUtils.setAlphaComponent(Color.WHITE, ALPHA_40)
            } else {
                SkinManager.getIntColor(
                    uncheckConfig.uncheck.color,
                )
            }.let { color ->
                ColorFormatUtils.toHexColor(color)
            }
            val uncheckCss = SkinCssParams.CheckBoxSkinCss.UncheckedCss(
                pathColor = SkinCssParams.PathColor(uncheckColorSvg, uncheckColor),
                drawableBase64Data = null,
            )
            return uncheckCss
        } else if (uncheckConfig.uncheck?.type == 1) {
            val uncheckImgUri =
                uncheckConfig.uncheck.img?.let { SkinManager.getUri(skinId, it) }
            val uncheckImgBitmap: Bitmap? = if (SkinManager.isEmbedSkin(skinId)) {
                val inputStream = context.contentResolver.openInputStream(Uri.parse(uncheckImgUri))
                inputStream?.use {
                    BitmapFactory.decodeStream(it)
                }
            } else if (File(uncheckImgUri.toString()).exists()) {
                BitmapFactory.decodeFile(uncheckImgUri)
            } else {
                throw FileNotFoundException("skin file:$uncheckImgUri not exists!")
            }
            if (null != uncheckImgBitmap) {
                val outputStream = ByteArrayOutputStream()
                val outArray = outputStream.use {
                    uncheckImgBitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_COMPRESS_QUALITY, outputStream)
                    outputStream.toByteArray()
                }
                val uncheckBase64Path =
                    "data:image/png;base64,".plus(Base64.encodeToString(outArray, Base64.DEFAULT))

                val uncheckCss = SkinCssParams.CheckBoxSkinCss.UncheckedCss(
                    pathColor = null,
                    drawableBase64Data = uncheckBase64Path,
                )
                return uncheckCss
            }
        }

        return null
    }

    private fun getWebCardCssParams(context: Context, skinId: String): SkinCssParams.WebCardSkinCss {
        // Textured skins use the personality card background color for both the title and the
        // divider. Pure-background skins take the surface-with-card and divider theme attributes.
        val (cardTitleColor, dividerColor)= if (SkinManager.isSkinBgPure(skinId).not()) {
                ColorFormatUtils.toHexColor(context.getColor(R.color.personality_skin_card_bg)) to
                ColorFormatUtils.toHexColor(context.getColor(R.color.personality_skin_card_bg))
        } else {
            ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorSurfaceWithCard)) to
                ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorDivider))
        }
        return SkinCssParams.WebCardSkinCss(cardTitleColor, dividerColor)
    }

    private fun getTitleCssParams(skinId: String, skinContent: Skin.EditPage.Content?): SkinCssParams.TitleSkinCss {
        val skinTitleTextColor = SkinManager.getIntColor(skinContent?.textColor)
        // The hint color is the title text color at alpha 77, about 30%.
        val skinTitleTextHintColor = ColorUtils.setAlphaComponent(skinTitleTextColor, ALPHA_30)
        var skinTitleFontRelativePath = SkinManager.getFontRelativePath(
            skinId,
            "",
        )
        if (null == skinTitleFontRelativePath) skinTitleFontRelativePath = null
        // When the skin has no font path, "-1" marks a flip font; otherwise the status nibble is
        // used as text, e.g. "1" or "2", or "0" under the default setting.
        if (null == skinTitleFontRelativePath) {
            skinTitleFontRelativePath = if (isFlipFont) "-1" else fontVariationStatus.toString()
        }
        val imgFormat = ""
        val url = if (imgFormat.startsWith("android.resource://")) {
            imgFormat.replace("android.resource://", "/android.resource://")
        } else {
            ""
        }
        return SkinCssParams.TitleSkinCss(
            align = getCssAlignFromSkinConfig("left"),
            textColor = ColorFormatUtils.toHexColor(skinTitleTextColor),
            hintTextColor = ColorFormatUtils.toHexColor(skinTitleTextHintColor),
            fontPath = skinTitleFontRelativePath,
            bgType = "",
            bgValue = url,
        )
    }

    /**
     * Same text-color and font-path rules as the title, without a hint color.
     */
    private fun getContentCssParams(skinId: String, skinContent: Skin.EditPage.Content?): SkinCssParams.ContentSkinCss {
        val skinContentTextColor = SkinManager.getIntColor(skinContent?.textColor)
        var skinFontRelativePath = SkinManager.getFontRelativePath(
            skinId,
            "",
        )
        if (null == skinFontRelativePath) skinFontRelativePath = null
        if (null == skinFontRelativePath) {
            skinFontRelativePath = if (isFlipFont) "-1" else fontVariationStatus.toString()
        }
        return SkinCssParams.ContentSkinCss(
            align = getCssAlignFromSkinConfig("left"),
            textColor = ColorFormatUtils.toHexColor(skinContentTextColor),
            fontPath = skinFontRelativePath,
        )
    }

    /**
     * Maps skin alignment names to CSS logical values, so "left" and "right" follow the text
     * direction; unknown names fall back to "start".
     */
    private fun getCssAlignFromSkinConfig(align: String): String {
        return when (align) {
            "center" -> {
                "center"
            }
            "left" -> {
                "start"
            }
            "right" -> {
                "end"
            }
            else -> {
                "start"
            }
        }
    }

    /**
     * An empty font path gets the same fallback as the title and content params, e.g. "-1" under a
     * flip font. The chosen path is passed to block, which runs exactly once.
     */
    private fun setFont(contentFontPath: String, block: (String) -> Unit) {
        var fontPath = contentFontPath
        if (contentFontPath.isEmpty()) {
            fontPath = if (isFlipFont) "-1" else fontVariationStatus.toString()
        }
        block(fontPath)
    }

    // 获取全局设置的默认字体粗细的偏移值
    private fun getDefaultBoldWght(): Int? {
        // The sum is capped at FONT_VARIATION_END. For example, a raw value of 900 with the 350
        // offset gives 1250, which becomes 1000.
        val boldWgth: Int? = if (isFontVariationSettings) {
            val offsetWgth = fontVariationValues + boldWghtOffset
            val endWgth = minOf(offsetWgth, FONT_VARIATION_END)
            endWgth
        } else {
            null
        }
        NoteLoggers.basic.log(Log.DEBUG, TAG, "getDefaultBoldWght: $boldWgth")
        return boldWgth
    }

    // 字体粗细调整后的值OPPO Sans （粗细值拖动需要换算进度）
    private fun getDefaultContentWght(): Int? {
        // Returns the adjusted weight itself; unlike the title and bold weights, it gets no offset
        // and no cap.
        val weight = if (isFontVariationSettings) {
            fontVariationValues
        } else {
            null
        }
        NoteLoggers.basic.log(Log.DEBUG, TAG, "getDefaultContentWeight: $weight")
        return weight
    }

    private fun getDefaultTitleWght(): Int? {
        // Same formula as getDefaultBoldWght. For example, an adjusted weight of 400 plus the 200
        // offset gives 600.
        val titleWght: Int? = if (isFontVariationSettings) {
            val offsetWgth = fontVariationValues + boldWghtOffset
            val endWgth = minOf(offsetWgth, FONT_VARIATION_END)
            endWgth
        } else {
            null
        }
        NoteLoggers.basic.log(Log.DEBUG, TAG, "getDefaultTitleWght: $titleWght")
        return titleWght
    }

    private fun parseFontVariationAfterOS15(originalValue: Int): Int {
        // A linear remap that keeps 100 fixed and sends 800 to 566 by scaling the distance above
        // 100 by 466/700, then rounds up. For example, 550 gives 100 + 450 × 0.6657 ≈ 399.57,
        // which ceils to 400. Values below 100 land below 100 on the same slope.
        val value = (originalValue - SEEK_BAR_OFFSET) * ((MAX_FONT_WEIGHT_V - SEEK_BAR_OFFSET) / (MAX_FONT_WEIGHT - SEEK_BAR_OFFSET).toDouble()) + SEEK_BAR_OFFSET
        var finalValue = ceil(value).toInt()
        NoteLoggers.basic.log(Log.DEBUG, TAG, "parseFontVariationAfterOS15: originalValue=$originalValue, result=$finalValue")

        return finalValue
    }

    private fun getLineHeight(typeFace: Typeface?, size: Float, lineHeightPx: Float, lineSpaceMulti: Float): Int {
        // A null typeface leaves the Paint on its default typeface. The text size goes through the
        // skin's stable-size conversion before the metrics are read.
        val paint = Paint()
        typeFace?.let {
            paint.typeface = typeFace
        }
        paint.textSize = SkinManager.getStableSize(size)
        // getFontMetricsInt(null) returns the font's recommended line spacing in whole pixels at
        // that size.
        val offset = paint.getFontMetricsInt(null)
        // fixed-point rounding with 24 fractional bits
        val result = (((offset.times(lineSpaceMulti) + lineHeightPx) * (1 shl 24)).toLong() + (1 shl 23)).shr(24)
        return result.toInt()
    }

    private fun getSkinBackgroundColor(skinId: String, configuration: Skin.EditPage): String? {
        val type = configuration.background.contentCenterBg.type
        val value = configuration.background.contentCenterBg.color
        NoteLoggers.basic.log(Log.DEBUG, TAG, "getSkinBackgroundColor: type=$type, skinId=$skinId, value=$value")
        // Only center background type 2, a plain color, yields a color string; every other type
        // returns null.
        val backgroundColor = if (configuration.background.contentCenterBg.type == 2) {
            SkinManager.getStringColor(configuration.background.contentCenterBg.color)
        } else {
            null
        }
        NoteLoggers.basic.log(Log.DEBUG, TAG, "getSkinBackgroundColor: result=$backgroundColor")
        return backgroundColor
    }

    /**
     * Resolves eight theme attributes to hex in fixed constructor order. The first two match
     * textColorHighlight and colorPrimary, but as hex text.
     */
    private fun initThemeColors(): ThemeColors {
        return ThemeColors(
            ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, android.R.attr.textColorHighlight)),
            ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary)),
            ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimaryText)),
            ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelTertiary)),
            ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorContainerTheme)),
            ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorContainer16)),
            ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelOnColor)),
            ColorFormatUtils.toHexColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorFocus)),
        )
    }

    fun updateScaledDensity(isPaintEmpty: Boolean) {
        // Scale sent for height measurement: 1.0 when the paint is empty, otherwise the default
        // density over the current densityDpi. For example, 480 against 420 gives about 1.143.
        // With no container, nothing is measured.
        val usedDensity = if (isPaintEmpty) {
            1.0f // 全3档不需要调整
        } else {
            (defaultDensity * BASELINE_DENSITY) /
                (RichUiHelper.densityDpi)
        }
        NoteLoggers.basic.log(
            Log.DEBUG,
            TAG,
            "updateScaledDensity: defaultDensity=$defaultDensity, RichUiHelper.density=${RichUiHelper.densityDpi} " +
                "isPaintEmpty=$isPaintEmpty scale=$usedDensity",
        )
        webViewContainer?.measureHeight(usedDensity, null)
    }

    /**
     * Constants for the settings key, colors and weight math, plus static accessors for Java
     * callers. Each accessor reads one property, so the first call runs its lazy body, and later
     * calls return the cached value, boxed.
     */
    companion object {
        const val TAG = "CSSPropertyManager"

        /** The body of [thickness]'s lazy: null thresholds read as 0. */
        @JvmStatic
        fun initLazyValue(): Float = RichUiHelper.largeFontScaleThreshold ?: 0f

        /*
         * The lazies in the form their Java dispatchers call them (each reads the property, which
         * runs its lazy body once): RichEditSupplierDispatcher2 1, DispatchFunction0Ext 1,
         * LazyDispatchFunction0 1, DispatchFunction0Alt 1, IndexedActionDispatcher 1,
         * RichEditSupplierDispatcherTodo 2, RichEditMultiSupplier 2, CoverPaintInvoker 0,
         * CoverPaintActionInvoker 0.
         */
        @JvmStatic
        fun loadProperties(manager: CSSPropertyManagerCoverPaint): Any = manager.fontVariationValues

        /**
         * Exposes the private boldWghtOffset; whichever call reads it first fixes the undo-based
         * choice at that moment.
         */
        @JvmStatic
        fun createLazyHandler(manager: CSSPropertyManagerCoverPaint): Any = manager.boldWghtOffset

        @JvmStatic
        fun createLazyState(manager: CSSPropertyManagerCoverPaint): Any = manager.fontVariationStatus

        @JvmStatic
        fun createLazyConfig(manager: CSSPropertyManagerCoverPaint): Any = manager.fontVariationSettings

        @JvmStatic
        fun createPropertyCache(manager: CSSPropertyManagerCoverPaint): Any = manager.themeColors

        @JvmStatic
        fun createCssProvider(manager: CSSPropertyManagerCoverPaint): Any = manager.linkColor

        /**
         * Reading this forces fontVariationStatus and isFlipFont, and through them the settings
         * read.
         */
        @JvmStatic
        fun createPropertyHolder(manager: CSSPropertyManagerCoverPaint): Any = manager.isFontVariationSettings

        @JvmStatic
        fun provideDefaultValue(manager: CSSPropertyManagerCoverPaint): Any? = manager.contentWght

        @JvmStatic
        fun provideLazyValue(manager: CSSPropertyManagerCoverPaint): Any? = manager.titleWght

        //全局字体粗细设置配置，常量
        const val NAME_FONT_VARIATIONS_SETTINGS = "font_variation_settings"  //全局字体粗细表示常量
        /**
         * 550 is 0x226, so its status nibble is 0; when the key is absent, weight adjustment stays
         * off.
         */
        const val DEFAULT_FONT_VARIATIONS_SETTINGS = 550
        /**
         * The only two status values that turn on weight adjustment.
         */
        const val FONT_VARIATIONS_STATUS_OPPO_SANS = 1
        const val FONT_VARIATIONS_STATUS_OPPO_SANS_AUTO = 2

        const val WHITE = "#FFFFFF"

        private const val CONTENT_LINE_MULTI = 1.0f
        private const val TITLE_LINE_MULTI = 1.1f

        const val DEFAULT_CONTENT_PADDING_TOP = 4

        private const val TABLE_BORDER_COLOR_IN_LIGHT_RULE = "#00000029"   //  0.16
        private const val TABLE_BORDER_COLOR_IN_BLACK_RULE = "#FFFFFF8A"
        private const val TABLE_SCROLL_BAR_COLOR_IN_LIGHT_RULE = "#00000029"
        private const val TABLE_SCROLL_BAR_COLOR_IN_BLACK_RULE = "#FFFFFF40"
        private const val EMBENSKINBG_LIGHT = "#000000"
        private const val EMBENSKINBG_DARK = "#FFFFFF"
        private const val BITMAP_COMPRESS_QUALITY = 100

        /**
         * Offsets chosen by boldWghtOffset: 350 when the newer-version check fails, and 200 after
         * it passes if the container cannot undo.
         */
        private const val WGHT_OFFSET_350 = 350
        private const val WGHT_OFFSET_200 = 200

        /**
         * Endpoints for parseFontVariationAfterOS15: inputs from 100 to 800 map to 100 to 566.
         */
        private const val MAX_FONT_WEIGHT_V = 566
        private const val MAX_FONT_WEIGHT = 800
        /**
         * Upper cap for the title and bold weights only.
         */
        private const val FONT_VARIATION_END = 1000
        private const val SEEK_BAR_OFFSET = 100

        /**
         * Android's baseline density; defaultDensity is expressed relative to it.
         */
        const val BASELINE_DENSITY = 160

        /**
         * 0.3 × 255 = 76.5, rounded to 77, which is 0x4D in a color's alpha byte.
         */
        const val ALPHA_30 = 77 // 透明度0.3
        /**
         * 0.4 × 255 = 102 exactly, 0x66.
         */
        const val ALPHA_40 = 102 // 透明度0.4
        /**
         * 0.2 × 255 = 51 exactly, 0x33.
         */
        const val ALPHA_20 = 51 // 透明度0.2

        /**
         * Values returned by getSkinUiMode and getAigcTextUiModeApplyCss.
         */
        const val LIGHT_MODE_APPLY = 0        //  亮色模式已生效
        const val NIGHT_MODE_APPLY = 1          // 暗色模式已生效
    }
}
