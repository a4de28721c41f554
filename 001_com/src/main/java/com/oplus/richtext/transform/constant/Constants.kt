/*
 * Nests the alignment gravity enum, its only member.
 */
package com.oplus.richtext.transform.constant

class Constants {

    enum class AlignGravity(val aliasName: String) {
        /**
         * Each alias is the lowercase form of its constant's name.
         */
        START("start"), CENTER("center"), END("end")
    }
}
