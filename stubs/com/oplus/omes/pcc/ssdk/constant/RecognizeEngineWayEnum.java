// Stand-in for the text recognition SDK's kind of recognizer for a label (outside SDK, not in the tree): the
// configured regular expressions, or a recognizer class named in the configuration.
package com.oplus.omes.pcc.ssdk.constant;

public enum RecognizeEngineWayEnum {
    Regex,
    CustomClass
}
