/*
 * Builds the CSS parameter objects that style the rich-text web view for a note skin, and derives
 * font weights and a density scale from system settings. getCssParamsFromSkinEditPage is the entry
 * point. It calls private builders for the title, content, checkbox, cards, table, background and
 * decoration images. Each builder reads the skin's edit-page config through SkinManager and the
 * theme attributes of the passed Context, and the results are bundled into one SkinCssParams. Font
 * state comes from one system setting read once; lazies split it into a status and a weight value,
 * which the title, content and bold weights build on. A FileNotFoundException from the checkbox or
 * decoration-image builders reaches the caller, while other failures there only leave that part
 * null.
 */
package com.nearme.note.activity.richedit.webview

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
import com.heytap.tbl.webkit.TBLSdk
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.MyAppUtil
import com.nearme.note.util.WindowInsetsUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFontManagerProxy
import com.oplus.note.osdk.proxy.OsVersionProxy
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.notes.webview.container.api.CombinedCardCss
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.common.CssColorUtils
import com.oplus.notes.webview.data.SkinCssParams
import com.oplus.notes.webview.data.SkinCssParams.CheckBoxSkinCss
import com.oplus.notes.webview.data.SkinCssParams.ContentSkinCss
import com.oplus.notes.webview.data.SkinCssParams.ImgCss
import com.oplus.notes.webview.data.SkinCssParams.PathColor
import com.oplus.notes.webview.data.SkinCssParams.SkinImgCss
import com.oplus.notes.webview.data.SkinCssParams.TableCss
import com.oplus.notes.webview.data.SkinCssParams.TitleSkinCss
import com.oplus.notes.webview.data.SkinCssParams.WebCardSkinCss
import com.oplus.notes.webview.data.ThemeColors
import com.oplus.richtext.core.utils.RichUiHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException

/**
 * The constructor context supplies resources, theme attributes and the content resolver for the
 * font setting. The container is optional and is used only for its core check in the bold offset
 * and as the target of updateScaledDensity. When it is null, the core check counts as false and
 * the density update is skipped.
 */
class CSSPropertyManager(private val context: Context, private val webViewContainer: NoteWebViewBridge? = null) {
    /**
     * Static suppliers that the instance lazies call with the manager passed in, plus the
     * constants shared by the builders.
     */
    companion object {
        /** The lazy body of [defaultDensity] (CoverPaintSupplier 1): the default density over the baseline. */
        @JvmStatic
        fun fetchDefaultDensity(): Float = WindowInsetsUtil.getDefaultDensity() / BASELINE_DENSITY.toFloat()

        /** The lazy bodies of the manager's font values, as their suppliers call them. */
        @JvmStatic
        fun fetchBoldWghtOffset(manager: CSSPropertyManager): Int =
            if (OsVersionProxy.isOs15OrAbove()) {
                val tblVersion = TBLSdk.getCoreVersion()
                // Offset example: on OS15 or later, with the container on its core at version
                // 500141, the offset is 0. With any newer core, or a null or non-core container,
                // it is 200. Below OS15 it is 350 whatever the core.
                if (manager.webViewContainer?.isUsingTblCore() == true && tblVersion < TBL_VERSION) {
                    0
                } else {
                    WGHT_OFFSET_200
                }
            } else {
                WGHT_OFFSET_350
            }

        /**
         * True only when the status nibble is 1, 2, 3 or 5 and no flip font is active. The default
         * setting 550 has status 0, so it gives false and all three weights stay null.
         */
        @JvmStatic
        fun fetchIsFontVariationSettings(manager: CSSPropertyManager): Boolean =
            (manager.fontVariationStatus == FONT_VARIATIONS_STATUS_OPPO_SANS ||
                manager.fontVariationStatus == FONT_VARIATIONS_STATUS_OPPO_SANS_AUTO ||
                manager.fontVariationStatus == FONT_VARIATIONS_STATUS_ONE_SANS ||
                manager.fontVariationStatus == FONT_VARIATIONS_STATUS_OPPO_SERIF) && !manager.isFlipFont

        /**
         * Any exception from the font proxy counts as no flip font.
         */
        @JvmStatic
        fun fetchIsFlipFont(manager: CSSPropertyManager): Boolean = runCatching { OplusFontManagerProxy.isFlipFontUsed2() }.getOrDefault(false)

        /**
         * Both suppliers delegate to the private weight builders, so each weight is computed and
         * logged once per manager, when its lazy is first read.
         */
        @JvmStatic
        fun fetchDefaultContentWght(manager: CSSPropertyManager): Int? = manager.getDefaultContentWght()

        @JvmStatic
        fun fetchBoldWght(manager: CSSPropertyManager): Int? = manager.getDefaultBoldWght()

        /** The lazy body of [thickness]: the large font scale threshold, 0 when unset. */
        @JvmStatic
        fun fetchThickness(): Float = RichUiHelper.largeFontScaleThreshold ?: 0f

        /** The font variation setting's lazy (SwitchFunction 4): the system value, read once. */
        @JvmStatic
        fun invokeCallback(manager: CSSPropertyManager): Any = manager.fontVariationSettings

        /**
         * Density baseline: defaultDensity divides by it and updateScaledDensity multiplies it
         * back.
         */
        const val BASELINE_DENSITY = 160
        const val TAG = "CSSPropertyManager"
        // light
        const val LIGHT_MODE_APPLY = 0
        // night
        const val NIGHT_MODE_APPLY = 1
        /**
         * Core version threshold: on OS15 or later, a container using its core below this version
         * gets no bold weight offset.
         */
        const val TBL_VERSION = 500142
        private const val TITLE_LINE_MULTI = 1.1f
        // skin imgskin start
        private const val SKIN_PATH_AFTER = "/files"
        private const val BITMAP_COMPRESS_QUALITY = 100
        /**
         * 0x4D is 77 of 255, about 30%. It is applied to the content text color for the title hint
         * and for checked-box strokes.
         */
        const val ALPHA_30 = 0x4D
        /**
         * 0x66 is 102 of 255, about 40%. It is used only for the white unchecked-box stroke of the
         * white color skin in dark mode.
         */
        const val ALPHA_40 = 0x66
        private const val WGHT_OFFSET_350 = 350
        private const val WGHT_OFFSET_200 = 200
        /**
         * Background fallback for skins in the image list whose block color is missing or empty.
         */
        const val WHITE = "#FFFFFF"
        const val ALPHA_20 = 0x33
        // skin imgskin end

        const val NAME_FONT_VARIATIONS_SETTINGS = "font_variation_settings"
        /**
         * Status nibble values that enable variable weights; any other nibble, including 0 from
         * the default setting, disables them.
         */
        const val FONT_VARIATIONS_STATUS_OPPO_SANS = 1
        const val FONT_VARIATIONS_STATUS_OPPO_SANS_AUTO = 2
        const val FONT_VARIATIONS_STATUS_ONE_SANS = 3
        const val FONT_VARIATIONS_STATUS_OPPO_SERIF = 5

        /**
         * Fallback when the system setting is absent; as 0x226 it has status 0 and value 550.
         */
        const val DEFAULT_FONT_VARIATIONS_SETTINGS = 550
        /**
         * Upper bound for the title and bold weights after the offset is added.
         */
        private const val FONT_VARIATION_END = 1000
        /**
         * MAX_FONT_WEIGHT and MAX_FONT_WEIGHT_V are the source and target tops of the OS15 linear
         * rescale in parseFontVariationAfterOS15.
         */
        private const val MAX_FONT_WEIGHT = 800
        private const val MAX_FONT_WEIGHT_V = 566
        private const val CONTENT_LINE_MULTI = 1.0f

        /**
         * Table colors for any skin id not matched by name in getTableCssParams.
         */
        private const val TABLE_BORDER_COLOR_IN_LIGHT_RULE = "#00000029"
        private const val TABLE_SCROLL_BAR_COLOR_IN_LIGHT_RULE = "#00000029"

        /**
         * Table colors used only for the single hard-coded skin id in getTableCssParams.
         */
        private const val TABLE_BORDER_COLOR_IN_BLACK_RULE = "#FFFFFF8A"
        private const val TABLE_SCROLL_BAR_COLOR_IN_BLACK_RULE = "#FFFFFF40"

        private const val EMBENSKINBG_DARK = "#FFFFFF"
        private const val EMBENSKINBG_LIGHT = "#000000"

        private const val SEEK_BAR_OFFSET = 100

        // 内容上边距
        const val DEFAULT_CONTENT_PADDING_TOP = 4
    }

    /**
     * A smallest width of 600dp or more selects the _small variants of the bundled head and tail
     * drawables. The value is read once from the application context when the manager is built.
     */
    private val isExpanded =
        MyAppUtil.getContext().resources.configuration.smallestScreenWidthDp >= 600
    private val packageName = MyAppUtil.getContext().packageName

    /**
     * Density divided by 160; updateScaledDensity multiplies it back by 160 before dividing by the
     * current densityDpi.
     */
    private val defaultDensity by lazy {
        WindowInsetsUtil.getDefaultDensity() / BASELINE_DENSITY.toFloat()
    }

    /**
     * Read once per manager from Settings.System. The upper bits carry a font status and the low
     * 12 bits a weight value, which the two lazies below split apart.
     */
    internal val fontVariationSettings: Int by lazy {
        Settings.System.getInt(
            context.contentResolver,
            NAME_FONT_VARIATIONS_SETTINGS, DEFAULT_FONT_VARIATIONS_SETTINGS
        )
    }

    /**
     * Example: a setting of 0x1190 (4496) gives status 1, and the default 550 (0x226) gives status
     * 0.
     */
    private val fontVariationStatus: Int by lazy {
        (fontVariationSettings and 0xf000) shr 12 // 取第12~15位作为字体状态
    }

    /**
     * Low 12 bits, 0 to 4095. For 0x1190 that is 400 below OS15, and 300 on OS15 or later after
     * the rescale.
     */
    private val fontVariationValues: Int by lazy {
        val originalValue = fontVariationSettings and 0xfff
        if (OsVersionProxy.isOs15OrAbove()) {
            parseFontVariationAfterOS15(originalValue)
        } else {
            originalValue
        }
    }

    /**
     * Resolved once; fetchBoldWghtOffset yields 0, 200 or 350.
     */
    private val boldWghtOffset: Int by lazy { fetchBoldWghtOffset(this) }

    private val isFontVariationSettings by lazy { fetchIsFontVariationSettings(this) }

    val thickness: Float by lazy { fetchThickness() }

    /**
     * Built once from the constructor context's theme the first time it is read.
     */
    val themeColors: ThemeColors by lazy { initThemeColors() }

    /**
     * 根据皮肤编辑页的配置生成CSS参数
     *
     * @param skinId 皮肤id
     * @param skinEditPage 皮肤编辑页的配置
     * @param isSwitchToSystemFontFromThird 是否从第三方字体切换到系统字体
     * @return 皮肤的配置信息
     * @throws FileNotFoundException 皮肤图片文件不存在
     */
    @Throws(FileNotFoundException::class)
    fun getCssParamsFromSkinEditPage(
        context: Context,
        skinId: String,
        skinEditPage: Skin.EditPage,
        isSwitchToSystemFontFromThird: Boolean
    ): SkinCssParams {
        // Title and content both take the content block's text color and the same font-path
        // fallback; the title hint adds 30% alpha to that color.
        val titleCss = getTitleCssParams(skinId, skinEditPage.content)
        val contentCss = getContentCssParams(skinId, skinEditPage.content)
        // Passed to the checkbox builder, which uses it for the checked stroke, at 30% alpha for
        // most skins.
        val contentTextColor = SkinManager.getIntColor(skinEditPage.content.textColor)
        // May throw FileNotFoundException when a non-embedded checkbox image file is missing; any
        // other failure there leaves checkBoxSkinCss null.
        val checkboxCss = getCheckBoxCssParams(context, skinId, skinEditPage.checkbox, contentTextColor)
        val webCardCss = getWebCardCssParams(context, skinId)
        // Computed before the combined card because that builder switches to the dark voice colors
        // in night mode for non-pure skins.
        val uiMode = getSkinUiMode(skinId)
        val combinedCardCss = getCombinedCardCss(context, skinId, uiMode)
        // Null when the block background type is neither 1 nor 2, leaving backgroundColorCss
        // unset. Otherwise the string is turned into a color int and then into a CSS color.
        val htmlBg = getSkinBackgroundColor(skinId, skinEditPage)?.let {
            CssColorUtils.toCssColor(SkinManager.getColor(it))
        }
        val tableCss = getTableCssParams(context, skinId)
        // A FileNotFoundException raised while building the decoration images is rethrown; other
        // failures leave skinImgCss null.
        val imgCss = getSkinImgCssParams(skinId, skinEditPage)
        return SkinCssParams(
            titleSkinCss = titleCss,
            contentSkinCss = contentCss,
            checkBoxSkinCss = checkboxCss,
            webCardSkinCss = webCardCss,
            combinedCardCss = combinedCardCss,
            isSwitchToSystemFontFromThird = isSwitchToSystemFontFromThird,
            backgroundColorCss = htmlBg,
            skinUiMode = uiMode,
            tableCss = tableCss,
            skinImgCss = imgCss
        )
    }

    /**
     * 生成内容的CSS参数
     *
     * @param skinId 皮肤id
     * @param contentConfig 皮肤内容配置
     */
    private fun getContentCssParams(skinId: String, contentConfig: Skin.EditPage.Content): ContentSkinCss {
        // Alignment is fixed here: "left" maps to "start".
        val align = getCssAlignFromSkinConfig("left")
        val hintTextColor = SkinManager.getIntColor(contentConfig.textColor)
        // When the skin has no font, the path falls back to "-1" under a flip font, or else to the
        // status digit, such as "0" for the default setting or "1" for status 1.
        val contentFontFamily = SkinManager.getFontRelativePath(skinId,"") ?:
            if (isFlipFont) "-1" else fontVariationStatus.toString()
        return ContentSkinCss(
            align = align,
            textColor = CssColorUtils.toCssColor(hintTextColor),
            fontPath = contentFontFamily
        )
    }

    /**
     * Any throwable from either half discards the whole checkbox CSS. A FileNotFoundException is
     * logged and rethrown as a new one carrying only the message; other failures are logged and
     * become null.
     */
    @Throws(FileNotFoundException::class)
    private fun getCheckBoxCssParams(context: Context, skinId: String, checkboxConfig: Skin.EditPage.Checkbox?, contentTextColor: Int): CheckBoxSkinCss? {
        try {
            // 该皮肤使用固定的复选框颜色
            if (skinId == "5f3126a60629f900669fc118") {
                val greyColor = CssColorUtils.toCssColor(0)
                val blackColor = CssColorUtils.toCssColor(1716865342)
                val whiteColor = CssColorUtils.toCssColor(1124067250)
                val green = CssColorUtils.toCssColor(contentTextColor)
                return CheckBoxSkinCss(
                    CheckBoxSkinCss.UncheckedCss(PathColor(
                        fillColor = greyColor,
                        strokeColor = whiteColor
                    ), null),
                    CheckBoxSkinCss.CheckedCss(PathColor(
                        fillColor = blackColor,
                        strokeColor = blackColor
                    ), null, green)
                )
            }
            return CheckBoxSkinCss(
                getUncheckCss(context, skinId, checkboxConfig),
                getCheckCss(context, contentTextColor, skinId, checkboxConfig)
            )
        } catch (e: Throwable) {
            NoteLoggers.DEFAULT.log(Log.WARN, TAG, "getCheckBoxCss fail:${e.message}")
            if (e is FileNotFoundException) {
                throw FileNotFoundException(e.message.toString())
            }
            return null
        }
    }

    @Throws(FileNotFoundException::class)
    private fun getCheckCss(context: Context, contentTextColor: Int, skinId: String, checkConfig: Skin.EditPage.Checkbox?): CheckBoxSkinCss.CheckedCss? {
        // With no checkbox config there is no checked styling, and the caller still builds a
        // CheckBoxSkinCss with this part null.
        if (checkConfig == null) {
            return null
        }
        // Type 2 draws the box with path colors, type 1 uses a bitmap from the skin, and any other
        // type yields null.
        return when (checkConfig.check.type) {
            2 -> {
                val greyColor = CssColorUtils.toCssColor(0)
                // The white color skin and manual skins take the theme's primary color as fill;
                // other skins use the color from the config.
                val fillColor =
                    if (skinId == "color_skin_white" || SkinData.isManualSkin(skinId)) {
                        CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary))
                    } else {
                        CssColorUtils.toCssColor(SkinManager.getIntColor(checkConfig.check.color))
                    }
                // Stroke example: a text color of 0xFF202020 becomes 0x4D202020.
                val strokeColor = CssColorUtils.toCssColor(ColorUtils.setAlphaComponent(contentTextColor, ALPHA_30))
                CheckBoxSkinCss.CheckedCss(PathColor(fillColor, greyColor), null,
                    strokeColor)
            }
            1 -> {
                val checkUri = SkinManager.getUri(
                    skinId,
                    checkConfig.check.img.toString()
                )
                // Embedded skins are read through the content resolver from the URI. Other skins
                // are plain files that must exist, or FileNotFoundException is thrown before
                // decoding.
                val checkedBitmap = if (SkinManager.isEmbedSkin(skinId)) {
                    context.contentResolver.openInputStream(Uri.parse(checkUri))?.use { BitmapFactory.decodeStream(it) }
                } else {
                    if (!File(checkUri).exists()) {
                        throw FileNotFoundException("skin file:$checkUri not exists!")
                    }
                    BitmapFactory.decodeFile(checkUri)
                }
                // A bitmap that fails to decode leaves the checked part null instead of throwing.
                checkedBitmap?.let {
                    // bitmap to base64
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // Re-encoded as PNG, where the quality argument is ignored because PNG is
                    // lossless, then embedded as a base64 data URI so the CSS carries the image
                    // inline.
                    val checkedByteArray = byteArrayOutputStream.use {
                        checkedBitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_COMPRESS_QUALITY, it)
                        it.toByteArray()
                    }
                    val imgData = "data:image/png;base64," + Base64.encodeToString(checkedByteArray, Base64.DEFAULT)
                    val strokeColor = CssColorUtils.toCssColor(ColorUtils.setAlphaComponent(contentTextColor, ALPHA_30))
                    return CheckBoxSkinCss.CheckedCss(null, imgData, strokeColor)
                }
                null
            }
            else -> {
                null
            }
        }
    }

    @Throws(FileNotFoundException::class)
    private fun getUncheckCss(context: Context, skinId: String, uncheckConfig: Skin.EditPage.Checkbox?): CheckBoxSkinCss.UncheckedCss? {
        if (uncheckConfig == null) {
            return null
        }
        // Same type codes as the checked state: 2 gives path colors, 1 gives a skin bitmap,
        // anything else gives null.
        return when (uncheckConfig.uncheck.type) {
            2 -> {
                val greyColor = CssColorUtils.toCssColor(0)
                // The white color skin in dark mode strokes with white at 40% alpha (0x66FFFFFF);
                // every other case uses the configured unchecked color.
                val strokeColor = CssColorUtils.toCssColor(
                    if (skinId == "color_skin_white" && DarkModeUtil.isDarkMode(context)) {
                        ColorUtils.setAlphaComponent(Color.WHITE, ALPHA_40)
                    } else {
                        SkinManager.getIntColor(uncheckConfig.uncheck.color)
                    }
                )
                CheckBoxSkinCss.UncheckedCss(
                    PathColor(
                        fillColor = greyColor,
                        strokeColor = strokeColor,
                    ),
                    null
                )
            }
            1 -> {
                // The image name is optional. Without one, the path is null, and the non-embedded
                // branch reports it as FileNotFoundException.
                val uncheckUri = uncheckConfig.uncheck.img?.let {
                    SkinManager.getUri(skinId, it)
                }
                val uncheckBitmap = if(SkinManager.isEmbedSkin(skinId)) {
                    context.contentResolver.openInputStream(Uri.parse(uncheckUri))?.use { BitmapFactory.decodeStream(it) }
                } else {
                    if (!File(uncheckUri.toString()).exists()) {
                        throw FileNotFoundException("skin file:$uncheckUri not exists!")
                    }
                    BitmapFactory.decodeFile(uncheckUri)
                }
                uncheckBitmap?.let {
                    // bitmap to base64
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val uncheckedByteArray = byteArrayOutputStream.use {
                        uncheckBitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_COMPRESS_QUALITY, it)
                        it.toByteArray()
                    }
                    return CheckBoxSkinCss.UncheckedCss(null, "data:image/png;base64," + Base64.encodeToString(uncheckedByteArray, Base64.DEFAULT))
                }
                null
            }
            else -> {
                null
            }
        }
    }

    @Throws(FileNotFoundException::class)
    private fun getSkinImgCssParams(skinId: String, editPage: Skin.EditPage): SkinImgCss? {
        // Pure-background skins get no head, tail or block decoration at all.
        if (SkinManager.isSkinBgPure(skinId)) {
            return null
        }
        // Everything below runs inside runCatching. A FileNotFoundException is logged and
        // rethrown; any other failure is logged and the method returns null.
        val parseCatch = runCatching {
            val blockBgColor = SkinManager.getStringColor(editPage.background.contentCenterBg.color)
            val timeCardColor = SkinManager.getStringColor(editPage.background.timeInfoBgColor)
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getSkinImgCssParams skinId :$skinId, isImgSkin :${SkinData.isImgSkin(skinId)}, isExpanded :$isExpanded")
            // Head image source by skin kind: online and other skins join the skin directory with
            // the configured name, and bundled image skins map to a drawable resource path. Any
            // remaining skin uses the configured string unchanged.
            val headImgUri = when {
                SkinData.isOnlineSkinOrOther(skinId) -> getSkinImagePath(skinId, editPage.background.contentHeadBg.img.toString())
                SkinData.isImgSkin(skinId) -> getSkinContentHeadBg(skinId)
                else -> editPage.background.contentHeadBg.img.toString()
            }
            // The tail follows the same three-way rule; an image skin without a tail drawable gets
            // an empty path.
            val tailImgUri = when {
                SkinData.isOnlineSkinOrOther(skinId) -> getSkinImagePath(skinId, editPage.background.contentTailBg.img.toString())
                SkinData.isImgSkin(skinId) -> getSkinContentTailBg(skinId)
                else -> editPage.background.contentTailBg.img.toString()
            }
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getSkinImgCssParams headImgCss:$headImgUri, tailImgCss:$tailImgUri")
            // Missing block or time colors become empty strings rather than null.
            SkinImgCss(
                headImgCss = getSkinImgCssObject(skinId, headImgUri),
                timeBgCss = timeCardColor.orEmpty(),
                contentBgCss = blockBgColor.orEmpty(),
                tailImgCss =  getSkinImgCssObject(skinId, tailImgUri)
            )
        }

        parseCatch.onFailure {
            NoteLoggers.DEFAULT.log(Log.WARN, TAG, "getSkinImgCssParams fail:${it.message}")
            if (it is FileNotFoundException) {
                throw FileNotFoundException(it.message.toString())
            }
        }
        return parseCatch.getOrNull()
    }

    /**
     * An empty image name yields an empty path instead of the bare skin directory.
     */
    private fun getSkinImagePath(skinId: String, iamge: String): String {
        return if (iamge.isNotEmpty()) "${SkinManager.getSkinPath(skinId, "")}$iamge" else ""
    }

    /**
     * Only img_skin_1, 2 and 4 have a head drawable. Other ids give an empty string, which
     * getImageSize resolves to a 0 by 0 size.
     */
    private fun getSkinContentHeadBg(skinId: String): String {
        return when (skinId) {
            "img_skin_1" -> {
                if (isExpanded) {
                    "/android.resource://$packageName/drawable/img_skin_1_edit_content_top_bg_small/"
                } else {
                    "/android.resource://$packageName/drawable/img_skin_1_edit_content_top_bg/"
                }
            }
            "img_skin_2" -> {
                if (isExpanded) {
                    "/android.resource://$packageName/drawable/img_skin_2_edit_content_top_bg_small/"
                } else {
                    "/android.resource://$packageName/drawable/img_skin_2_edit_content_top_bg/"
                }
            }
            "img_skin_4" -> {
                if (isExpanded) {
                    "/android.resource://$packageName/drawable/img_skin_4_edit_content_top_bg_small/"
                } else {
                    "/android.resource://$packageName/drawable/img_skin_4_edit_content_top_bg/"
                }
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Only img_skin_2 and 3 have a tail drawable; the rest get an empty path.
     */
    private fun getSkinContentTailBg(skinId: String): String {
        return when (skinId) {
            "img_skin_2" -> {
                if (isExpanded) {
                    "/android.resource://$packageName/drawable/img_skin_2_edit_content_bottom_bg_small/"
                } else {
                    "/android.resource://$packageName/drawable/img_skin_2_edit_content_bottom_bg/"
                }
            }
            "img_skin_3" -> {
                if (isExpanded) {
                    "/android.resource://$packageName/drawable/img_skin_3_edit_content_bottom_bg_small/"
                } else {
                    "/android.resource://$packageName/drawable/img_skin_3_edit_content_bottom_bg/"
                }
            }
            else -> {
                ""
            }
        }
    }

    /**
     * imgUrl keeps what follows the first "/files", so a path like /x/files/skin/a.png becomes
     * /skin/a.png. Paths without "/files", such as the drawable resource paths, pass through
     * whole.
     */
    private fun getSkinImgCssObject(skinId: String, path: String): ImgCss {
        val imageSize = getImageSize(skinId, path)
        return ImgCss(
            imgUrl = path.substringAfter(SKIN_PATH_AFTER),
            width = imageSize.first,
            height = imageSize.second
        )
    }

    /**
     * Only image bounds are decoded (inJustDecodeBounds), so no pixel buffer is allocated. Online
     * and other skins read the file, and the rest resolve a drawable by name. Any caught error
     * gives 0 to 0.
     */
    private fun getImageSize(skinId: String, imgPath: String): Pair<Int, Int> {
        try {
            if (SkinData.isOnlineSkinOrOther(skinId)) {
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(imgPath, options)
                return options.outWidth to options.outHeight
            } else {
                val imgUri = Uri.parse(imgPath)
                // The drawable name is the URI's last path segment, and the lookup uses the URI's
                // authority as the package; getIdentifier returns 0 when nothing matches.
                val imgPathNoSuffix = imgUri.lastPathSegment?.substringAfterLast("/")
                val imgId = imgPathNoSuffix?.let {
                    val resources = context.resources
                    resources.getIdentifier(it, "drawable", imgUri.authority)
                } ?: (imgUri.lastPathSegment?.toInt() ?: 0)
                // A zero id means the name did not resolve, so the size falls through to 0 by 0.
                if(imgId != 0) {
                    return getDrawableSize(context, imgId)
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.DEFAULT.log(Log.WARN, TAG, "getImageSize error:${e.message}")
        }
        return 0 to 0
    }

    private fun getDrawableSize(context: Context, @DrawableRes resId: Int): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeResource(context.resources, resId, options)
        return options.outWidth to options.outHeight
    }

    /**
     * Maps skin alignment words to CSS logical values: left and anything unknown go to start,
     * center to center, and right to end.
     */
    private fun getCssAlignFromSkinConfig(align: String): String {
        var cssAlign = "start"
        when (align) {
            "left" -> cssAlign = "start"
            "center" -> cssAlign = "center"
            "right" -> cssAlign = "end"
            else -> {
                cssAlign = "start"
            }
        }
        return cssAlign
    }


    /**
     * Type 2 returns the configured color string as is, possibly null. Type 1 prefers a non-empty
     * color, else white for skins in the image list and an empty string for the rest. Any other
     * type returns null, which the caller treats as no background.
     */
    private fun getSkinBackgroundColor(skinId: String, editPage: Skin.EditPage): String? {
        val blockBg = editPage.background.contentCenterBg
        val type = blockBg.type
        val value = blockBg.color

        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getSkinBackgroundColor: type=$type, skinId=$skinId, value=$value")
        return when (blockBg.type) {
            2 -> SkinManager.getStringColor(blockBg.color)
            1 -> {
                val colorStr = SkinManager.getStringColor(blockBg.color)
                colorStr?.takeUnless { it.isEmpty() } ?:
                if (SkinData.getImageList().contains(skinId)) WHITE else ""
            }
            else -> null
        }.apply {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getSkinBackgroundColor: result=$this")
        }
    }

    /**
     * Pure-background skins take card and divider colors from the theme; other skins use the same
     * personality card color for both constructor values.
     */
    private fun getWebCardCssParams(context: Context, skinId: String): WebCardSkinCss {
        return if (SkinManager.isSkinBgPure(skinId)) {
            WebCardSkinCss(
                CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorSurfaceWithCard)),
                CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorDivider))
            )
        } else {
            WebCardSkinCss(
                CssColorUtils.toCssColor(context.getColor(R.color.personality_skin_card_bg)),
                CssColorUtils.toCssColor(context.getColor(R.color.personality_skin_card_bg))
            )
        }
    }

    // voice相关
    private fun getCombinedCardCss(context: Context, skinId: String, uiMode: Int): CombinedCardCss {
        // Background, title and time colors have three sets. Pure-background skins use the base
        // voice bar colors in either mode. Other skins use the dark variants in night mode and the
        // personality card colors otherwise. The checked background and the contact and schedule
        // colors are the same for every skin.
        var bckColor = ""
        var titleColor = ""
        var timeColor = ""
        if (SkinManager.isSkinBgPure(skinId)) {
            bckColor = CssColorUtils.toCssColor(context.getColor(R.color.voice_bar_bg))
            titleColor = CssColorUtils.toCssColor(context.getColor(R.color.black))
            timeColor = CssColorUtils.toCssColor(context.getColor(R.color.voice_bar_time))
        } else {
            if (uiMode == NIGHT_MODE_APPLY) {
                bckColor = CssColorUtils.toCssColor(context.getColor(R.color.voice_bar_bg_dark))
                titleColor = CssColorUtils.toCssColor(context.getColor(R.color.black_dark))
                timeColor = CssColorUtils.toCssColor(context.getColor(R.color.voice_bar_time_dark))
            } else {
                bckColor = CssColorUtils.toCssColor(context.getColor(R.color.personality_skin_card_bg))
                titleColor = CssColorUtils.toCssColor(context.getColor(R.color.personality_skin_card_title))
                timeColor = CssColorUtils.toCssColor(context.getColor(R.color.personality_skin_card_content))
            }
        }
        return CombinedCardCss(
            backgroundColor = bckColor,
            backgroundColorChecked = CssColorUtils.toCssColor(context.getColor(R.color.voice_bar_bg_checked)),
            primaryTextColor = titleColor,
            secondaryTextColor = timeColor,
            contactCopyTextColor = CssColorUtils.toCssColor(context.getColor(R.color.couiGreenTintControlNormal)),
            scheduleCopyTextColor = CssColorUtils.toCssColor(context.getColor(R.color.couiBlueTintControlNormal)),
            contactButtonBackColor = CssColorUtils.toCssColor(context.getColor(R.color.coui_color_secondary_green)),
            scheduleButtonBackColor = CssColorUtils.toCssColor(context.getColor(R.color.coui_color_secondary_blue)),
            contactButtonTextColor = CssColorUtils.toCssColor(context.getColor(R.color.coui_color_primary_text_green)),
            scheduleButtonTextColor = CssColorUtils.toCssColor(context.getColor(R.color.coui_color_primary_text_blue))
        )
    }

    private fun getSkinUiMode(skinId: String): Int {
        // Color and manual skins follow the system dark mode. Among all other skins, only the one
        // hard-coded id renders as night; every other skin is light.
        val isDarkMode = if (SkinData.isColorSkin(skinId) || SkinData.isManualSkin(skinId)) {
            DarkModeUtil.isDarkMode(context)
        } else {
            skinId == "5f3126a60629f900669fc118"
        }
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getSkinUiMode: ${
            if (isDarkMode) {
                "night-mode"
            } else {
                "light-mode"
            }
        }")
        return if (isDarkMode) {
            NIGHT_MODE_APPLY
        } else {
            LIGHT_MODE_APPLY
        }
    }

    private fun getTableCssParams(context: Context, skinId: String): TableCss {
        // Theme attributes are resolved once up front; container16 serves both as the light-mode
        // border and as the scroll bar color.
        val attrSecondaryColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorContainer16)
        val attrMainTextColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelSecondary)
        val attrSecondTextColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelTertiary)
        val attrDefaultHighLightColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorContainer16)
        val attrSelectedTextColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorContainerTheme)
        val attrSelectedBoundBgColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorBackground)

        // The default text color comes from the theme's container-theme attribute for every skin.
        val defTextColor = CssColorUtils.toCssColor(attrSelectedTextColor)

        val borderColor: String
        val rowTitleColor: String
        val scrollBarColor: String
        // Named color skins switch the border color with dark mode, the hard-coded id uses the
        // black-rule constants, and any other id falls back to the light-rule constants. The row
        // title is the tertiary label color in every branch.
        when (skinId) {
            "color_skin_grid_line",
            "color_skin_horizon_line", "color_skin_yellow", "color_skin_red",
            "color_skin_grid_dot", "color_skin_blue", "color_skin_grey", "color_skin_black",
            "color_skin_green", "color_skin_white" -> {
                if (DarkModeUtil.isDarkMode(context)) {
                    borderColor = CssColorUtils.toCssColor(attrMainTextColor)
                    rowTitleColor = CssColorUtils.toCssColor(attrSecondTextColor)
                    scrollBarColor = CssColorUtils.toCssColor(attrDefaultHighLightColor)
                } else {
                    borderColor = CssColorUtils.toCssColor(attrSecondaryColor)
                    rowTitleColor = CssColorUtils.toCssColor(attrSecondTextColor)
                    scrollBarColor = CssColorUtils.toCssColor(attrDefaultHighLightColor)
                }
            }

            "5f3126a60629f900669fc118" -> {
                rowTitleColor = CssColorUtils.toCssColor(attrSecondTextColor)
                borderColor = TABLE_BORDER_COLOR_IN_BLACK_RULE
                scrollBarColor = TABLE_SCROLL_BAR_COLOR_IN_BLACK_RULE
            }

            else -> {
                rowTitleColor = CssColorUtils.toCssColor(attrSecondTextColor)
                borderColor = TABLE_BORDER_COLOR_IN_LIGHT_RULE
                scrollBarColor = TABLE_SCROLL_BAR_COLOR_IN_LIGHT_RULE
            }
        }

        // Only the grid-line, horizon-line and grid-dot skins get an embed background: "#000000"
        // in dark mode and "#FFFFFF" otherwise. All other skins get an empty string.
        val embenSkinBgColor = when (skinId) {
            "color_skin_grid_line", "color_skin_horizon_line" -> {
                if (DarkModeUtil.isDarkMode(context)) {
                    EMBENSKINBG_LIGHT
                } else {
                    EMBENSKINBG_DARK
                }
            }
            "color_skin_grid_dot"-> {
                if (DarkModeUtil.isDarkMode(context)) {
                    EMBENSKINBG_LIGHT
                } else {
                    EMBENSKINBG_DARK
                }
            }
            else -> {
                ""
            }
        }

        // Arguments are positional, in the order border, row title, scroll bar, default text and
        // embed background, so reordering either side changes which color lands where.
        val tableCss = TableCss(
            borderColor,
            rowTitleColor,
            scrollBarColor,
            defTextColor,
            embenSkinBgColor,
        )
        return tableCss
    }

    /**
     * Hint example: a text color of 0xFF333333 becomes 0x4D333333 for the title hint.
     */
    private fun getTitleCssParams(skinId: String, content: Skin.EditPage.Content): TitleSkinCss {
        val hintTextColor = SkinManager.getIntColor(content.textColor)
        val hintTextColorTitle = ColorUtils.setAlphaComponent(hintTextColor, ALPHA_30)
        val titleFontFamily = SkinManager.getFontRelativePath(skinId,"") ?:
            if (isFlipFont) "-1" else fontVariationStatus.toString()
        val titleImgBg = "".let {
            if (it.startsWith("android.resource://")) {
                it.replace("android.resource://", "/android.resource://")
            } else {
                it
            }
        }
        return TitleSkinCss(
            align = getCssAlignFromSkinConfig("left"),
            textColor = CssColorUtils.toCssColor(hintTextColor),
            hintTextColor = CssColorUtils.toCssColor(hintTextColorTitle),
            fontPath = titleFontFamily,
            bgType = "",
            bgValue = titleImgBg
        )
    }

    /**
     * 根据系统字体粗细设置调整字重
     *
     * @return 当前字重，未开启可变字体时为null
     */
    val titleWght: Int? by lazy { getDefaultTitleWght() }
    /**
     * The content weight is the raw or OS15-rescaled value with no offset. For a setting of 0x1226
     * that is 400 on OS15 or later and 550 below it.
     */
    val contentWght: Int? by lazy { fetchDefaultContentWght(this) }
    val boldWght: Int? by lazy { fetchBoldWght(this) }

    /**
     * Example: a setting of 0x1226 gives value 550. On OS15 or later that rescales to 400, and
     * with offset 200 the title weight is 600. Below OS15 it is 550 + 350 = 900, and a value of
     * 800 there would be capped from 1150 to 1000.
     */
    private fun getDefaultTitleWght(): Int? {
        val weight = if (isFontVariationSettings) {
            (fontVariationValues + boldWghtOffset).coerceAtMost(FONT_VARIATION_END)
        } else {
            null
        }
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getDefaultTitleWght: $weight")
        return weight
    }

    /**
     * Null whenever the variation status is off or a flip font is active.
     */
    private fun getDefaultContentWght(): Int? {
        val weight = if (isFontVariationSettings) {
            fontVariationValues
        } else {
            null
        }
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getDefaultContentWeight: $weight")
        return weight
    }

    /**
     * Computed exactly like the title weight, so both lazies hold the same number.
     */
    private fun getDefaultBoldWght(): Int? {
        val weight = if (isFontVariationSettings) {
            (fontVariationValues + boldWghtOffset).coerceAtMost(FONT_VARIATION_END)
        } else {
            null
        }
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getDefaultBoldWght: $weight")
        return weight
    }

    /**
     * The paint's recommended line spacing is scaled by multi, the gap is added, and the sum is
     * rounded half up in 8.24 fixed point. Adding 1 shl 23, half of 2^24, before the shift does
     * the rounding, so 24.5 becomes 25 and 24.4 becomes 24.
     */
    private fun getLineHeight(typeFace: Typeface?, textSizeDp: Float, lineGapPx: Float, multi: Float): Int {
        val textPaint = Paint()
        typeFace?.let { textPaint.typeface = it }
        textPaint.textSize = SkinManager.getStableSize(textSizeDp)
        val fontMetrics = textPaint.getFontMetricsInt(null)
        return ((fontMetrics * multi + lineGapPx) * (1 shl 24)).toLong().plus(1 shl 23).shr(24)
            .toInt()
    }

    /**
     * Same fallback as the title and content font path, but triggered by an empty string rather
     * than by null.
     */
    private fun setFont(contentFontPath: String, block: (String) -> Unit) {
        block(contentFontPath.ifEmpty {
            if (isFlipFont) "-1" else fontVariationStatus.toString()
        })
    }

    // 系统是否使用了 flip font 字体
    val isFlipFont by lazy { fetchIsFlipFont(this) }

    /**
     * Eight theme colors converted to CSS strings, passed in the ThemeColors constructor order,
     * starting with the text highlight color.
     */
    private fun initThemeColors(): ThemeColors {
        return ThemeColors(
            CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, android.R.attr.textColorHighlight)),
            CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary)),
            CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimaryText)),
            CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelTertiary)),
            CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorContainerTheme)),
            CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorContainer16)),
            CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelOnColor)),
            CssColorUtils.toCssColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorFocus))
        )
    }

    /**
     * An empty paint forces a scale of 1. Otherwise the scale is the default density over the
     * current densityDpi: if getDefaultDensity returns 480 and densityDpi is 420, the scale is
     * about 1.143. Nothing is sent when there is no container.
     */
    fun updateScaledDensity(isPaintEmpty: Boolean) {
        val scale = if (isPaintEmpty) {
            1f
        } else {
            val density = defaultDensity * BASELINE_DENSITY
            density / RichUiHelper.densityDpi
        }
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "updateScaledDensity: defaultDensity=$defaultDensity, RichUiHelper.densityDpi=${RichUiHelper.densityDpi} isPaintEmpty=$isPaintEmpty scale=$scale")
        webViewContainer?.setScaledDensity(scale, null)
    }

    /**
     * Linear map that keeps 100 fixed and sends 800 to 566 with ratio 466/700 ≈ 0.666, rounding
     * up: 550 becomes 400 and 400 becomes 300. Inputs above 800 keep scaling past 566.
     */
    private fun parseFontVariationAfterOS15(originalValue: Int): Int {
        // 基准值
        val baseValue = 100
        // 最大原始值（OS15）
        val maxValueOfOS15 = MAX_FONT_WEIGHT
        // 最大目标值
        val maxValueOfOS5 = MAX_FONT_WEIGHT_V
        // 缩放比例
        val scaleRatio = (maxValueOfOS5 - baseValue) / (maxValueOfOS15 - baseValue).toDouble()
        // 计算结果
        val result: Int = Math.ceil(baseValue + (originalValue - baseValue) * scaleRatio).toInt()

        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "parseFontVariationAfterOS15: originalValue=$originalValue, result=$result")
        return result
    }
}
