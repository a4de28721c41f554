/*
 * The factory returns a new DefaultAnalyzer whatever version is passed to create.
 */
package com.oplus.dmp.sdk.client

import com.oplus.dmp.sdk.analyzer.DefaultAnalyzer
import com.oplus.dmp.sdk.analyzer.IAnalyzer

class AnalyzerFactory {

    fun create(version: Int): IAnalyzer {
        return DefaultAnalyzer()
    }

    companion object {
        private const val TAG = "AnalyzerFactory"
    }
}
