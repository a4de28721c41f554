/*
 * A single shared object that turns a raw result (code, result text and an extra Bundle) into
 * calls on a list of DmpAIAskCallback listeners. setUp must run first: it stores the method name
 * and a copy of the listener list. onResult then logs the payload, passes any nested "extraMsg"
 * Bundle on as a state change, and branches on the stored method name to call the matching
 * listener method. tearDown empties and drops the list, so later results reach no listener.
 * Because this is an object, a second setUp replaces the method and listeners of the first.
 */
package com.oplus.dmp.sdk.aiask

import android.os.Bundle
import android.content.Intent
import com.oplus.dmp.sdk.aiask.data.ReferenceFactory
import com.oplus.dmp.sdk.aiask.interfaces.DmpAIAskCallback
import com.oplus.dmp.sdk.common.log.Logger
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.collections.emptyList

/**
 * common response callback
 */
object DmpCommonResponseCallback : DmpResponseCallback() {

    private const val TAG = "DmpCommonResponseCallback"
    private var method = ""
    private var callback: CopyOnWriteArrayList<DmpAIAskCallback>? = null

    fun setUp(
        method: String,
        aiAskCallback: CopyOnWriteArrayList<DmpAIAskCallback>
    ): DmpCommonResponseCallback {
        this.method = method
        // Copies the caller's list, so later changes to that list do not change who is notified
        // here.
        this.callback = CopyOnWriteArrayList(aiAskCallback)
        return this
    }

    fun tearDown() {
        // After this, every callback?.let in onResult is skipped, so results still arrive and are
        // logged but notify nobody.
        this.callback?.clear()
        this.callback = null
    }

    override fun onResult(code: Int, result: String?, extra: Bundle?) {
        // Gives "k1=v1, k2=v2" using joinToString's default ", " separator, or null when extra is
        // null.
        val extraString = extra?.let { ex ->
            ex.keySet()?.joinToString { "$it=${ex[it]}" }
        }
        Logger.d(
            TAG,
            "$method code=$code result=$result extra=$extraString",
        )

        // Any exception while reading or forwarding "extraMsg" is caught here, so the
        // method-specific branch below still runs.
        runCatching {
            extra?.getBundle("extraMsg")?.let { bundle ->
                callback?.let { aiAskCallback ->
                    aiAskCallback.notifySafely {
                        it.onAIAskExStateChanged(bundle)
                    }
                }
                val extraString = bundle.let { ex ->
                    ex.keySet()?.joinToString { "$it=${ex[it]}" }
                }
                Logger.d(TAG, "onAIAskExStateChanged extra=$extraString")
            }
        }
        // A method name not listed here gets only the logging above.
        when (method) {
            "doMixSearch" -> {
                val queryId = extra?.getString("queryId") ?: ""
                callback?.let { aiAskCallback ->
                    aiAskCallback.notifySafely {
                        // A missing queryId or result becomes an empty string, and the final flag
                        // is always true for this method.
                        it.onResultResponse(queryId, result ?: "", true)
                    }
                }
            }

            "doChunksToReferences" -> {
                // Bundle.getInt returns 0 for an absent key. So code=0, no "errorCode" key and a
                // non-blank "docInfo" still count as success and build references.
                val errorCode =
                    extra?.getInt("errorCode")
                val docInfoListStr =
                    extra?.getString("docInfo") ?: ""
                val actionIntentList =
                    extra?.getParcelableArrayList<Intent>("actionIntents")
                val chunksToReferencesList =
                    if (code == 0 && errorCode == 0 && docInfoListStr.isNotBlank()) {
                        ReferenceFactory.createDatas(docInfoListStr, actionIntentList)
                    } else {
                        Logger.e(
                            TAG, if (docInfoListStr.isNotBlank()) {
                                "chunksToReferences fail"
                            } else {
                                "chunksToReferences docInfo is NULL"
                            }
                        )
                        // Listeners are still notified on failure, but with an empty list.
                        emptyList()
                    }
                callback?.let { aiAskCallback ->
                    aiAskCallback.notifySafely {
                        it.onChunksToReferences(chunksToReferencesList)
                    }
                }
            }

            "doSniffingAiAsk" -> {
                val queryId =
                    extra?.getString("queryId") ?: ""
                callback?.let { aiAskCallback ->
                    aiAskCallback.notifySafely {
                        // Listeners get an empty Bundle instead of null. isCompleted is false when
                        // extra or the key is missing.
                        val call = extra ?: Bundle()
                        it.onSnifferAiAskResult(
                            queryId, call,
                            extra?.getBoolean("isCompleted") ?: false
                        )
                    }
                }
            }
            "doSniffingMixSearch" -> {
                val queryId = extra?.getString("queryId") ?: ""
                val contentString = extra?.getString("content") ?: ""
                // Here "actionIntents" is read as a nested Bundle. When it is absent, isCompleted
                // is false and the method below is "".
                val bundle = extra?.getBundle("actionIntents") ?: Bundle()
                val isCompleted =
                    bundle.getBoolean("key_sniffing_mix_resulting_is_completed")
                // This local method shadows the stored method name for the rest of this branch.
                val method = bundle.getString(
                    "key_sniffing_mix_resulting_method"
                ) ?: ""
                // A "sniffing" result is forwarded whether or not it is complete. A "mix" result
                // is forwarded only once it is complete, and any other value is forwarded by
                // neither call.
                if (method == "sniffing") {
                    callback?.let { aiAskCallback ->
                        aiAskCallback.notifySafely {
                            it.onSnifferResultResponse(
                                queryId, isCompleted, extra
                            )
                        }
                    }
                } else {
                    if (method == "mix" && isCompleted) {
                        callback?.let { aiAskCallback ->
                            aiAskCallback.notifySafely {
                                it.onMixResultResponse(
                                    queryId, contentString, extra
                                )
                            }
                        }
                    }
                }
                // This runs for every value of the inner method, after either call above.
                callback?.let { aiAskCallback ->
                    aiAskCallback.notifySafely {
                        it.onSnifferMixResultResponse(queryId, method, extra)
                    }
                }
            }
        }
    }
}
