/*
 * Chooses the skin host by region. If the system region mark is one of the listed country codes,
 * the us host is used; any other value, including an unlisted one, gets the gl host.
 */
package com.oplus.note.common

import com.oplus.note.osdk.proxy.OplusSystemPropertiesProxy

object NoteSkinConfig {
    /**
     * The lookup uses List.contains, so the region mark has to match one of these upper-case codes
     * exactly.
     */
    @JvmField
    val countryCodes: List<String> = listOf(
        "CA",
        "US",
        "AG",
        "AI",
        "AW",
        "BB",
        "BS",
        "BZ",
        "CR",
        "CU",
        "CW",
        "DM",
        "DO",
        "GD",
        "GT",
        "HN",
        "JM",
        "KN",
        "LC",
        "MF",
        "MX",
        "NI",
        "PA",
        "PM",
        "PR",
        "SV",
        "TC",
        "TT",
        "VC",
        "VG",
        "VI",
        "GL",
        "BL"
    )

    /**
     * Computed once when the object is first loaded, so a later region change is not seen. For
     * example, region MX picks the us host and FR picks the gl host.
     */
    @JvmField
    val skinUrl: String = "https://note-skin-" + (if (countryCodes.contains(OplusSystemPropertiesProxy.regionMark)) "us" else "gl") + ".skin-host.example"
}
