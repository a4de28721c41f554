// Stand-in for the text recognition SDK's recognizer of a downloaded rule (outside SDK, not in the tree): the
// accepted matches of the rule's regular expression, placed in the whole text and typed by the rule.
package com.oplus.omes.pcc.ssdk.recognize.regex;

import com.oplus.omes.pcc.ssdk.core.RuleEntry;
import com.oplus.omes.pcc.ssdk.entity.DynamicRecognitionConfig;
import com.oplus.omes.pcc.ssdk.entity.MatchedText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonCustomRecognizer extends AbstractCustomRecognizer {
    private final Pattern pattern;

    public CommonCustomRecognizer(DynamicRecognitionConfig.Rule rule) {
        this.pattern = Pattern.compile(rule.getRegex());
    }

    @Override
    public List<MatchedText> recognize(String text, int startIndex, RuleEntry rule) {
        List<MatchedText> matches = new ArrayList<>();
        if (text == null) {
            return matches;
        }
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            MatchedText match = new MatchedText(matcher.group(), startIndex + matcher.start(),
                    startIndex + matcher.end(), rule.sensitiveType);
            if (acceptsMatch(this, match)) {
                matches.add(match);
            }
        }
        return matches;
    }
}
