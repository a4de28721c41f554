/*
 * Describes a note skin as a tree of data classes: the top level holds an id, a resolution and a
 * version string, plus styling for the note card, the edit page and the share page. The nested
 * types reuse ContentBg for backgrounds and checkbox images, DarkColor for light and dark color
 * pairs, and ContentStyle for text styles. Every constructor parameter has a default, so any level
 * can be built with no arguments. ContentBg alone does work on creation, copying its deprecated
 * value into img.
 */
package com.oplus.note.repo.skin.bean

import androidx.annotation.Keep

@Keep
data class Skin(
    val aid: String = "",
    val card: Card = Card(),
    val editPage: EditPage = EditPage(),
    val resolution: String = "",
    val sharePage: SharePage = SharePage(),
    val versionCode: String = ""
) {
    /** The summary of the skin a download brought, for the skin board; not part of the skin's JSON. */
    @Transient
    var skinBean: SkinSummary? = null

    /**
     * Each color is declared Any with a DarkColor default, so its runtime type has to be checked
     * before it is read as a DarkColor.
     */
    @Keep
    data class Card(
        val bg: ContentBg = ContentBg(),
        val titleColor: Any = DarkColor(),
        val contentColor: Any = DarkColor(),
        val timeColor: Any = DarkColor()
    )

    /**
     * The type defaults to 2, which is TYPE_PURE_COLOR. The color is declared Any?, and its
     * default is an empty string rather than a DarkColor.
     */
    @Keep
    data class ContentBg(
        val type: Int? = 2,
        @Deprecated(
            "Use 'img' instead",
            replaceWith = ReplaceWith("img")
        )
        val value: String? = "",
        val color: Any? = "",
        var img: String? = null
    ) {
        companion object {
            // 图片not-repeat
            const val TYPE_PICTURE: Int = 1

            // 纯色
            const val TYPE_PURE_COLOR: Int = 2

            // 图片repeat
            const val TYPE_PICTURE_TILE: Int = 3

            // 渐变色
            const val TYPE_GRADIENT_COLOR: Int = 4
        }

        init {
            // Fall back to the deprecated value when no img is given
            if (img.isNullOrEmpty() && !value.isNullOrEmpty()) {
                img = value
            }
        }

        /**
         * The ?: only replaces a null img, so an empty img is returned as it is. For example, img
         * null with value "" returns "", while img "" with value "a.png" returns "a.png" because
         * init already copied it.
         */
        fun getEffectiveImg(): String? = img ?: value
    }

    /**
     * Holds one color string for light mode and one for dark mode. Both default to empty strings.
     */
    @Keep
    data class DarkColor(
        val lightMode: String? = "",
        val darkMode: String? = ""
    )

    @Keep
    data class EditPage(
        val background: Background = Background(),
        val checkbox: Checkbox = Checkbox(),
        val content: Content = Content()
    ) {
        /**
         * The editorBgColor field holds a single color string, while editorBgColor2 holds a light
         * and dark pair.
         */
        @Keep
        data class Background(
            val toolbarBgColor: Any = DarkColor(),
            val timeInfoBgColor: Any = DarkColor(),
            @Deprecated("Please use editorBgColor2 to support light and dark color adaptation")
            val editorBgColor: String = "#FFEBEBEB",
            val editorBgColor2: DarkColor = DarkColor(),
            val contentHeadBg: ContentBg = ContentBg(),
            val contentCenterBg: ContentBg = ContentBg(),
            val contentTailBg: ContentBg = ContentBg(),
        )

        @Keep
        data class Checkbox(
            val check: ContentBg = ContentBg(),
            val uncheck: ContentBg = ContentBg()
        )

        @Keep
        data class Content(
            val textColor: Any = DarkColor(),
            val titleH1Style: ContentStyle = ContentStyle(),
            val titleH2Style: ContentStyle = ContentStyle(),
            val titleH3Style: ContentStyle = ContentStyle(),
            val contentStyle: ContentStyle = ContentStyle(),
            val quoteStyle: ContentStyle = ContentStyle()
        )
    }

    @Keep
    data class SharePage(
        val background: Background = Background(),
        val watermark: Watermark = Watermark()
    ) {
        @Keep
        data class Background(
            val contentBgColor: Any? = DarkColor()
        )

        @Keep
        data class Watermark(
            val textColor: Any? = DarkColor()
        )
    }

    @Keep
    data class ContentStyle(
        val associateStyle: String? = ""
    )
}
