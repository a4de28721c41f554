/*
 * Describes a data block by its size, an integer key and optional payload bytes. Nested constant
 * groups name the key values for base blocks, point-attribute blocks and attribute blocks.
 */
package com.valberen.vfxsdk.doodleengine.data

class DataBlockHeader {
    var size: Int = 0
    var key: Int = 0
    var data: ByteArray? = null

    /**
     * 基础数据块类型
     */
    class BlockKey {
        companion object {
            const val TEXTURE_ENTITIES_BLOCK = 11
            const val GALNOLIA_GROUP_DATA = 999
        }
    }
    /**
     * 点属性数据块类型
     */
    class PointBlockKey {
        companion object {
            /**
             * The point keys run 0, 1 and 2, so POINT_MAX equals the number of point keys.
             */
            const val HANDWRITE_PEN_DATA = 0
            const val DIR_DATA = 1
            const val REL_SIZE_DATA = 2

            // 点属性最大数量
            const val POINT_MAX = 3
        }
    }

    class AttrBlockKey {
        /**
         * Attribute keys 0 and 1 lie below ATTR_MAX. GALNOLIA_ID_DATA at 998 lies outside that range.
         */
        companion object {
            const val SELECTED_MATRIX = 0
            const val POINT_SIZE = 1

            const val ATTR_MAX = 2
            const val GALNOLIA_ID_DATA = 998
        }
    }
}
