package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.IText;

import java.util.List;

/**
 * Recognition-specific operations on a selection, including replacing or discarding error text.
 */
public interface ISelectRecoObject {
    /**
     * 获取识别类型
     * @return 识别类型
     */
    public RecoDataType getRecoType();

    /**
     * 获取公式文本
     * @return text对象
     */
    public IText getFormulaText();

    /**
     * 替换识别错误数据
     * @param simpleStringData 识别字符串数据
     */
    public void replaceErrorData(IText simpleStringData);

    /**
     * 放弃错误文本数据，数据回退到原始数据，即没有识别数据的文本
     */
    public void discardErrorData();

    /**
     * 获取错误文本信息
     * @return text对象
     */
    public List<? extends IText> getErrorText();
}
