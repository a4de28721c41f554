/*
 * Maps each canvas layout to an Int code, from 0 for LIMITED through 3 for INFINITE_REGIONAL.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

enum class LayoutMode(val value: Int) {
    LIMITED(0),

    /**
     * 无限延展画布
     */
    INFINITE_DEFAULT(1),

    /**
     * 左右固定，纵向无限延展画布
     */
    INFINITE_VERTICAL(2),

    /**
     * 无限延展画布，分区域进行缓存优化
     */
    INFINITE_REGIONAL(3);
}
