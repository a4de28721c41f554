package com.galnolia.penengine.sdk.operate.edit;

/**
 * Operations on recognition data, coded 0 to 2.
 */
public enum RecoDataOpt {
    Add(0),
    Modify(1),
    Delete(2);

    public int value;

    RecoDataOpt(int mValue){
        value = mValue;
    }

}
