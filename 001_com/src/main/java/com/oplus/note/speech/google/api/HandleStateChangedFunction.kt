/*
 * Defers building a state-change message until invoked.
 */
package com.oplus.note.speech.google.api

private class HandleStateChangedFunction(
    private val type: Int,
    private val value: Int,
    private val result: String
) : Function0<String> {
    override fun invoke(): String {
        // Example: type 1, value 2, result "ok" gives "handleStateChanged:1 , 2, ok".
        return "handleStateChanged:" + type + " , " + value + ", " + result
    }
}
