package com.oplus.note.aigc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * AI config
 */
@Keep
class AigcConfigDetail {
    /**
     * Null when the key is absent, and applyCloudAiConfig then keeps the stored daily maximum.
     */
    @SerializedName("ai_max_count")
    var aiMaxCount: Int? = null

    @SerializedName("favorite_ai_app_list")
    var favoriteAiAppList: List<String>? = null

    @SerializedName("ai_config_list")
    var aiConfigList: List<AigcConfigItem>? = null

    /**
     * Serialized to JSON as a list and stored as the rewrite content-size config.
     */
    class AigcConfigItem {
        @SerializedName("min_text_count")
        var minTextCount: Int = 0

        @SerializedName("max_text_count")
        var maxTextCount: Int = 0

        @SerializedName("ai_type")
        var aiType: String = ""

        /** The longest result kept for this type: its max text count, none where no count is set. */
        val targetLength: Int
            get() = if (maxTextCount > 0) maxTextCount else Int.MAX_VALUE

        override fun toString(): String {
            return "AigcConfigItem(aiType=$aiType, min=$minTextCount, max=$maxTextCount)"
        }
    }
}
