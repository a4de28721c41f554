// Stand-in for the text recognition SDK's regular expression recognizer with checks (outside SDK, not in the
// tree): a word is matched only when checkBeforeRegex lets it through, and a match is kept only when
// checkAfterRegex accepts it.
package com.oplus.omes.pcc.ssdk.recognize.regex;

import com.oplus.omes.pcc.ssdk.core.RuleEntry;
import com.oplus.omes.pcc.ssdk.entity.MatchedText;
import com.oplus.omes.pcc.ssdk.entity.RecognizedConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class WrapRegexRecognizer extends CommonRegexRecognizer {
    public WrapRegexRecognizer(RecognizedConfig recognizedConfig) {
        super(recognizedConfig);
    }

    public abstract boolean checkBeforeRegex(String inputText, RuleEntry ruleEntry);

    public abstract boolean checkAfterRegex(MatchedText matchedText, String decodeText);

    @Override
    public List<MatchedText> recognize(String text, int startIndex, RuleEntry rule) {
        List<MatchedText> kept = new ArrayList<>();
        if (!checkBeforeRegex(text, rule)) {
            return kept;
        }
        for (MatchedText match : super.recognize(text, startIndex, rule)) {
            if (checkAfterRegex(match, text)) {
                kept.add(match);
            }
        }
        return kept;
    }
}
