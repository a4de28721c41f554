/*
 * Lists the five view states, from initial rectangle or oval through loading to finished.
 */
package com.oplus.support.dmp.aiask.utils

class Constants {
    enum class ViewState {
        INITIAL_RECTANGLE_STATE, // 初始态矩形
        INITIAL_OVAL_STATE, // 初始态椭圆
        START_OVAL_STATE, // 过度动画态
        LOADING_RECTANGLE_STATE, // 加载中
        FINISH_RECTANGLE_STATE // 完成后状态
    }
}
