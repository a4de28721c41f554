package com.galnolia.penengine.sdk.operate.edit;

/**
 * Links one data id to one recognition result id.
 */
public class RecoData {

    public int dataId; //数据id
    public int recoId; // 识别结果Id

    public RecoData(int dataId, int recoId){
        this.dataId = dataId;
        this.recoId = recoId;
    }
}
