/*
 * Builds the app's built-in skin catalogue from hard-coded values and writes it into collections
 * that the caller supplies. initiateSkinSummaries appends SkinSummary entries to a list, and
 * initiateSkins writes full Skin definitions into an ArrayMap. A summary is linked to its skin
 * only through a shared string, with the summary id equal to the map key. Both methods read
 * SkinData.isAddManualSkin separately. When it is true, three more summaries and three
 * drawable-backed skins are added, and the private imbedInit helpers build those skins with a
 * package name taken from MyAppUtil's context. Neither method clears or returns its collection, so
 * the caller owns it and decides what it already holds.
 */
package com.nearme.note.skin.api

import android.util.ArrayMap

import com.nearme.note.skin.SkinData
import com.nearme.note.util.MyAppUtil
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinSummary

import java.util.ArrayList

/**
 * Keeps no mutable state. Each call builds new Skin and SkinSummary objects from literals, so
 * results depend only on the collection passed in, SkinData.isAddManualSkin and the app package
 * name.
 */
object EmbedSkinInitializer {

    /**
     * Light editor colour used by the three manual skins for toolbarBgColor, timeInfoBgColor and
     * editorBgColor2. Their plain editorBgColor field is written as the literal "#FAFAFA", so
     * changing this constant does not change that field.
     */
    const val MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT = "#FAFAFA"
    /**
     * Dark counterpart of MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT, applied wherever a manual skin sets
     * darkMode on the editor chrome.
     */
    const val MANUAL_SKIN_EDITOR_BG_COLOR_DARK = "#1E1E1E"

    /**
     * Returns the value of OplusFeatureConfigManagerProxy.isTablet() as it is on each call, with
     * nothing cached here. None of the skin values built below depend on its result.
     */
    private fun isDevicePad(): Boolean {
        return OplusFeatureConfigManagerProxy.isTablet()
    }

    /**
     * Appends only; it never clears or deduplicates, so calling it twice on one list leaves every
     * entry in it twice. Count: the six colour entries are always added, and with
     * SkinData.isAddManualSkin true there is one more before them and three after, for 10 in all.
     * The flag is read at two separate points, so the leading entry and the trailing three each
     * follow whatever value the flag has at that read.
     */
    fun initiateSkinSummaries(embedSkinSummaries: ArrayList<SkinSummary>) {
        // With manual skins on, this entry goes first, ahead of all colour skins. It has an empty
        // thumbnail and does not match any key that initiateSkins puts in the map.
        if (SkinData.isAddManualSkin) {
            // Its detail is "color_title" rather than its own id, so this entry does not follow
            // the id-equals-detail pattern of the colour summaries that come after it.
            embedSkinSummaries += SkinSummary(
                id = "skin_classify",
                thumbnail = "",
                detail = "color_title"
            )
        }
        // Each colour summary uses its Skin map key as both id and detail, and that key
        // with "_foreground" appended as thumbnail. A new colour must follow the same pattern and
        // also get a matching entry in initiateSkins.
        embedSkinSummaries += SkinSummary(
            id = "color_skin_white",
            thumbnail = "color_skin_white_foreground",
            detail = "color_skin_white"
        )
        // The summary order is white, yellow, green, blue, red, grey, which differs from the order
        // in which initiateSkins writes its keys. ArrayMap iterates by key hash rather than by
        // insertion order, so this list is the only place where the skins have a set sequence.
        embedSkinSummaries += SkinSummary(
            id = "color_skin_yellow",
            thumbnail = "color_skin_yellow_foreground",
            detail = "color_skin_yellow"
        )
        // Pairs with the color_skin_green map entry, whose card, bars and share background are
        // #F8FDF9 in light mode and #282F29 in dark mode.
        embedSkinSummaries += SkinSummary(
            id = "color_skin_green",
            thumbnail = "color_skin_green_foreground",
            detail = "color_skin_green"
        )
        // Pairs with the color_skin_blue map entry. Renaming the key means changing id, detail and
        // the thumbnail prefix here, as well as the key in initiateSkins.
        embedSkinSummaries += SkinSummary(
            id = "color_skin_blue",
            thumbnail = "color_skin_blue_foreground",
            detail = "color_skin_blue"
        )
        // Pairs with the color_skin_red map entry. Its thumbnail string
        // "color_skin_red_foreground" is built from the key by appending the suffix, like every
        // colour entry.
        embedSkinSummaries += SkinSummary(
            id = "color_skin_red",
            thumbnail = "color_skin_red_foreground",
            detail = "color_skin_red"
        )
        // Last of the colour summaries added whatever the flag is. With manual skins off, the list
        // ends here with six entries.
        embedSkinSummaries += SkinSummary(
            id = "color_skin_grey",
            thumbnail = "color_skin_grey_foreground",
            detail = "color_skin_grey"
        )
        // Second, separate read of the manual-skin flag. With it on, the list runs skin_classify,
        // the six colours, then horizon line, grid line and grid dot, in that order.
        if (SkinData.isAddManualSkin) {
            // Its id must equal the key written by imbedInitHorizontalLineSkin,
            // "color_skin_horizon_line". Both strings must change together or the summary no
            // longer finds its skin.
            embedSkinSummaries += SkinSummary(
                id = "color_skin_horizon_line",
                thumbnail = "color_skin_horizon_line_foreground",
                detail = "color_skin_horizon_line"
            )
            // Pairs with imbedInitGridLineSkin, which stores its skin under
            // "color_skin_grid_line".
            embedSkinSummaries += SkinSummary(
                id = "color_skin_grid_line",
                thumbnail = "color_skin_grid_line_foreground",
                detail = "color_skin_grid_line"
            )
            // Pairs with imbedInitGridDotSkin, which stores its skin under "color_skin_grid_dot".
            // This is the last entry appended when manual skins are on.
            embedSkinSummaries += SkinSummary(
                id = "color_skin_grid_dot",
                thumbnail = "color_skin_grid_dot_foreground",
                detail = "color_skin_grid_dot"
            )
        }
    }

    /**
     * Writes seven colour skins into the map every time, and three manual skins when
     * SkinData.isAddManualSkin is true. ArrayMap assignment replaces the value of an existing key,
     * so a repeat call overwrites these keys rather than adding copies, and entries under other
     * keys are left alone. The manual helpers need the package name, so MyAppUtil.getContext()
     * must already return a context when this runs, even if manual skins are off. Every colour
     * skin gives editorBgColor the literal "#EBEBEB".
     */
    fun initiateSkins(embedSkins: ArrayMap<String, Skin>) {
        // The white skin uses the same value for lightMode and darkMode everywhere, so it looks the
        // same in light and dark mode. This entry sets no editorBgColor2, unlike the
        // other colour skins.
        embedSkins["color_skin_white"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    value = "",
                    color = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    ),
                    img = ""
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E6000000",
                    darkMode = "#E6000000"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8A000000",
                    darkMode = "#8A000000"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8A000000",
                    darkMode = "#8A000000"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    ),
                    editorBgColor = "#EBEBEB",
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#FFFFFF",
                            darkMode = "#FFFFFF"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#66000000",
                            darkMode = "#66000000"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#42000000",
                            darkMode = "#42000000"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#000000",
                        darkMode = "#000000",
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    contentBgColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    )
                )
            )

        )
        // Like white, every DarkColor here repeats one value for both modes, so this skin looks
        // dark even when the device is in light mode. The card fill #1AFFFFFF is white at alpha
        // 0x1A = 26/255, about 10%, so what lies behind the card shows through. Text uses white
        // with the E6 and 8A alphas, and the checkboxes use white with 66 and 42, the same alphas
        // that white uses over black. initiateSkinSummaries adds no summary with this id.
        embedSkins["color_skin_black"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    value = "",
                    color = Skin.DarkColor(
                        lightMode = "#1AFFFFFF",
                        darkMode = "#1AFFFFFF"
                    ),
                    img = ""
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E6FFFFFF",
                    darkMode = "#E6FFFFFF"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8AFFFFFF",
                    darkMode = "#8AFFFFFF"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8AFFFFFF",
                    darkMode = "#8AFFFFFF"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = "#000000",
                        darkMode = "#000000"
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = "#000000",
                        darkMode = "#000000",
                    ),
                    editorBgColor = "#EBEBEB",
                    editorBgColor2 = Skin.DarkColor(
                        lightMode = "#EBEBEB",
                        darkMode = "#EBEBEB"
                    ),
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#000000",
                            darkMode = "#000000"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#66FFFFFF",
                            darkMode = "#66FFFFFF"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#42FFFFFF",
                            darkMode = "#42FFFFFF"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    contentBgColor = Skin.DarkColor(
                        lightMode = "#000000",
                        darkMode = "#000000"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    )
                )
            )
        )
        // From the yellow skin on, the colour skins use a separate darkMode for the card, bars,
        // content and share background. Text and labels reuse one RGB with alpha prefixes E6
        // (about 90%) and 8A (about 54%). The checkbox colours use 66 (about 40%) and 42 (about
        // 26%), and these keep the same value in dark mode.
        embedSkins["color_skin_yellow"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    value = "",
                    color = Skin.DarkColor(
                        lightMode = "#FDFAF6",
                        darkMode = "#25211A"
                    ),
                    img = ""
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E64F4740",
                    darkMode = "#E6F9ECD5"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8A4F4740",
                    darkMode = "#8AF9ECD5"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8A4F4740",
                    darkMode = "#8AF9ECD5"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = "#FDFAF6",
                        darkMode = "#25211A"
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = "#FDFAF6",
                        darkMode = "#25211A",
                    ),
                    editorBgColor = "#EBEBEB",
                    editorBgColor2 = Skin.DarkColor(
                        lightMode = "#EBEBEB",
                        darkMode = "#EBEBEB"
                    ),
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#FDFAF6",
                            darkMode = "#25211A"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#6655493E",
                            darkMode = "#6655493E"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#4255493E",
                            darkMode = "#4255493E"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#4F4740",
                        darkMode = "#F9ECD5"
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    contentBgColor = Skin.DarkColor(
                        lightMode = "#FDFAF6",
                        darkMode = "#25211A"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    )
                )
            )
        )
        // One RGB drives five fields, as this worked example shows. The text colour #465464
        // becomes the title #E6465464, the time and content #8A465464, the check #66465464 and the
        // uncheck #42465464. Changing the blue text colour means editing all five, plus the
        // separate dark values such as #EDF5FC.
        embedSkins["color_skin_blue"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    value = "",
                    color = Skin.DarkColor(
                        lightMode = "#F3F8FC",
                        darkMode = "#222A2E"
                    ),
                    img = ""
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E6465464",
                    darkMode = "#E6EDF5FC"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8A465464",
                    darkMode = "#8AEDF5FC"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8A465464",
                    darkMode = "#8AEDF5FC"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = "#F3F8FC",
                        darkMode = "#222A2E"
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = "#F3F8FC",
                        darkMode = "#222A2E",
                    ),
                    editorBgColor = "#EBEBEB",
                    editorBgColor2 = Skin.DarkColor(
                        lightMode = "#EBEBEB",
                        darkMode = "#EBEBEB"
                    ),
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#F3F8FC",
                            darkMode = "#222A2E"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#66465464",
                            darkMode = "#66465464"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#42465464",
                            darkMode = "#42465464"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#465464",
                        darkMode = "#EDF5FC"
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    contentBgColor = Skin.DarkColor(
                        lightMode = "#F3F8FC",
                        darkMode = "#222A2E"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    )
                )
            )
        )
        // The card bg, toolbarBgColor, timeInfoBgColor, contentCenterBg and the share
        // contentBgColor all repeat #F8FDF9 and #282F29. Changing the green background means
        // editing all five DarkColor blocks together so the editor and the card still match.
        embedSkins["color_skin_green"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    value = "",
                    color = Skin.DarkColor(
                        lightMode = "#F8FDF9",
                        darkMode = "#282F29"
                    ),
                    img = ""
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E6495B50",
                    darkMode = "#E6F1FAF0"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8A495B50",
                    darkMode = "#8AF1FAF0"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8A495B50",
                    darkMode = "#8AF1FAF0"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = "#F8FDF9",
                        darkMode = "#282F29",
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = "#F8FDF9",
                        darkMode = "#282F29",
                    ),
                    editorBgColor = "#EBEBEB",
                    editorBgColor2 = Skin.DarkColor(
                        lightMode = "#EBEBEB",
                        darkMode = "#EBEBEB"
                    ),
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#F8FDF9",
                            darkMode = "#282F29"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#66495B50",
                            darkMode = "#66495B50"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#42495B50",
                            darkMode = "#42495B50"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#495B50",
                        darkMode = "#F1FAF0"
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    contentBgColor = Skin.DarkColor(
                        lightMode = "#F8FDF9",
                        darkMode = "#282F29"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    )
                )
            )
        )
        // Here the checkbox RGB #6B5141 is not the text RGB #4B3D36. The title, time and content
        // follow 4B3D36 with the E6 and 8A alphas, while the check and uncheck follow 6B5141 with
        // 66 and 42. Yellow splits its colours the same way (55493E against 4F4740), whereas blue,
        // green and grey reuse the text RGB for the checkboxes.
        embedSkins["color_skin_red"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    value = "",
                    color = Skin.DarkColor(
                        lightMode = "#FCF7F5",
                        darkMode = "#292523"
                    ),
                    img = ""
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E64B3D36",
                    darkMode = "#E6FBE5D8"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8A4B3D36",
                    darkMode = "#8AFBE5D8"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8A4B3D36",
                    darkMode = "#8AFBE5D8"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = "#FCF7F5",
                        darkMode = "#292523",
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = "#FCF7F5",
                        darkMode = "#292523",
                    ),
                    editorBgColor = "#EBEBEB",
                    editorBgColor2 = Skin.DarkColor(
                        lightMode = "#EBEBEB",
                        darkMode = "#EBEBEB"
                    ),
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#FCF7F5",
                            darkMode = "#292523"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#666B5141",
                            darkMode = "#666B5141"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#426B5141",
                            darkMode = "#426B5141"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#4B3D36",
                        darkMode = "#FBE5D8"
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(
                    contentBgColor = Skin.DarkColor(
                        lightMode = "#FCF7F5",
                        darkMode = "#292523"
                    )
                ),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        lightMode = "#FFFFFF",
                        darkMode = "#FFFFFF"
                    )
                )
            )
        )
        // Neutral grey: the text is #454545 on #FBFBFB in light mode and #EBEBEB on #2A2A2A in
        // dark mode. The watermark is written with an explicit FF alpha as #FFFFFFFF, which is the
        // same opaque white as the six-digit "#FFFFFF" that the other skins use.
        embedSkins["color_skin_grey"] = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 2,
                    value = "",
                    color = Skin.DarkColor(
                        lightMode = "#FBFBFB",
                        darkMode = "#2A2A2A"
                    ),
                    img = ""
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E6454545",
                    darkMode = "#E6EBEBEB"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8A454545",
                    darkMode = "#8AEBEBEB"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8A454545",
                    darkMode = "#8AEBEBEB"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = "#FBFBFB",
                        darkMode = "#2A2A2A"
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = "#FBFBFB",
                        darkMode = "#2A2A2A",
                    ),
                    editorBgColor = "#EBEBEB",
                    editorBgColor2 = Skin.DarkColor(
                        lightMode = "#EBEBEB",
                        darkMode = "#EBEBEB"
                    ),
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#FBFBFB",
                            darkMode = "#2A2A2A"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#66454545",
                            darkMode = "#66454545"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#42454545",
                            darkMode = "#42454545"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#454545",
                        darkMode = "#EBEBEB"
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )
            ),
            sharePage = Skin.SharePage(
                background = Skin.SharePage.Background(contentBgColor = Skin.DarkColor(
                    lightMode = "#FBFBFB",
                    darkMode = "#2A2A2A"
                )),
                watermark = Skin.SharePage.Watermark(
                    textColor = Skin.DarkColor(
                        lightMode = "#FFFFFFFF",
                        darkMode = "#FFFFFFFF"
                    )
                )
            )
        )

        val packageName = MyAppUtil.getContext().packageName
        // Manual skins draw their card background from a bundled drawable
        if (SkinData.isAddManualSkin) {
            // Each of the three helpers writes exactly one key, and the keys are all different, so
            // the order of these calls does not change the resulting map.
            imbedInitHorizontalLineSkin(embedSkins, packageName)
            // Adds the grid-line skin under "color_skin_grid_line". It gets the same package name
            // as the other two helpers.
            imbedInitGridLineSkin(embedSkins, packageName)
            // Adds the grid-dot skin under "color_skin_grid_dot". After this call a map that
            // started empty holds ten entries.
            imbedInitGridDotSkin(embedSkins, packageName)
        }
    }

    private fun imbedInitHorizontalLineSkin(embedSkins: ArrayMap<String, Skin>, packageName: String) {
        // The card uses type 3 with empty colours and puts the drawable URI only in img,
        // with value left empty. This skin has no sharePage. Its editor content is white in light
        // mode and black in dark mode.
        val horizontalLineSkin = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 3,
                    color = Skin.DarkColor(
                        lightMode = "", darkMode = ""
                    ),
                    value = "",
                    img = "android.resource://" + packageName + "/drawable/" + "card_bg_horizontal"
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E6000000",
                    darkMode = "#E6FFFFFF"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8A000000",
                    darkMode = "#8AFFFFFF"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8A000000",
                    darkMode = "#8AFFFFFF"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkMode = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkMode = MANUAL_SKIN_EDITOR_BG_COLOR_DARK,
                    ),
                    editorBgColor = "#FAFAFA",
                    editorBgColor2 = Skin.DarkColor(
                        lightMode = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkMode = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#FFFFFF",
                            darkMode = "#000000"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#66000000",
                            darkMode = "#66000000"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#42000000",
                            darkMode = "#42000000"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#000000",
                        darkMode = "#FFFFFF",
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )
            )
        )
        // The key must match the id of the horizon-line summary.
        embedSkins["color_skin_horizon_line"] = horizontalLineSkin
    }

    /**
     * Same structure and colours as imbedInitHorizontalLineSkin. Only the drawable name
     * card_bg_grid and the map key differ, and like that skin it sets no sharePage.
     */
    private fun imbedInitGridLineSkin(embedSkins: ArrayMap<String, Skin>, packageName: String) {
        // editorBgColor is the literal "#FAFAFA", while the bars and editorBgColor2 use the
        // constants. In light mode all of these equal #FAFAFA, but in dark mode only the
        // constant-backed fields become #1E1E1E. The contentCenterBg under the text switches from
        // #FFFFFF to #000000, the opposite of the text colour, which goes from #000000 to #FFFFFF.
        val gridLineSkin = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 3,
                    color = Skin.DarkColor(
                        lightMode = "",
                        darkMode = ""
                    ),
                    value = "",
                    img = "android.resource://" + packageName + "/drawable/" + "card_bg_grid"
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E6000000",
                    darkMode = "#E6FFFFFF"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8A000000",
                    darkMode = "#8AFFFFFF"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8A000000",
                    darkMode = "#8AFFFFFF"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkMode = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkMode = MANUAL_SKIN_EDITOR_BG_COLOR_DARK,
                    ),
                    editorBgColor = "#FAFAFA",
                    editorBgColor2 = Skin.DarkColor(
                        lightMode = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkMode = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#FFFFFF",
                            darkMode = "#000000"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#66000000",
                            darkMode = "#66000000"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#42000000",
                            darkMode = "#42000000"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#000000",
                        darkMode = "#FFFFFF",
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )

            )
        )
        // The key must match the id of the grid-line summary.
        embedSkins["color_skin_grid_line"] = gridLineSkin
    }

    /**
     * Builds the third manual skin from the drawable name card_bg_dot and stores it under
     * "color_skin_grid_dot". It sets no sharePage, the same as the other two manual skins.
     */
    private fun imbedInitGridDotSkin(embedSkins: ArrayMap<String, Skin>, packageName: String) {
        // Differs from the other two manual skins in two places. Its contentTailBg also passes
        // value = "", and its uncheck colour is #66000000, the same as check, where the
        // horizontal-line and grid-line skins use #42000000 for uncheck. Its card, bar, editor and
        // text colours match those two skins.
        val horizontalLineSkin = Skin(
            card = Skin.Card(
                bg = Skin.ContentBg(
                    type = 3,
                    color = Skin.DarkColor(
                        lightMode = "", darkMode = ""
                    ),
                    value = "",
                    img = "android.resource://" + packageName + "/drawable/" + "card_bg_dot"
                ),
                titleColor = Skin.DarkColor(
                    lightMode = "#E6000000",
                    darkMode = "#E6FFFFFF"
                ),
                timeColor = Skin.DarkColor(
                    lightMode = "#8A000000",
                    darkMode = "#8AFFFFFF"
                ),
                contentColor = Skin.DarkColor(
                    lightMode = "#8A000000",
                    darkMode = "#8AFFFFFF"
                )
            ),
            editPage = Skin.EditPage(
                background = Skin.EditPage.Background(
                    toolbarBgColor = Skin.DarkColor(
                        lightMode = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkMode = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    timeInfoBgColor = Skin.DarkColor(
                        lightMode = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkMode = MANUAL_SKIN_EDITOR_BG_COLOR_DARK,
                    ),
                    editorBgColor = "#FAFAFA",
                    editorBgColor2 = Skin.DarkColor(
                        lightMode = MANUAL_SKIN_EDITOR_BG_COLOR_LIGHT,
                        darkMode = MANUAL_SKIN_EDITOR_BG_COLOR_DARK
                    ),
                    contentHeadBg = Skin.ContentBg(
                        type = 2
                    ),
                    contentCenterBg = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#FFFFFF",
                            darkMode = "#000000"
                        ),
                        img = ""
                    ),
                    contentTailBg = Skin.ContentBg(
                        type = 2,
                        value = ""
                    )
                ),
                checkbox = Skin.EditPage.Checkbox(
                    check = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#66000000",
                            darkMode = "#66000000"
                        ),
                        img = ""
                    ),
                    uncheck = Skin.ContentBg(
                        type = 2,
                        value = "",
                        color = Skin.DarkColor(
                            lightMode = "#66000000",
                            darkMode = "#66000000"
                        ),
                        img = ""
                    )
                ),
                content = Skin.EditPage.Content(
                    textColor = Skin.DarkColor(
                        lightMode = "#000000",
                        darkMode = "#FFFFFF",
                    ),
                    titleH1Style = Skin.ContentStyle(""),
                    titleH2Style = Skin.ContentStyle(""),
                    titleH3Style = Skin.ContentStyle(""),
                    contentStyle = Skin.ContentStyle(""),
                    quoteStyle = Skin.ContentStyle("")
                )
            )
        )
        // The key must match the id of the grid-dot summary.
        embedSkins["color_skin_grid_dot"] = horizontalLineSkin
    }
}
