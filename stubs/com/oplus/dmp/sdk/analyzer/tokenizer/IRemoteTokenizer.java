// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.tokenizer.IRemoteTokenizer: a tokenizer the DMP service offers, by name.
package com.oplus.dmp.sdk.analyzer.tokenizer;

public interface IRemoteTokenizer {
    String getName();
}
