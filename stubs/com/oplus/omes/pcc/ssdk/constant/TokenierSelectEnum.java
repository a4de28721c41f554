// Stand-in for the text recognition SDK's choice of word splitter (outside SDK, not in the tree).
package com.oplus.omes.pcc.ssdk.constant;

public enum TokenierSelectEnum {
    PunctuationCharTokenier
}
