/*
 * Groups the style values a card skin supplies (title, body text, checkboxes, web card, table,
 * images, background color and two integer modes) into one data class with nested data classes per
 * area. Nearly every field is nullable, so any group or single value may be absent; PathColor,
 * SkinImgCss and ImgCss instead require all their values. @Keep stops code shrinking from removing
 * or renaming these classes and their members. The checkbox group splits into checked and
 * unchecked states, each holding a PathColor and a Base64 drawable string.
 */
package com.oplus.notes.webviewcoverpaint.data

import androidx.annotation.Keep
import com.oplus.notes.webviewcoverpaint.container.api.CombinedCardCss

/**
 * 卡片皮肤css样式数据类
 */
@Keep
data class SkinCssParams(
    val titleSkinCss: TitleSkinCss?,
    val contentSkinCss: ContentSkinCss?,
    val checkBoxSkinCss: CheckBoxSkinCss?,
    val webCardSkinCss: WebCardSkinCss?,
    val combinedCardCss: CombinedCardCss?,
    val isSwitchToSystemFontFromThird: Boolean?,
    val backgroundColorCss: String?,
    val aigcTextUiModeApplyCss: Int?,
    val skinUiMode: Int?,
    val tableCss: TableCss?, // 表格皮肤样式
    val skinImgCss: SkinImgCss?,
) {

    /**
     * 封面标题皮肤样式
     */
    @Keep
    data class TitleSkinCss(
        val align: String?,
        val textColor: String?,
        val hintTextColor: String?,
        val fontPath: String?,
        // 皮肤背景类型
        val bgType: String?,
        // 皮肤背景值
        val bgValue: String?,
    )

    /**
     * 卡片内容皮肤样式参数
     */
    @Keep
    data class ContentSkinCss(
        val align: String?,
        val textColor: String?,
        val fontPath: String?
    )


    /**
     * css 表格的皮肤参数
     */
    @Keep
    data class TableCss(
        val borderColor: String?, // 表格边线颜色
        val dotColor: String?, // 拖拽符颜色
        val scrollBarColor: String?, // 滚动条颜色
        val selectedColor: String?, // 选中色
        val backgroundColor: String?, // 表格背景色
    )

    /**
     * checkbox 皮肤参数
     *
     * @param uncheckedCss 未选中状态css参数
     * @param checkedCss 选中状态css参数
     */
    @Keep
    data class CheckBoxSkinCss(
        val uncheckedCss: UncheckedCss?,
        val checkedCss: CheckedCss?
    ) {

        /**
         * checked状态下皮肤参数
         */
        @Keep
        data class CheckedCss(
            val pathColor: PathColor?,
            val drawableBase64Data: String?,
            val textColor: String?
        ) {
            /**
             * Replaces the generated toString so that the Base64 drawable, which can be a long
             * string, is logged only by its length; the color fields print normally.
             */
            override fun toString(): String {
                // A 1200-character drawable prints as "drawable:1200", and a null drawable prints
                // as "drawable:null" because of the safe call.
                return "CheckedCss:pathColor:$pathColor, drawable:${drawableBase64Data?.length}, " +
                    "textColor:$textColor"
            }
        }

        /**
         * unchecked状态下皮肤参数
         */
        @Keep
        data class UncheckedCss(
            val pathColor: PathColor?,
            val drawableBase64Data: String?
        ) {
            /**
             * Like CheckedCss.toString, shows only the drawable's length; this state has no text
             * color to print.
             */
            override fun toString(): String {
                return "UncheckedCss:pathColor:$pathColor, drawable:${drawableBase64Data?.length}"
            }
        }
    }

    /**
     * pathColor
     *
     * @param fillColor 填充色
     * @param strokeColor 描边色
     */
    @Keep
    data class PathColor(
        val fillColor: String,
        val strokeColor: String
    )

    /**
     * webCard 皮肤参数
     */
    @Keep
    data class WebCardSkinCss(
        val bgColor: String?,
        val borderColor: String?
    )

    /**
     * skin img css
     */
    @Keep
    data class SkinImgCss(
        val headImgCss: ImgCss,
        val timeBgCss: String,
        val contentBgCss: String,
        val tailImgCss: ImgCss
    )

    /**
     * Describes one skin image by its URL and integer width and height; SkinImgCss uses it for
     * both the head and the tail image.
     */
    @Keep
    data class ImgCss(
        val imgUrl: String,
        val width: Int,
        val height: Int,
    )

    /**
     * aigc 文本的ui效果需要的皮肤
     */
    @Keep
    data class AigcTextVueCss(
        val backgroundColor: String?,
        val textColor: String?,
        val animBlueColor: String?,
        val animGreenColor: String,
    )
}
