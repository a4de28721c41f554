package com.galnolia.HTREngine.sdk.editor;

import com.galnolia.HTREngine.sdk.RecognizePoint;

import java.util.List;

/**
 * 普通识别相关的接口
 */
public interface RecognizeEditor {

    /**
     * 联想词识别
     *
     * @param associateStr 文本
     */
    void doAssociate(String associateStr);

    void doChemicalStructure(List<RecognizePoint> list, String word);

    /**
     * 文本合成
     *
     * @param params 文本
     * @return json数据
     */
    String doSynthese(String params);

    String exportGraphMl();

    /**
     * changeType selects how candidateWord replaces the current recognition result.
     */
    void updateRecognizeWord(int changeType, String candidateWord);
}
