// Stand-in for the text-recognition SDK's com.oplus.supertext.adapter.SuperTextEventListener: what the text
// overlay reports, the whole recognized text once it is laid out and each change of the selected text.
package com.oplus.supertext.adapter

interface SuperTextEventListener {
    fun onDataCompletedCallback(allText: String?)

    fun onSelectTextChangedCallback(newText: String?)
}
