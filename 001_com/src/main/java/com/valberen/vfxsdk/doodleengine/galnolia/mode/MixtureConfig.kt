/*
 * Holds two mutable flags, calculate and beautify, both false by default, with a toString showing
 * them.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.mode

class MixtureConfig {
    var isCalculate: Boolean = false
    var beautify: Boolean = false

    override fun toString(): String {
        return "MixtureConfig{" +
                "beautify=" + beautify +
                ", isCalculate=" + isCalculate +
                '}'
    }
}
