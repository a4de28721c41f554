/*
 * Decides the minimum and maximum text length allowed for each AI rewrite type. Callers pass
 * either a rewrite-client type or a string key. Keys are resolved through an in-memory cache,
 * which is filled from values stored by AigcSPUtil on the first valid lookup, with built-in limits
 * as the fallback. Unknown or empty keys get a blank item that carries the key. getTypeByLabel
 * turns a localized tab label into the same keys.
 */
package com.oplus.note.aigc.util

import android.content.Context
import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import com.oplus.note.aigc.model.AigcConfigDetail
import com.oplus.note.baseres.R
import java.util.concurrent.ConcurrentHashMap

object AigcContentSizeChecker {

    /**
     * Fallback limits per key as [min, max] character counts; for example, polish allows 10 to
     * 6,000.
     */
    private val DEFAULT_TEXT_COUNT_CONFIG by lazy {
        hashMapOf(
            "smooth" to intArrayOf(10, 10_000),
            "polish" to intArrayOf(10, 6_000),
            "composition" to intArrayOf(10, 6_000),
            "extend_write" to intArrayOf(10, 6_000),
            "formally" to intArrayOf(10, 6_000),
            "colloquially" to intArrayOf(10, 6_000),
            "extend_page" to intArrayOf(10, 6_000),
            "reduce_page" to intArrayOf(10, 6_000),
            "graphical_summary" to intArrayOf(100, 30_000)
        )
    }

    /**
     * Concurrent map from type key to resolved item; once it holds any entry, stored configuration
     * is not read again.
     */
    internal val configCache = ConcurrentHashMap<String, AigcConfigDetail.AigcConfigItem>()

    fun getConfigDetailByType(context: Context, type: AINoteRewriteClient.NoteCreateType?): AigcConfigDetail.AigcConfigItem {
        val config = when (type) {
            AINoteRewriteClient.NoteCreateType.SMOOTH -> "smooth"
            AINoteRewriteClient.NoteCreateType.POLISH -> "polish"
            AINoteRewriteClient.NoteCreateType.TYPED -> "composition"
            AINoteRewriteClient.NoteCreateType.CONTINUE -> "extend_write"
            AINoteRewriteClient.NoteCreateType.FORMAL -> "formally"
            AINoteRewriteClient.NoteCreateType.ANGLICIZE -> "colloquially"
            AINoteRewriteClient.NoteCreateType.EXPAND -> "extend_page"
            AINoteRewriteClient.NoteCreateType.CONTRACTION -> "reduce_page"
            // A null type becomes a null key, which loadConfigDetail answers with an item whose
            // aiType is empty; graphical_summary has no mapping here.
            null -> null
        }
        return loadConfigDetail(context, config)
    }

    fun loadConfigDetail(context: Context, type: String?): AigcConfigDetail.AigcConfigItem {
        val typeList = arrayOf(
            "smooth", "polish", "composition", "extend_write", "formally",
            "colloquially", "extend_page", "reduce_page", "graphical_summary"
        )
        // Null, empty or unlisted keys return before the cache is touched; for example, "foo"
        // yields a fresh item with aiType "foo".
        if (type.isNullOrEmpty() || type !in typeList) {
            return AigcConfigDetail.AigcConfigItem().apply { this.aiType = type ?: "" }
        }

        // Stored items load only while the cache is empty; a later stored item with the same
        // aiType overwrites an earlier one.
        if (configCache.isEmpty()) {
            val list = AigcSPUtil.getAiContentSizeConfigList(context)
            list?.forEach { configCache[it.aiType] = it }
        }

        // Keys missing from storage get built-in limits, so graphical_summary becomes min 100, max
        // 30,000; every listed key has a default entry, so the zero fallbacks do not apply to
        // them.
        val config = configCache[type] ?: let {
            val configs = DEFAULT_TEXT_COUNT_CONFIG[type]
            AigcConfigDetail.AigcConfigItem().apply {
                this.aiType = type
                minTextCount = configs?.get(0) ?: 0
                maxTextCount = configs?.get(1) ?: 0
            }
        }

        // 更新本地缓存
        configCache[type] = config

        return config
    }

    /**
     * 功能描述：通过标签名称获取字段名称
     *
     * @param context  上下文
     * @param type     TabLabel名称
     * @return 返回字段名称
     */
    fun getTypeByLabel(context: Context, type: String): String = when {
        // Labels are compared in order against the current locale's strings, and the first match
        // wins; an unmatched label gives an empty string, which loadConfigDetail treats as
        // unknown.
        type == context.resources.getString(R.string.action_polish) -> "polish"
        type == context.resources.getString(R.string.action_extend_writing) -> "extend_write"
        type == context.resources.getString(R.string.action_composition) -> "composition"
        type == context.resources.getString(R.string.action_extend_page) -> "extend_page"
        type == context.resources.getString(R.string.action_reduce_page) -> "reduce_page"
        type == context.resources.getString(R.string.action_more_colloquially) -> "colloquially"
        type == context.resources.getString(R.string.action_more_formally) -> "formally"
        type == context.resources.getString(R.string.action_organise) -> "smooth"
        else -> ""
    }

}
