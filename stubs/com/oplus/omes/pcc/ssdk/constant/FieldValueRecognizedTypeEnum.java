// Stand-in for the text recognition SDK's ways a label is recognized (outside SDK, not in the tree), numbered as
// the configuration gives them: by the value alone, or by the value and the name of the field it is in.
package com.oplus.omes.pcc.ssdk.constant;

public enum FieldValueRecognizedTypeEnum {
    Value,
    NameAndValue
}
