/*
 * Sets up the frame detector registered as "image_near_dup" with duplicate-specific input and
 * output slots. It also defines a parameter object whose threshold, feature length and config type
 * are packed into a ParamPackage under fixed keys. Callers create parameters through the build
 * block, and any field the block leaves unset keeps its default.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.ParamPackage
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.data.PerformanceConfig
import com.oplus.rensalia.vision.slot.picture.DupInputSlot
import com.oplus.rensalia.vision.slot.picture.DupOutputSlot

class NearDupDetector(val context: Context) :
    FrameDetector<DupInputSlot, DupOutputSlot>(context, "image_near_dup") {

    /**
     * The constructor is private, so instances come only from Builder.build or from clone.
     */
    data class DupParameters private constructor(
        var threshold: Float,
        var featureLength: Int,
        var configType: Int
    ) : PerformanceConfig() {

        companion object {
            private const val PARAM_KEY_THRESHOLD = "custom::near_dup_threshold"
            private const val PARAM_KEY_FEATURE_LEN = "custom::near_dup_feature_len"
            private const val PARAM_KEY_CONFIG_TYPE = "custom::near_dup_config_type"

            /**
             * creator
             */
            @JvmStatic
            fun build(block: Builder.() -> Unit) = Builder().apply(block).build()

            /**
             * Defaults used by Builder: for example, build { threshold = 0.5f } yields threshold
             * 0.5, featureLength 256 and configType 0.
             */
            const val DEFAULT_THRESHOLD = 0.35f
            const val DEFAULT_FEATURE_LEN = 256
            const val DEFAULT_CONFIG_TYPE = 0
        }

        /**
         * Each call returns a new package holding the current values of all three fields, so
         * changes made after an earlier call appear only in later packages.
         */
        override fun applyParam(): ParamPackage {
            return ParamPackage().apply {
                setParam(PARAM_KEY_THRESHOLD, threshold)
                setParam(PARAM_KEY_FEATURE_LEN, featureLength)
                setParam(PARAM_KEY_CONFIG_TYPE, configType)
            }
        }

        /**
         * The data-class copy duplicates the three primitive fields, so changing the clone leaves
         * this object unchanged.
         */
        override fun clone(): PerformanceConfig {
            return this.copy()
        }

        override fun toString(): String =
            "DupParameters[threshold: $threshold, featureLength: $featureLength, configType: $configType]"

        /**
         * build reads the builder's fields at call time, so build() can be called again after
         * changing them.
         */
        class Builder() {
            var threshold = DEFAULT_THRESHOLD
            var featureLength = DEFAULT_FEATURE_LEN
            var configType = DEFAULT_CONFIG_TYPE
            fun build(): DupParameters {
                return DupParameters(threshold, featureLength, configType)
            }
        }
    }

    /**
     * Two entries of 2 * 512 = 1024 each, the same pool that SimilarDetector declares.
     */
    override fun getConfigMemoryPool(): IntArray = intArrayOf(2 * 512, 2 * 512)

    override fun getProtocol(): Int = 204

    override fun createInputSlot(): DupInputSlot = DupInputSlot(this)

    override fun createOutputSlot(): DupOutputSlot = DupOutputSlot(this)

    companion object
}
