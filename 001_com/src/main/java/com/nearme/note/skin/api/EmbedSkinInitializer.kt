package com.nearme.note.skin.api

import android.util.ArrayMap

import com.nearme.note.skin.SkinData
import com.nearme.note.util.MyAppUtil
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinSummary

import java.util.ArrayList

/**
 * Builds the skins bundled with the app: summaries for the picker list and full Skin definitions
 * keyed by the same id strings. Both lists depend on SkinData.isAddManualSkin, so the summaries
 * and the map agree only when that flag holds the same value for both calls.
 */
object EmbedSkinInitializer {

    /**
     * Light editor chrome colour shared by the three manual skins. It is used for the status bar,
     * toolbar and bottom navigation foreground, so changing it recolours all three skins at once.
     */
    const val MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT = "#FAFAFA"
    /**
     * Dark counterpart of MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT, applied wherever a manual skin sets
     * darkColor on the editor chrome.
     */
    const val MANUAL_SKIN_EDITOR_BG_COLOR_DARK = "#1E1E1E"

    /**
     * Private and not called anywhere in this object, so nothing here changes with the device
     * type.
     */
    private fun isDevicePad(): Boolean {
        return OplusFeatureConfigManagerProxy.isPad()
    }

    /**
     * Appends to the given list and never clears it, so calling this twice on the same list adds
     * every summary twice. The order of the appends is the order the entries appear in.
     */
    fun initiateSkinSummaries(embedSkinSummaries: ArrayList<SkinSummary>) {
        // With manual skins on, this entry goes first, ahead of all colour skins. It has an empty
        // cardBg and does not match any key that initiateSkins puts in the map.
        if (SkinData.isAddManualSkin) {
            embedSkinSummaries += SkinSummary(
                themeColor = "skin_classify",
                cardBg = "",
                colorName = "color_title"
            )
        }
        // Each colour summary uses its Skin map key as both themeColor and colorName, and that key
        // with "_foreground" appended as cardBg. A new colour must follow the same pattern and
        // also get a matching entry in initiateSkins.
        embedSkinSummaries += SkinSummary(
            themeColor = "color_skin_white",
            cardBg = "color_skin_white_foreground",
            colorName = "color_skin_white"
        )
        embedSkinSummaries += SkinSummary(
            themeColor = "color_skin_yellow",
            cardBg = "color_skin_yellow_foreground",
            colorName = "color_skin_yellow"
        )
        embedSkinSummaries += SkinSummary(
            themeColor = "color_skin_green",
            cardBg = "color_skin_green_foreground",
            colorName = "color_skin_green"
        )
        embedSkinSummaries += SkinSummary(
            themeColor = "color_skin_blue",
            cardBg = "color_skin_blue_foreground",
            colorName = "color_skin_blue"
        )
        embedSkinSummaries += SkinSummary(
            themeColor = "color_skin_red",
            cardBg = "color_skin_red_foreground",
            colorName = "color_skin_red"
        )
        embedSkinSummaries += SkinSummary(
            themeColor = "color_skin_grey",
            cardBg = "color_skin_grey_foreground",
            colorName = "color_skin_grey"
        )
        // The three manual summaries come last and are added only under the same flag that
        // initiateSkins uses to register their Skin objects.
        if (SkinData.isAddManualSkin) {
            embedSkinSummaries += SkinSummary(
                themeColor = "color_skin_horizon_line",
                cardBg = "color_skin_horizon_line_foreground",
                colorName = "color_skin_horizon_line"
            )
            embedSkinSummaries += SkinSummary(
                themeColor = "color_skin_grid_line",
                cardBg = "color_skin_grid_line_foreground",
                colorName = "color_skin_grid_line"
            )
            embedSkinSummaries += SkinSummary(
                themeColor = "color_skin_grid_dot",
                cardBg = "color_skin_grid_dot_foreground",
                colorName = "color_skin_grid_dot"
            )
        }
    }

    /**
     * Fills the map by key, and ArrayMap assignment replaces an existing entry. Calling this again
     * overwrites the bundled skins but leaves other keys in place. Colours are Android colour
     * strings, either #RRGGBB or #AARRGGBB with alpha first. For example, "#E6000000" is black at
     * 0xE6 = 230/255, about 90% opacity, and "#8A000000" is black at 0x8A = 138/255, about 54%.
     */
    fun initiateSkins(embedSkins: ArrayMap<String, Skin>) {
        // The white skin uses the same value for color and darkColor everywhere, so it looks the
        // same in light and dark mode. This entry sets no bottomNavigationFgColor, unlike the
        // other colour skins.
        embedSkins["color_skin_white"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    solid = "",
                    color = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    ),
                    darkSolid = ""
                ),
                btnText = Skin.DarkColor(
                    color = "#E6000000",
                    darkColor = "#E6000000"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8A000000",
                    darkColor = "#8A000000"
                ),
                summary = Skin.DarkColor(
                    color = "#8A000000",
                    darkColor = "#8A000000"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    ),
                    navigationColor = "#EBEBEB",
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#FFFFFF",
                            darkColor = "#FFFFFF"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#66000000",
                            darkColor = "#66000000"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#42000000",
                            darkColor = "#42000000"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#000000",
                        darkColor = "#000000",
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    color = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    )
                )
            )

        )
        // Mirrors the white skin with white-based alpha colours. For example, "#1AFFFFFF" is white
        // at 0x1A = 26/255, about 10%, for the card. This key is registered here but is not added
        // to the summary list by initiateSkinSummaries.
        embedSkins["color_skin_black"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    solid = "",
                    color = Skin.DarkColor(
                        color = "#1AFFFFFF",
                        darkColor = "#1AFFFFFF"
                    ),
                    darkSolid = ""
                ),
                btnText = Skin.DarkColor(
                    color = "#E6FFFFFF",
                    darkColor = "#E6FFFFFF"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8AFFFFFF",
                    darkColor = "#8AFFFFFF"
                ),
                summary = Skin.DarkColor(
                    color = "#8AFFFFFF",
                    darkColor = "#8AFFFFFF"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = "#000000",
                        darkColor = "#000000"
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = "#000000",
                        darkColor = "#000000",
                    ),
                    navigationColor = "#EBEBEB",
                    bottomNavigationFgColor = Skin.DarkColor(
                        color = "#EBEBEB",
                        darkColor = "#EBEBEB"
                    ),
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#000000",
                            darkColor = "#000000"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#66FFFFFF",
                            darkColor = "#66FFFFFF"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#42FFFFFF",
                            darkColor = "#42FFFFFF"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    color = Skin.DarkColor(
                        color = "#000000",
                        darkColor = "#000000"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    )
                )
            )
        )
        // From the yellow skin on, the colour skins use a separate darkColor for the card, bars,
        // content and share background. Text and labels reuse one RGB with alpha prefixes E6
        // (about 90%) and 8A (about 54%). The checkbox colours use 66 (about 40%) and 42 (about
        // 26%), and these keep the same value in dark mode.
        embedSkins["color_skin_yellow"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    solid = "",
                    color = Skin.DarkColor(
                        color = "#FDFAF6",
                        darkColor = "#25211A"
                    ),
                    darkSolid = ""
                ),
                btnText = Skin.DarkColor(
                    color = "#E64F4740",
                    darkColor = "#E6F9ECD5"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8A4F4740",
                    darkColor = "#8AF9ECD5"
                ),
                summary = Skin.DarkColor(
                    color = "#8A4F4740",
                    darkColor = "#8AF9ECD5"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = "#FDFAF6",
                        darkColor = "#25211A"
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = "#FDFAF6",
                        darkColor = "#25211A",
                    ),
                    navigationColor = "#EBEBEB",
                    bottomNavigationFgColor = Skin.DarkColor(
                        color = "#EBEBEB",
                        darkColor = "#EBEBEB"
                    ),
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#FDFAF6",
                            darkColor = "#25211A"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#6655493E",
                            darkColor = "#6655493E"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#4255493E",
                            darkColor = "#4255493E"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#4F4740",
                        darkColor = "#F9ECD5"
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    color = Skin.DarkColor(
                        color = "#FDFAF6",
                        darkColor = "#25211A"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    )
                )
            )
        )
        // The blue skin follows the yellow layout. The checkbox alpha colours are built on the
        // same RGB as the light text, 465464.
        embedSkins["color_skin_blue"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    solid = "",
                    color = Skin.DarkColor(
                        color = "#F3F8FC",
                        darkColor = "#222A2E"
                    ),
                    darkSolid = ""
                ),
                btnText = Skin.DarkColor(
                    color = "#E6465464",
                    darkColor = "#E6EDF5FC"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8A465464",
                    darkColor = "#8AEDF5FC"
                ),
                summary = Skin.DarkColor(
                    color = "#8A465464",
                    darkColor = "#8AEDF5FC"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = "#F3F8FC",
                        darkColor = "#222A2E"
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = "#F3F8FC",
                        darkColor = "#222A2E",
                    ),
                    navigationColor = "#EBEBEB",
                    bottomNavigationFgColor = Skin.DarkColor(
                        color = "#EBEBEB",
                        darkColor = "#EBEBEB"
                    ),
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#F3F8FC",
                            darkColor = "#222A2E"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#66465464",
                            darkColor = "#66465464"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#42465464",
                            darkColor = "#42465464"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#465464",
                        darkColor = "#EDF5FC"
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    color = Skin.DarkColor(
                        color = "#F3F8FC",
                        darkColor = "#222A2E"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    )
                )
            )
        )
        // The green skin follows the same layout. The light text RGB 495B50 is reused with alpha
        // prefixes for the card labels and the checkboxes.
        embedSkins["color_skin_green"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    solid = "",
                    color = Skin.DarkColor(
                        color = "#F8FDF9",
                        darkColor = "#282F29"
                    ),
                    darkSolid = ""
                ),
                btnText = Skin.DarkColor(
                    color = "#E6495B50",
                    darkColor = "#E6F1FAF0"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8A495B50",
                    darkColor = "#8AF1FAF0"
                ),
                summary = Skin.DarkColor(
                    color = "#8A495B50",
                    darkColor = "#8AF1FAF0"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = "#F8FDF9",
                        darkColor = "#282F29",
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = "#F8FDF9",
                        darkColor = "#282F29",
                    ),
                    navigationColor = "#EBEBEB",
                    bottomNavigationFgColor = Skin.DarkColor(
                        color = "#EBEBEB",
                        darkColor = "#EBEBEB"
                    ),
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#F8FDF9",
                            darkColor = "#282F29"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#66495B50",
                            darkColor = "#66495B50"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#42495B50",
                            darkColor = "#42495B50"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#495B50",
                        darkColor = "#F1FAF0"
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    color = Skin.DarkColor(
                        color = "#F8FDF9",
                        darkColor = "#282F29"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    )
                )
            )
        )
        // The red skin follows the same layout. Its checkbox RGB, 6B5141, differs from its text
        // RGB, 4B3D36.
        embedSkins["color_skin_red"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    solid = "",
                    color = Skin.DarkColor(
                        color = "#FCF7F5",
                        darkColor = "#292523"
                    ),
                    darkSolid = ""
                ),
                btnText = Skin.DarkColor(
                    color = "#E64B3D36",
                    darkColor = "#E6FBE5D8"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8A4B3D36",
                    darkColor = "#8AFBE5D8"
                ),
                summary = Skin.DarkColor(
                    color = "#8A4B3D36",
                    darkColor = "#8AFBE5D8"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = "#FCF7F5",
                        darkColor = "#292523",
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = "#FCF7F5",
                        darkColor = "#292523",
                    ),
                    navigationColor = "#EBEBEB",
                    bottomNavigationFgColor = Skin.DarkColor(
                        color = "#EBEBEB",
                        darkColor = "#EBEBEB"
                    ),
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#FCF7F5",
                            darkColor = "#292523"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#666B5141",
                            darkColor = "#666B5141"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#426B5141",
                            darkColor = "#426B5141"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#4B3D36",
                        darkColor = "#FBE5D8"
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    color = Skin.DarkColor(
                        color = "#FCF7F5",
                        darkColor = "#292523"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        color = "#FFFFFF",
                        darkColor = "#FFFFFF"
                    )
                )
            )
        )
        // The grey skin follows the same layout. Its watermark uses the 8-digit form "#FFFFFFFF",
        // which is opaque white and so the same colour as "#FFFFFF" used elsewhere.
        embedSkins["color_skin_grey"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    solid = "",
                    color = Skin.DarkColor(
                        color = "#FBFBFB",
                        darkColor = "#2A2A2A"
                    ),
                    darkSolid = ""
                ),
                btnText = Skin.DarkColor(
                    color = "#E6454545",
                    darkColor = "#E6EBEBEB"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8A454545",
                    darkColor = "#8AEBEBEB"
                ),
                summary = Skin.DarkColor(
                    color = "#8A454545",
                    darkColor = "#8AEBEBEB"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = "#FBFBFB",
                        darkColor = "#2A2A2A"
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = "#FBFBFB",
                        darkColor = "#2A2A2A",
                    ),
                    navigationColor = "#EBEBEB",
                    bottomNavigationFgColor = Skin.DarkColor(
                        color = "#EBEBEB",
                        darkColor = "#EBEBEB"
                    ),
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#FBFBFB",
                            darkColor = "#2A2A2A"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#66454545",
                            darkColor = "#66454545"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#42454545",
                            darkColor = "#42454545"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#454545",
                        darkColor = "#EBEBEB"
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(color = Skin.DarkColor(
                    color = "#FBFBFB",
                    darkColor = "#2A2A2A"
                )),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        color = "#FFFFFFFF",
                        darkColor = "#FFFFFFFF"
                    )
                )
            )
        )

        val packageName = MyAppUtil.getContext().packageName
        // Manual skins draw their card background from a bundled drawable
        if (SkinData.isAddManualSkin) {
            // These are added after the colour skins, so their keys override any earlier entry
            // with the same name.
            imbedInitHorizontalLineSkin(embedSkins, packageName)
            imbedInitGridLineSkin(embedSkins, packageName)
            imbedInitGridDotSkin(embedSkins, packageName)
        }
    }

    /**
     * Registers "color_skin_horizon_line", the key that the matching manual summary uses.
     */
    private fun imbedInitHorizontalLineSkin(embedSkins: ArrayMap<String, Skin>, packageName: String) {
        // The card uses type 3 with empty colours and puts the drawable URI only in darkSolid,
        // with solid left empty. This skin has no sharePage. Its editor content is white in light
        // mode and black in dark mode.
        val horizontalLineSkin = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 3,
                    color = Skin.DarkColor(
                        color = "", darkColor = ""
                    ),
                    solid = "",
                    darkSolid = "android.resource://" + packageName + "/drawable/" + "card_bg_horizontal"
                ),
                btnText = Skin.DarkColor(
                    color = "#E6000000",
                    darkColor = "#E6FFFFFF"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8A000000",
                    darkColor = "#8AFFFFFF"
                ),
                summary = Skin.DarkColor(
                    color = "#8A000000",
                    darkColor = "#8AFFFFFF"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkColor = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkColor = MANUAL_SKIN_EDITOR_BG_COLOR_DARK,
                    ),
                    navigationColor = "#FAFAFA",
                    bottomNavigationFgColor = Skin.DarkColor(
                        color = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkColor = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#FFFFFF",
                            darkColor = "#000000"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#66000000",
                            darkColor = "#66000000"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#42000000",
                            darkColor = "#42000000"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#000000",
                        darkColor = "#FFFFFF",
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )
            )
        )
        // The key must match the themeColor of the horizon-line summary.
        embedSkins["color_skin_horizon_line"] = horizontalLineSkin
    }

    /**
     * Same structure as the horizontal-line skin. Only the card drawable name differs
     * ("card_bg_grid").
     */
    private fun imbedInitGridLineSkin(embedSkins: ArrayMap<String, Skin>, packageName: String) {
        val gridLineSkin = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 3,
                    color = Skin.DarkColor(
                        color = "",
                        darkColor = ""
                    ),
                    solid = "",
                    darkSolid = "android.resource://" + packageName + "/drawable/" + "card_bg_grid"
                ),
                btnText = Skin.DarkColor(
                    color = "#E6000000",
                    darkColor = "#E6FFFFFF"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8A000000",
                    darkColor = "#8AFFFFFF"
                ),
                summary = Skin.DarkColor(
                    color = "#8A000000",
                    darkColor = "#8AFFFFFF"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkColor = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkColor = MANUAL_SKIN_EDITOR_BG_COLOR_DARK,
                    ),
                    navigationColor = "#FAFAFA",
                    bottomNavigationFgColor = Skin.DarkColor(
                        color = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkColor = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#FFFFFF",
                            darkColor = "#000000"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#66000000",
                            darkColor = "#66000000"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#42000000",
                            darkColor = "#42000000"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#000000",
                        darkColor = "#FFFFFF",
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )

            )
        )
        // The key must match the themeColor of the grid-line summary.
        embedSkins["color_skin_grid_line"] = gridLineSkin
    }

    /**
     * Same structure as the other manual skins, with drawable "card_bg_dot". Here the checked and
     * unchecked checkbox backgrounds are both "#66000000".
     */
    private fun imbedInitGridDotSkin(embedSkins: ArrayMap<String, Skin>, packageName: String) {
        // The local name is reused from the horizontal-line builder, but this object is stored
        // under the grid-dot key.
        val horizontalLineSkin = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 3,
                    color = Skin.DarkColor(
                        color = "", darkColor = ""
                    ),
                    solid = "",
                    darkSolid = "android.resource://" + packageName + "/drawable/" + "card_bg_dot"
                ),
                btnText = Skin.DarkColor(
                    color = "#E6000000",
                    darkColor = "#E6FFFFFF"
                ),
                creationDate = Skin.DarkColor(
                    color = "#8A000000",
                    darkColor = "#8AFFFFFF"
                ),
                summary = Skin.DarkColor(
                    color = "#8A000000",
                    darkColor = "#8AFFFFFF"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    statusBarColor = Skin.DarkColor(
                        color = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkColor = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    toolbarColor = Skin.DarkColor(
                        color = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkColor = MANUAL_SKIN_EDITOR_BG_COLOR_DARK,
                    ),
                    navigationColor = "#FAFAFA",
                    bottomNavigationFgColor = Skin.DarkColor(
                        color = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkColor = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    topBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#FFFFFF",
                            darkColor = "#000000"
                        ),
                        darkSolid = ""
                    ),
                    bottomBg = Skin.ContentBg(
                        type = 2,
                        solid = ""
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    checkedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#66000000",
                            darkColor = "#66000000"
                        ),
                        darkSolid = ""
                    ),
                    unCheckedBg = Skin.ContentBg(
                        type = 2,
                        solid = "",
                        color = Skin.DarkColor(
                            color = "#66000000",
                            darkColor = "#66000000"
                        ),
                        darkSolid = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        color = "#000000",
                        darkColor = "#FFFFFF",
                    ),
                    listBulletColor = Skin.ContentStyle(""),
                    quoteBlockColor = Skin.ContentStyle(""),
                    quoteFgColor = Skin.ContentStyle(""),
                    hyperLinkColor = Skin.ContentStyle(""),
                    highlightColor = Skin.ContentStyle("")
                )
            )
        )
        // The key must match the themeColor of the grid-dot summary.
        embedSkins["color_skin_grid_dot"] = horizontalLineSkin
    }
}
