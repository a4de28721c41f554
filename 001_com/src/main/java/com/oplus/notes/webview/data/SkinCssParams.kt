/*
 * Holds the skin styling values for the note web view as one immutable tree of data classes,
 * rooted at SkinCssParams. Each nested class groups the CSS values for one region, such as the
 * title, content, checkboxes, web cards, tables and skin images. Fields are plain strings or
 * numbers, with no logic beyond two custom toString overrides. The @Keep annotations stop code
 * shrinkers from removing or renaming these classes and their properties, so the property names
 * stay as written.
 */
package com.oplus.notes.webview.data

import androidx.annotation.Keep
import com.oplus.notes.webview.container.api.CombinedCardCss

/**
 * Every top-level property is nullable, so callers must handle a missing section. Nested types are
 * mixed: PathColor, SkinImgCss and ImgCss take non-null values, so a null there fails at
 * construction.
 */
@Keep
data class SkinCssParams(
    val titleSkinCss: TitleSkinCss?,
    val contentSkinCss: ContentSkinCss?,
    val checkBoxSkinCss: CheckBoxSkinCss?,
    val webCardSkinCss: WebCardSkinCss?,
    val combinedCardCss: CombinedCardCss?,
    val isSwitchToSystemFontFromThird:Boolean?,
    val backgroundColorCss: String?,
    val skinUiMode: Int?,
    val tableCss: TableCss?,
    val skinImgCss: SkinImgCss?
) {

    /**
     * TitleSkinCss
     */
    @Keep
    data class TitleSkinCss(
        val align: String?,
        val textColor: String?,
        val hintTextColor: String?,
        val fontPath: String?,
        val bgType: String?,
        val bgValue: String?
    )

    /**
     * ContentSkinCss
     */
    @Keep
    data class ContentSkinCss(
        val align: String?,
        val textColor: String?,
        val fontPath: String?
    )

    /**
     * CheckBoxSkinCss
     */
    @Keep
    data class CheckBoxSkinCss(
        val uncheckedCss: UncheckedCss?,
        val checkedCss: CheckedCss?
    ) {
        /**
         * UncheckedCss unchecked card css
         */
        @Keep
        data class UncheckedCss(val pathColor: PathColor?, val drawableBase64Data: String?) {
            /**
             * Replaces the data-class default so the base64 drawable prints only as its length.
             * For example, a 4000-character string shows as drawable:4000, and a null shows as
             * drawable:null.
             */
            override fun toString(): String {
                return "UncheckedCss:pathColor:$pathColor, drawable:${drawableBase64Data?.length}"
            }
        }

        /**
         * CheckedCss checked card css
         */
        @Keep
        data class CheckedCss(
            val pathColor: PathColor?,
            val drawableBase64Data: String?,
            val textColor: String?
        ) {
            /**
             * Shortens the drawable to its length in the same way as UncheckedCss, while still
             * printing the path colours and text colour in full.
             */
            override fun toString(): String {
                return "CheckedCss:pathColor:$pathColor, drawable:${drawableBase64Data?.length}, textColor:$textColor"
            }
        }
    }

    /**
     * PathColor path color
     */
    @Keep
    data class PathColor(val fillColor: String, val strokeColor: String)

    /**
     * WebCardSkinCss
     */
    @Keep
    data class WebCardSkinCss(
        val bgColor: String?,
        val borderColor: String?
    )

    /**
     * The aigc text vue css，
     */
    @Keep
    data class AigcTextVueCss(
        val backgroundColor: String?,
        val textColor: String?,
        val animBlueColor: String?,
        val animGreenColor: String
    )


    /**
     * 表格样式
     */
    @Keep
    data class TableCss(
        val borderColor: String?,
        val dotColor: String?,
        val scrollBarColor: String?,
        val selectedColor: String?,
        val backgroundColor: String?
    )


    /**
     * 皮肤背景图片css
     */
    @Keep
    data class SkinImgCss(
        val headImgCss: ImgCss,
        val timeBgCss: String,
        val contentBgCss: String,
        val tailImgCss: ImgCss
    )

    /**
     * 皮肤图片css
     */
    @Keep
    data class ImgCss(
        val imgUrl: String,
        val width: Int,
        val height: Int
    )
}
