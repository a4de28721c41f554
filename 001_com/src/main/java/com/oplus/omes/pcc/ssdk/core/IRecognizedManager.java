/*
 * Contract of the manager built by RecognizedBuilder: it turns a string into MatchedText results,
 * optionally with a TokenierSelectEnum, reloads rules from bytes and adjusts logging.
 */
package com.oplus.omes.pcc.ssdk.core;

import com.oplus.omes.pcc.ssdk.constant.TokenierSelectEnum;
import com.oplus.omes.pcc.ssdk.entity.MatchedText;

import java.util.List;
import java.util.logging.Level;

public abstract interface IRecognizedManager {
    List<MatchedText> recognize(String paramString);

    List<MatchedText> recognize(String paramString, TokenierSelectEnum paramTokenierSelectEnum);

    void reload(byte[] expressions, String bizName);

    void setLog(Level level);
    void configLogSwitch(boolean level);
}
