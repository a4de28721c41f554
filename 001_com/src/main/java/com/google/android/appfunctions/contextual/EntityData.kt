/*
 * Holds an entity id and type with value equality over both, and moves them to and from a nested
 * Bundle. writeToBundle puts the two strings in a fresh inner Bundle under the caller's key, and
 * readFromBundle rebuilds the object from it.
 */
package com.google.android.appfunctions.contextual

import android.os.Bundle
import com.google.android.appfunctions.AppFunctionExperimental
import java.util.Objects

/** Contains information about the entities a function is operating on. */
@AppFunctionExperimental
class EntityData(val entityId: String, val entityType: String) : Bundleable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityData) return false
        return (entityId == other.entityId && entityType == other.entityType)
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances hash alike.
     */
    override fun hashCode() = Objects.hash(entityId, entityType)

    override fun toString() = "EntityData(entityId=$entityId, entityType=$entityType)"

    override fun writeToBundle(bundle: Bundle, key: String) {
        val entityDataBundle = Bundle()
        entityDataBundle.putString(ENTITY_ID_BUNDLE_KEY, entityId)
        entityDataBundle.putString(ENTITY_TYPE_BUNDLE_KEY, entityType)
        bundle.putBundle(key, entityDataBundle)
    }

    companion object {
        private const val ENTITY_ID_BUNDLE_KEY = "EntityId"
        private const val ENTITY_TYPE_BUNDLE_KEY = "EntityType"

        @JvmStatic
        fun readFromBundle(bundle: Bundle, key: String): EntityData? {
            // A missing inner bundle gives null, but an inner bundle lacking either string makes
            // checkNotNull throw IllegalStateException.
            val entityDataBundle = bundle.getBundle(key) ?: return null
            return EntityData(checkNotNull(entityDataBundle.getString(ENTITY_ID_BUNDLE_KEY)),
                checkNotNull(entityDataBundle.getString(ENTITY_TYPE_BUNDLE_KEY)))
        }
}}
