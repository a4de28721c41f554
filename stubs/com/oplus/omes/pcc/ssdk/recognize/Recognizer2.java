// Stand-in for the text recognition SDK's recognizer (outside SDK, not in the tree): the matches in a word that
// starts at startIndex of the whole text, for one rule.
package com.oplus.omes.pcc.ssdk.recognize;

import com.oplus.omes.pcc.ssdk.core.RuleEntry;
import com.oplus.omes.pcc.ssdk.entity.MatchedText;

import java.util.List;

public interface Recognizer2 {
    List<MatchedText> recognize(String text, int startIndex, RuleEntry rule);
}
