/*
 * Decides whether a regex recognizer runs for a given text: the pre-check extracts the CN segment
 * from the input and lets matching go ahead only when that segment is non-empty, while the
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
 * 仅在文本包含 CN 片段时执行正则识别
 *
 */
public class CnDegreeRegexRecognizer  extends WrapRegexRecognizer {
    public CnDegreeRegexRecognizer(RecognizedConfig recognizedConfig) {
        super(recognizedConfig);
    }
    @Override
    public boolean checkBeforeRegex(String inputText, RuleEntry ruleEntry) {
        String segment = StringSegmentUtil.extractSegment(inputText, SegmentEnum.CN);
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
