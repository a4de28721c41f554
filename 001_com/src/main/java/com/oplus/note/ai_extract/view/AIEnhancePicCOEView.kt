/*
 * Wraps a COEView so callers can drive its first renderer. triggerAnimation passes an animation
 * name, a direction and an optional callback to renderer 0. setUniformValue finds that renderer's
 * current layer and writes the given floats into every shader uniform whose name matches the key.
 */
package com.oplus.note.ai_extract.view

import android.annotation.SuppressLint
import android.content.Context
import com.nearme.note.activity.richedit.RichEditActionFunction
import com.oplus.vfxsdk.naive.parse.COEView

@SuppressLint("ViewConstructor")
class AIEnhancePicCOEView(
    val ctx: Context,
    layout: Int,
) : COEView(ctx, layout) {

    fun triggerAnimation(
        animName: String,
        isReverse: Boolean = false,
        function: RichEditActionFunction? = null,
    ) {
        getRenderer(0)?.onTriger(animName, isReverse, function)
    }

    @SuppressLint("NewApi")
    fun setUniformValue(key: String, vararg value: Float) {
        // Nothing happens if renderer 0 or its animator is missing.
        getRenderer(0)?.animator?.let { animator ->
            val layer = animator.coeData.layers.getOrNull(animator.index)
            layer?.params?.let { plan ->
                entries@ for (i in plan.entries) {
                    val tag = i.key
                    // Entries whose key yields no passes are skipped.
                    val passes = animator.b(tag)
                    if (passes != null) {
                        for (pass in passes) {
                            for (j in pass.uniformPrams) {
                                if (j.name == key) {
                                    // Boxes the floats into Array<Any> for setValue; an empty
                                    // vararg passes an empty array.
                                    val uniformValues: Array<Any> = value.map { it }.toTypedArray()
                                    // Only the first matching uniform in an entry is set, but
                                    // later entries are still searched, so same-named uniforms in
                                    // other entries get the value too.
                                    j.setValue(uniformValues)
                                    // 找到后处理下一个条目
                                    continue@entries
                                }
                            }
                        }
                    }

                }
            }
        }
    }

}
