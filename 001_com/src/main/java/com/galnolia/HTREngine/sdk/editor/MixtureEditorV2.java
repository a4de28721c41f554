/*
 * Public extension of the mixed-layout contract that adds text suggestion, stroke presets, error
 * replacement and sleep control; each deprecated default only forwards to its lxc-prefixed
 * replacement, so implementers supply just the lxc methods.
 */
package com.galnolia.HTREngine.sdk.editor;

public interface MixtureEditorV2 extends MixtureEditor {

    boolean inDoSaveForMixtureV2(String incParamsJson, boolean isNeedInteract);

    @Deprecated
    default String getTextSuggest(String json) {
        return lxcGetTextSuggest(json);
    }

    String lxcGetTextSuggest(String params);

    @Deprecated
    default void setSuggesterCandidatesNum(int num) {
        lxcSetSuggesterCandidatesNum(num);
    }

    void lxcSetSuggesterCandidatesNum(int num);


    @Deprecated
    default String reDoTextSuggest(String json) {
        return lxcReDoTextSuggest(json);
    }

    String lxcReDoTextSuggest(String params);

    void doNTIStrokePreset(String params);

    void doErrorReplace(String params);

    void setSleepForMixture(boolean sleep);
}
