/*
 * Builder type returned by BasicCssParams.builder(); it holds no fields.
 */
package com.oplus.notes.webview.data

class BasicCssParamsBuilder {
    init {
        BasicCssParams()
    }
}
