/*
 * Success is derived only from code being 0 and is read through isSuccess or isFailed. The SMILES
 * string is set afterwards, and point rows are added to the list returned by getData.
 */
package com.galnolia.common.bean.chemicalstructure;

import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.common.callback.INoProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 化学结构id sdf转换结果参数类
 */
public class ChemicalStructureSdf implements INoProguard {

    /**
     * 结果错误码，0：成功；非0：失败
     */
    private int code = 0;

    /**
     * 结果信息
     */
    private String desc = "不支持的类型";

    /**
     * SMILES格式的字符串（简洁的化学结构表示）
     */
    private String smiles = "";

    /**
     * SDF结构坐标数据，二维列表
     */
    private List<List<RecognizePoint>> data = new ArrayList<>();

    /**
     * Field initializers run first, so the default desc is always replaced by this argument. data
     * and smiles start as an empty list and an empty string.
     */
    public ChemicalStructureSdf(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * There is no setter, so callers fill the coordinate rows by adding to this live list.
     */
    public List<List<RecognizePoint>> getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getSmiles() {
        return smiles;
    }

    /**
     * Defined as the negation of isSuccess, so any nonzero code, negative ones included, counts as
     * failed.
     */
    public boolean isFailed() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public void setSmiles(String smiles) {
        this.smiles = smiles;
    }

    @Override
    public String toString() {
        // Prints code, desc and data but not smiles.
        return "ShapeEditeResult{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
