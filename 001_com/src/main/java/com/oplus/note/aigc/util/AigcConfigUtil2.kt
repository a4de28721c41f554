/*
 * Resolves per-type AI text-length limits: getConfigByNoteType and mapActionToType turn a
 * NoteCreateType or a localized action label into a type key, and getConfigDetail returns the
 * config item for that key. Lookups use configCache, which is filled from the JSON list kept by
 * AigcSPUtil when it is found empty, then fall back to defaultSizes, and an item built from
 * defaults is written back to the cache.
 */
package com.oplus.note.aigc.util

import android.content.Context
import com.oplus.rensalia.nlp.client.AINoteRewriteClient.NoteCreateType
import com.oplus.note.aigc.model.AigcConfigDetail
import com.oplus.note.baseres.R
import java.util.concurrent.ConcurrentHashMap

object AigcConfigUtil2 {

    // 内置默认配置，缓存中没有对应类型时使用
    private val defaultSizes: Lazy<HashMap<String, IntArray>> = lazy {
        val aiContentMap = HashMap<String, IntArray>()
        aiContentMap["graphical_summary"] = intArrayOf(0, 50000)
        aiContentMap
    }

    // 内存缓存：为空时从 SP 中的 json 配置填充
    internal val configCache = ConcurrentHashMap<String, AigcConfigDetail.AigcConfigItem>()

    fun getConfigByNoteType(
        context: Context,
        summaryType: NoteCreateType?
    ): AigcConfigDetail.AigcConfigItem {
        // A null type gives a null key, which getConfigDetail answers with an item whose aiType is
        // the empty string.
        val aiType = when (summaryType) {
            NoteCreateType.SMOOTH -> "smooth"
            NoteCreateType.POLISH -> "polish"
            NoteCreateType.TYPED -> "composition"
            NoteCreateType.CONTINUE -> "extend_write"
            NoteCreateType.FORMAL -> "formally"
            NoteCreateType.ANGLICIZE -> "colloquially"
            NoteCreateType.EXPAND -> "extend_page"
            NoteCreateType.CONTRACTION -> "reduce_page"
            null -> null
        }
        return getConfigDetail(context, aiType)
    }

    fun getConfigDetail(context: Context, aiType: String?): AigcConfigDetail.AigcConfigItem {
        val validTypes = arrayOf(
            "smooth", "polish", "composition", "extend_write",
            "formally", "colloquially", "extend_page", "reduce_page",
            "graphical_summary"
        )

        // Null, empty or unknown keys get a fresh item holding only the key, without reading or
        // filling the cache.
        if (aiType.isNullOrEmpty() || !validTypes.contains(aiType)) {
            return AigcConfigDetail.AigcConfigItem().apply {
                this.aiType = aiType ?: ""
            }
        }

        // The cache loads only while it is empty, so once any entry exists the stored JSON is not
        // read again; if two stored items share an aiType, the later one wins.
        if (configCache.isEmpty()) {
            val list = AigcSPUtil.getAiContentSizeConfigList(context)
            list?.forEach { item ->
                configCache[item.aiType] = item
            }
        }

        // Example: with no stored entry, "graphical_summary" gets min 0 and max 50000 from
        // defaultSizes, while "polish" has no default and gets 0 and 0; either item is then
        // cached.
        return configCache[aiType] ?: run {
            val range = defaultSizes.value[aiType]
            AigcConfigDetail.AigcConfigItem().apply {
                this.aiType = aiType
                this.minTextCount = range?.get(0) ?: 0
                this.maxTextCount = range?.get(1) ?: 0
            }.also { configCache[aiType] = it }
        }
    }

    /**
     * Compares against localized string resources in order and returns the first match; an
     * unmatched label gives an empty string, which getConfigDetail treats as invalid.
     */
    fun mapActionToType(context: Context, type: String): String {
        return when (type) {
            context.resources.getString(R.string.action_polish) -> "polish"
            context.resources.getString(R.string.action_extend_writing) -> "extend_write"
            context.resources.getString(R.string.action_composition) -> "composition"
            context.resources.getString(R.string.action_extend_page) -> "extend_page"
            context.resources.getString(R.string.action_reduce_page) -> "reduce_page"
            context.resources.getString(R.string.action_more_colloquially) -> "colloquially"
            context.resources.getString(R.string.action_more_formally) -> "formally"
            context.resources.getString(R.string.action_organise) -> "smooth"
            else -> ""
        }
    }
}
