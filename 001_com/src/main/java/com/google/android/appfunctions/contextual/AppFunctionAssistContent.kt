/*
 * Converts a list of EntityData to a nested Bundle and rebuilds it from one. writeToBundle stores
 * the list size under a count key and each item under a key built from its index, handing each
 * item to EntityData.writeToBundle. readFromBundle reads that count, then decodes one indexed
 * entry per slot. Both directions use getEntityDataBundleKey, so any change to the key scheme must
 * keep them in step.
 */
package com.google.android.appfunctions.contextual

import android.os.Bundle
import com.google.android.appfunctions.AppFunctionExperimental
import java.util.Objects

/**
 * Contextual data for each function surface that should be included in the
 * [android.app.assist.AssistContent] bundle.
 */
@AppFunctionExperimental
class AppFunctionAssistContent(val entityDataList: List<EntityData>) : Bundleable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionAssistContent) return false
        return (entityDataList == other.entityDataList)
    }

    override fun hashCode() = Objects.hash(entityDataList)

    override fun toString() = "AppFunctionAssistContent(entityDataList=$entityDataList)"

    /**
     * All entries go into a fresh inner Bundle stored under key, so the count and indexed keys
     * never mix with other entries in the caller's bundle.
     */
    override fun writeToBundle(bundle: Bundle, key: String) {
        val appFunctionAssistContentBundle = Bundle()
        appFunctionAssistContentBundle.putInt(
            ENTITY_DATA_COUNT_BUNDLE_KEY,
            entityDataList.size,
        )
        // A two-item list yields EntityData_0 and EntityData_1 beside EntityDataCount = 2; an
        // empty list stores only a count of 0.
        entityDataList.forEachIndexed { i, entityData ->
            entityData.writeToBundle(
                appFunctionAssistContentBundle,
                getEntityDataBundleKey(i),
            )
        }
        bundle.putBundle(key, appFunctionAssistContentBundle)
    }

    companion object {
        /**
         * Extra that is included in the [android.app.assist.AssistContent] for if a bundle with an
         * [AppFunctionAssistContent] is contained inside.
         */
        const val EXTRA_APP_FUNCTION_DATA = "android.app.assist.extra.APP_FUNCTION_DATA"
        private const val ENTITY_DATA_COUNT_BUNDLE_KEY = "EntityDataCount"
        private const val ENTITY_DATA_BUNDLE_KEY = "EntityData"
        /**
         * Index 3 gives the key EntityData_3.
         */
        private fun getEntityDataBundleKey(index: Int) = "${ENTITY_DATA_BUNDLE_KEY}_$index"

        @JvmStatic
        fun readFromBundle(bundle: Bundle, key: String): AppFunctionAssistContent? {
            // No inner bundle under key gives null; an inner bundle that is there but malformed
            // throws below.
            val appFunctionAssistContentBundle = bundle.getBundle(key) ?: return null
            val entityDataCount =
                appFunctionAssistContentBundle.getInt(
                    ENTITY_DATA_COUNT_BUNDLE_KEY,
                    /* defaultValue= */ -1,
                )
            // -1 marks an absent count, so a bundle without the count key fails with
            // IllegalArgumentException, while a stored 0 yields an empty list.
            require(entityDataCount != -1) {
                "Corrupt bundle for AppFunctionAssistContent: Cannot find $ENTITY_DATA_COUNT_BUNDLE_KEY"
            }
            val entityDataList = buildList {
                repeat(entityDataCount) {
                    // If any index below the count has no entry, checkNotNull throws
                    // IllegalStateException instead of returning a shorter list.
                    val entityData =
                        checkNotNull(
                            EntityData.readFromBundle(
                                appFunctionAssistContentBundle,
                                key = getEntityDataBundleKey(it),
                            )
                        )
                    add(entityData)
                }
            }

            return AppFunctionAssistContent(entityDataList)
        }
    }
}
