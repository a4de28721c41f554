/*
 * Extension giving any SearchManager a RagAgent, built fresh on each call.
 */
package com.oplus.dmp.sdk.aisearch

import com.oplus.dmp.sdk.SearchManager

fun SearchManager.getRagAgent(): RagAgent {
    return AiSearchManager()
}
