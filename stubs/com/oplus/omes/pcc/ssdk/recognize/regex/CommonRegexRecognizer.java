// Stand-in for the text recognition SDK's regular expression recognizer of a configured label (outside SDK, not
// in the tree): every match of the label's expression, placed in the whole text and typed by the rule.
package com.oplus.omes.pcc.ssdk.recognize.regex;

import com.oplus.omes.pcc.ssdk.core.RuleEntry;
import com.oplus.omes.pcc.ssdk.entity.MatchedText;
import com.oplus.omes.pcc.ssdk.entity.RecognizedConfig;
import com.oplus.omes.pcc.ssdk.recognize.Recognizer2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonRegexRecognizer implements Recognizer2 {
    protected final RecognizedConfig recognizedConfig;
    private final Pattern pattern;

    public CommonRegexRecognizer(RecognizedConfig recognizedConfig) {
        this.recognizedConfig = recognizedConfig;
        String regex = recognizedConfig.getRecognizeParam() != null
                ? recognizedConfig.getRecognizeParam().getRegexExpression() : null;
        this.pattern = regex == null || regex.isEmpty() ? null : Pattern.compile(regex);
    }

    @Override
    public List<MatchedText> recognize(String text, int startIndex, RuleEntry rule) {
        List<MatchedText> matches = new ArrayList<>();
        if (pattern == null || text == null) {
            return matches;
        }
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            if (matcher.end() > matcher.start()) {
                matches.add(new MatchedText(matcher.group(), startIndex + matcher.start(), startIndex + matcher.end(),
                        rule.sensitiveType));
            }
        }
        return matches;
    }
}
