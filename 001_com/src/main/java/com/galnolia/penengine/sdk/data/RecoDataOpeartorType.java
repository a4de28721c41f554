/*
 * Lists the kinds of operation applied to recognition data, with each constant carrying a fixed
 * integer code from 0 to 10 in declaration order.
 */
package com.galnolia.penengine.sdk.data;

/**
 * 识别数据的操作类型
 */
public enum RecoDataOpeartorType {
    /**
     * 美化替换
     */
    BeautifulReplace(0),
    /**
     * 错误替换
     */
    ErrorReplace(1),
    /**
     * 新增块
     */
    BlockAdd(2),
    /**
     * 块修改
     */
    BlockModify(3),
    /**
     * 重新识别块
     */
    BlockRecognize(4),
    /**
     * 生成美化
     */
    GenerateBeauty(5),
    /**
     * 历史笔迹新增
     */
    HisStrokeAdd(6),
    /**
     * 历史笔迹删除
     */
    HisStrokeDelete(7),
    /**
     * 历史笔迹修改
     */
    HisStrokeModify(8),
    /**
     * 历史公式修改
     */
    HisFormulaModify(9),
    /**
     * 化学替换
     */
    ChemReplace(10);


    /**
     * Explicit code given by each constant; it matches the ordinal today, but callers read this
     * field, so reordering the constants leaves the codes unchanged.
     */
    public int value;

    private RecoDataOpeartorType(int value) {
        this.value = value;
    }

}
