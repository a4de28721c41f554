/*
 * Factory that returns a new InkModel as an InkFunc on each call.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.ink

object InkFactory {

    /**
     * 创建新的Ink模型。
     */
    fun newInkFunc(): InkFunc {
        return InkModel()
    }
}
