// Stand-in for the seedling card SDK (outside SDK, not in the tree); see the comment below.
package com.oplus.pantanal.seedling.util

import android.content.Context
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.intelligent.IntelligentData
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONObject

/**
 * Stand-in for the seedling SDK's entry point. The real one hands data to the system's seedling
 * (card) service; that service is not on this build's devices, so calls are logged and dropped.
 */
object SeedlingTool {
    private const val TAG = "SEEDLING_SUPPORT_SDK(2000009)"

    /** Sends [data] to [card]; dropped here (no seedling service). */
    @JvmStatic
    @JvmOverloads
    fun updateData(card: SeedlingCard, data: JSONObject?, options: SeedlingCardOptions? = null) {
        Logger.d(TAG, "updateData dropped, no seedling service: $card page=${options?.pageId}")
    }

    /** Sends an intelligent-data event; dropped here (no seedling service). */
    @JvmStatic
    fun updateIntelligentData(context: Context, data: IntelligentData) {
        Logger.d(TAG, "updateIntelligentData dropped, no seedling service: $data")
    }
}
