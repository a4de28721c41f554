/*
 * Maps type strings to the two entity kinds, and each kind to the stylusapi entity type.
 */
package com.valberen.vfxsdk.doodleengine.span

/**
 *  类描述：实体类型
 *  TEXT（文本）和BITMAP（位图）
 */
enum class EntityType {
    TEXT, BITMAP;

    companion object {
        fun fromString(value: String): EntityType {
            // Matching ignores case, and any other string, even an empty one, falls back to TEXT.
            return when (value.lowercase()) {
                "text" -> TEXT
                "bitmap" -> BITMAP
                else -> TEXT
            }
        }
    }

    fun toNativeEntityType(): com.valberen.vfxsdk.doodleengine.stylusapi.EntityType {
        return when (this) {
            TEXT -> com.valberen.vfxsdk.doodleengine.stylusapi.EntityType.TEXT
            // The image kind has a different name on the stylusapi side.
            BITMAP -> com.valberen.vfxsdk.doodleengine.stylusapi.EntityType.IMAGE
        }
    }
}
