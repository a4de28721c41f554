// Stand-in for the text recognition SDK's configuration of one sensitive label (outside SDK, not in the tree):
// its code, level, word types, where it was configured and its recognition settings; the setters taking text are
// the configuration's properties.
package com.oplus.omes.pcc.ssdk.entity;

import com.oplus.omes.pcc.ssdk.constant.LabelConfigModeEnum;
import com.oplus.omes.pcc.ssdk.constant.SegmentEnum;

public class RecognizedConfig {
    private final String senLabelCode;
    private int sensitivityLevel;
    private SegmentEnum[] wordTypes;
    private LabelConfigModeEnum labelConfigModeEnum = LabelConfigModeEnum.LabeleFromConfigFile;
    private RecognizeParam recognizeParam = new RecognizeParam();

    public RecognizedConfig(String senLabelCode) {
        this.senLabelCode = senLabelCode;
    }

    public String getSenLabelCode() {
        return senLabelCode;
    }

    public int getSensitivityLevel() {
        return sensitivityLevel;
    }

    public void setSensitivityLevel(String sensitivityLevel) {
        this.sensitivityLevel = Integer.parseInt(sensitivityLevel.trim());
    }

    public SegmentEnum[] getWordTypes() {
        return wordTypes;
    }

    public void setWordTypes(SegmentEnum[] wordTypes) {
        this.wordTypes = wordTypes;
    }

    /** Word types as the configuration lists them, comma-separated names. */
    public void setWordTypes(String wordTypes) {
        String[] names = wordTypes.split(",");
        SegmentEnum[] types = new SegmentEnum[names.length];
        for (int i = 0; i < names.length; i++) {
            types[i] = SegmentEnum.valueOf(names[i].trim());
        }
        this.wordTypes = types;
    }

    public LabelConfigModeEnum getLabelConfigModeEnum() {
        return labelConfigModeEnum;
    }

    public void setLabelConfigModeEnum(String labelConfigModeEnum) {
        this.labelConfigModeEnum = LabelConfigModeEnum.valueOf(labelConfigModeEnum.trim());
    }

    public RecognizeParam getRecognizeParam() {
        return recognizeParam;
    }

    public void setRecognizeParam(RecognizeParam recognizeParam) {
        this.recognizeParam = recognizeParam;
    }
}
