/*
 * Models a note skin as a tree of immutable data classes: Skin holds the card, edit page, share
 * page and two version strings, and each nested class groups the colours, images and text layout
 * for one part of that page. Every field except BorderImage.url has a default, so Skin() alone
 * builds a complete default skin and a partial one can be made by overriding only some fields or
 * by calling copy. Background and checkbox styles pair a string type code with a value whose
 * meaning depends on that code. The same digit means different things in different classes, so
 * codes must be compared with the constants of the class that owns them.
 */
package com.nearme.note.skin.bean

import androidx.annotation.Keep

/**
 * Colours throughout are #AARRGGBB strings, so "#8c000000" is black at alpha 0x8c; resolution and
 * versionCode default to empty strings.
 */
data class Skin(
        val card: Card = Card(),
        val editPage: EditPage = EditPage(),
        val resolution: String = "",
        val sharePage: SharePage = SharePage(),
        val versionCode: String = "",
) {
    data class Card(
            val bg: Bg = Bg(),
            val contentColor: String = "#8c000000",
            val timeColor: String = "#8c000000",
            val titleColor: String = "#E6000000",
    ) {
        /**
         * The default type "3" is TYPE_PURE_COLOR, so a default card is drawn in the plain colour
         * held in value.
         */
        data class Bg(
                val type: String = "3",
                val value: String = "#ffffffff",
        ) {
            companion object {
                //1图片(纯色背景图)
                const val TYPE_PICTURE = "1"

                //2平铺图片
                const val TYPE_PICTURE_TILE = "2"

                //3纯色
                const val TYPE_PURE_COLOR = "3"

                //4渐变色
                const val TYPE_GRADIENT_COLOR = "4"
            }
        }
    }

    /**
     * The default title, content and checkbox colours are dark translucent tones meant to sit on
     * the near-white content background from Background.
     */
    data class EditPage(
            val background: Background = Background(),
            val checkbox: Checkbox = Checkbox(),
            val content: Content = Content(),
            val timeColor: String = "#8c000000",
            val title: Title = Title(),
            val backcloth:BackCloth = BackCloth()
    ) {
        data class BackCloth(
                val backClothColor: String = "#D9000000",
        )
        /**
         * Content and title backgrounds are typed independently; each reads its own value
         * according to its own type code.
         */
        data class Background(
                val contentBg: ContentBg = ContentBg(),
                val titleBg: TitleBg = TitleBg()
        ) {
            @Keep
            data class BorderImage constructor(
                    val url: String,//中心位置图片路径
                    val sliceTop: Int,
                    val sliceRight: Int,
                    val sliceBottom: Int,
                    val sliceLeft: Int,
                    val repeat: String = "stretch"
            ) {
                /**
                 * The default repeat "stretch" is REPEAT_STRETCH, so a BorderImage built without
                 * repeat stretches its edges.
                 */
                companion object {
                    //拉伸
                    const val REPEAT_STRETCH = "stretch"

                    //重复
                    const val REPEAT_REPEAT = "repeat"

                    //等间距
                    const val REPEAT_ROUND = "round"

                    //重复不拉伸，多余空间均匀分到四边
                    const val REPEAT_SPACE = "space"
                }
            }

            /**
             * Here "1" means pure colour, while "1" in Card.Bg means picture, so the codes are not
             * interchangeable between classes.
             */
            data class ContentBg(
                    val type: String = "1",
                    val value: String = "#fffafafa",
            ) {
                companion object {
                    //1纯色
                    const val TYPE_PURE_COLOR = "1"

                    //2渐变色
                    const val TYPE_GRADIENT_COLOR = "2"

                    //3图片
                    const val TYPE_PICTURE = "3"
                }
            }

            /**
             * Both fields default to empty strings, which match none of the constants below, so a
             * default title background selects no style.
             */
            data class TitleBg(
                    val type: String = "",
                    val value: String = "",
            ) {
                /**
                 * TYPE_PICTURE_BORDER is the word "border", not a digit, unlike the other codes.
                 */
                companion object {
                    //1图片(相当于border_image)
                    const val TYPE_PICTURE = "1"

                    //2平铺图片
                    const val TYPE_PICTURE_TILE = "2"

                    //边框（如果是 1 并且带border_image 就是这里，否则按图片）
                    const val TYPE_PICTURE_BORDER = "border"
                }
            }
        }

        /**
         * Check and Uncheck use the same codes; both default to "2", a colour, with different
         * alphas of black.
         */
        data class Checkbox(
                val check: Check = Check(),
                val uncheck: Uncheck = Uncheck()
        ) {
            data class Check(
                    val type: String = "2",
                    val value: String = "#4d000000",
            ) {
                companion object {
                    //1图片
                    const val TYPE_PICTURE = "1"

                    //2纯色
                    const val TYPE_COLOR = "2"
                }
            }

            data class Uncheck(
                    val type: String = "2",
                    val value: String = "#80000000",
            ) {
                companion object {
                    //1图片
                    const val TYPE_PICTURE = "1"

                    //2纯色
                    const val TYPE_COLOR = "2"
                }
            }
        }

        /**
         * Layout values are numeric text kept as strings, so any reader must parse them. The
         * defaults give 24 on the left and right, 0 on the top and bottom, and a text size of 16.
         */
        data class Content(
                val align: String = "left",
                val bottom: String = "0",
                val font: String = "",
                val left: String = "24",
                val lineGap: String = "8",
                val paragraphGap: String = "0",
                val right: String = "24",
                val textColor: String = "#E6000000",
                val textGap: String = "0",
                val textSize: String = "16",
                val top: String = "0"
        )

        /**
         * The defaults give a larger title than the content (24 against 16), with 16 above and 14
         * below.
         */
        data class Title(
                val align: String = "left",
                val bottom: String = "14",
                val font: String = "",
                val left: String = "24",
                val lineGap: String = "2",
                val right: String = "24",
                val textColor: String = "#E6000000",
                val textSize: String = "24",
                val top: String = "16",
        )
    }

    /**
     * Plugin has the same shape as Card, but every default is an empty string.
     */
    data class Plugin(
            val bg: Bg = Bg(),
            val contentColor: String = "",
            val timeColor: String = "",
            val titleColor: String = ""
    ) {
        /**
         * The type codes here repeat Card.Bg's: "1" is a picture and "3" is a pure colour.
         */
        data class Bg(val type: String = "", val value: String = "") {
            companion object {
                const val TYPE_PICTURE = "1"

                //2平铺图片
                const val TYPE_PICTURE_TILE = "2"

                //3纯色
                const val TYPE_PURE_COLOR = "3"

                //4渐变色
                const val TYPE_GRADIENT_COLOR = "4"
            }
        }
    }

    data class SharePage(
            val background: Background = Background(),
            val watermark: Watermark = Watermark()
    ) {
        data class Background(
                val contentBg: ContentBg = ContentBg(),
                val titleBg: TitleBg = TitleBg(),
                val topExtraBg: TopExtraBg = TopExtraBg()
        ) {
            /**
             * Unlike the edit page, share-page content uses "1" for a built-in colour and "2" for
             * a picture. The height defaults to 0 alongside a separate colour field.
             */
            data class ContentBg(
                    val color: String = "",
                    val height: Int = 0,
                    val type: String = "",
                    val value: String = ""
            ) {
                companion object {
                    //1内置纯色
                    const val TYPE_PURE_COLOR = "1"

                    //2内置图片
                    const val TYPE_PICTURE = "2"

                    //3内置图片(平铺)
                    const val TYPE_PICTURE_TILE = "3"
                }
            }

            data class TitleBg(
                    val type: String = "",
                    val value: String = ""
            )

            /**
             * TopExtraBg has the same fields as ContentBg but defines no type constants.
             */
            data class TopExtraBg(
                    val color: String = "",
                    val height: Int = 0,
                    val type: String = "",
                    val value: String = ""
            )
        }

        /**
         * Every watermark field defaults to an empty string; cn and en hold the two language
         * variants side by side.
         */
        data class Watermark(
                val cn: String = "",
                val color: String = "",
                val en: String = "",
                val font: String = "",
                val type: String = ""
        )
    }
}
