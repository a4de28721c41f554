/*
 * Decides whether a regex recognizer runs for a given text: the pre-check extracts the LETTER
 * segment from the input and lets matching go ahead only when that segment is non-empty, while the
 * post-check accepts every match unchanged.
 */
package com.oplus.omes.pcc.ssdk.recognize.regex.degree;

import com.oplus.omes.pcc.ssdk.constant.SegmentEnum;
import com.oplus.omes.pcc.ssdk.core.RuleEntry;
import com.oplus.omes.pcc.ssdk.entity.MatchedText;
import com.oplus.omes.pcc.ssdk.entity.RecognizedConfig;
import com.oplus.omes.pcc.ssdk.recognize.regex.WrapRegexRecognizer;
import com.oplus.omes.pcc.ssdk.util.SdkConfigUtil;
import com.oplus.omes.pcc.ssdk.util.StringSegmentUtil;

/**
 * 仅在文本包含 LETTER 片段时执行正则识别
 *
 */
public class LetterDegreeRegexRecognizer extends WrapRegexRecognizer {
    public LetterDegreeRegexRecognizer(RecognizedConfig recognizedConfig) {
        super(recognizedConfig);
    }

    @Override
    public boolean checkBeforeRegex(String inputText, RuleEntry ruleEntry) {
        String segment = StringSegmentUtil.extractSegment(inputText, SegmentEnum.LETTER);
        return !SdkConfigUtil.isEmptyString(segment);
    }


    /**
     * Returns true for any match, so no filtering follows the regex.
     */
    @Override
    public boolean checkAfterRegex(MatchedText matchedText, String decodeText) {
        return true;
    }
}
