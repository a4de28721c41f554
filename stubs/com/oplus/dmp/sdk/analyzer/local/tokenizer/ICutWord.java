// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.local.tokenizer.ICutWord: cuts a sentence into dictionary terms.
package com.oplus.dmp.sdk.analyzer.local.tokenizer;

import com.oplus.dmp.sdk.analyzer.local.tokenizer.entity.CutEntity;

public interface ICutWord {
    CutEntity cut(String sentence);
}
