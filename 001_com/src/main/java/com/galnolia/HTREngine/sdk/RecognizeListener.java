package com.galnolia.HTREngine.sdk;

import com.galnolia.HTREngine.sdk.editor.Editor;

/**
 * Only onContentChanged, onLoaded and onError must be implemented; the other callbacks default to
 * no-ops.
 */
public interface RecognizeListener {

    void onContentChanged(Editor editor, String content);

    /**
     * 产生候选字(json格式)
     * 候选字对象属性：name、md5、content(候选字串)
     * @param editor
     * @param candidate 候选字json
     */
    default void onCandidateChanged(Editor editor, String candidate) {}

    /**
     * 关联回调，对于中文推荐词或者英文的词联想(json数组格式)
     * @param editor
     * @param associational 推荐词数组json
     */
    default void onAssociationalChanged(Editor editor, String associational) {}

    /**
     * 数学公式合成回调，数学公式合成返回的合成词
     * @param editor
     * @param synthese 合成词
     */
    default void onSyntheseChanged(Editor editor, String synthese) {}

    /**
     * 化学结构式回调,当通过识别得到化学结构式时，会通过此回调来返回内容
     * @param editor
     * @param chemicalStructure json串，包含字段chem_cml,mid,content
     */
    default void onChemicalStructureChanged(Editor editor, String chemicalStructure) {}

    /**
     * 识别替换内容回调
     * @param editor
     * @param errorReplace json串，{"mid":错识id,"oldmd5":替换前内容，"oldcontent":替换前内容，"newcontent":替换后内容}
     */
    default void onErrorReplaceChanged(Editor editor, String errorReplace) {}

    void onLoaded(Editor editor);

    void onError(Editor editor,int errorCode, Exception exception);
}
