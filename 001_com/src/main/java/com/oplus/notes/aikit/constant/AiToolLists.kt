/*
 * Fixed lists of kit names; the manager passes defaultKits and emptyKits as the default tool-kit
 * and unsupported-kit lists when it starts the kit entrance.
 */
package com.oplus.notes.aikit.constant

import com.oplus.notes.aikit.manager.AiKitSupportManager

object AiToolLists {
    val defaultKits: List<String> = buildList {
        addAll(
            listOf(
                "textPolish",
                "typeSetting",
            )
        )
        // This runs once, on first use of the object, so correction stays in or out of defaultKits
        // for the rest of the process.
        if (AiKitSupportManager.kitAppSupportVerified) {
            add("correction")
        }
    }

    val emptyKits: List<String> = emptyList()

    val polishKits = listOf(
        "textPolish",
        "correction",
    )

    val writingKits = listOf(
        "aiCopyWriting",
        "aiTopicWriting",
        "correction",
    )

    val copyWritingKits = listOf(
        "aiCopyWriting",
    )
}
