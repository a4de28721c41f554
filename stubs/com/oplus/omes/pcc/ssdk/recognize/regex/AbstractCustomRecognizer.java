// Stand-in for the text recognition SDK's base of the recognizers of downloaded rules (outside SDK, not in the
// tree): a match counts only when accept lets it through; an empty match never does.
package com.oplus.omes.pcc.ssdk.recognize.regex;

import com.oplus.omes.pcc.ssdk.entity.MatchedText;
import com.oplus.omes.pcc.ssdk.recognize.Recognizer2;

public abstract class AbstractCustomRecognizer implements Recognizer2 {

    protected boolean accept(MatchedText match) {
        return match.getEnd() > match.getStart();
    }

    public static boolean acceptsMatch(AbstractCustomRecognizer recognizer, MatchedText match) {
        return recognizer.accept(match);
    }
}
