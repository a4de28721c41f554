/*
 * Names the two kinds of doodle entity and maps each to the stylus API's type, where BITMAP
 * becomes IMAGE.
 */
package com.valberen.vfxsdk.doodleengine.data

enum class EntityType() {
    TEXT,
    BITMAP;

    fun toNativeEntityType(): com.valberen.vfxsdk.doodleengine.stylusapi.EntityType {
        return when(this) {
            TEXT -> com.valberen.vfxsdk.doodleengine.stylusapi.EntityType.TEXT
            BITMAP -> com.valberen.vfxsdk.doodleengine.stylusapi.EntityType.IMAGE
        }
    }

    companion object {
        fun fromString(value: String): EntityType {
            // Matching ignores case, and any unknown string falls back to TEXT rather than
            // failing.
            return when (value.lowercase()) {
                "text" -> TEXT
                "bitmap" -> BITMAP
                else -> TEXT
            }
        }
    }
}
