/*
 * Holds a threshold, a list of feature vectors and a list of string groups. A null list prints as
 * "null".
 */
package com.oplus.rensalia.vision.result.picture

class DupResult(val threshold: Float = 0.0f, val featureList: List<FloatArray>? = null, val dupList: List<List<String>>? = null) {
    override fun toString(): String {
        return "DupResult[threshold:${threshold}, featureList:${featureList?.toTypedArray().contentToString()}, dupList:${dupList?.toTypedArray().contentToString()}]"
    }
}
