/*
 * Holds one axis stroke produced by the engine: its NBIAxisPoints, its ext string, a validity
 * flag, and the ids of the input strokes it relates to. NBIEngineManager fills the id list through
 * getAddIdListLong while parsing callbacks.
 */
package com.galnolia.nbi.sdk;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;

public class NBIAxisPath extends RecognizePath {

    private boolean validate;
    private List<NBIAxisPoint> nbiAxisPointList = new ArrayList<>();
    private List<Long> addIdList = new ArrayList<>();
    private String ext;

    /**
     * Converts a snapshot of the ids to int with intValue, so ids outside the int range are
     * truncated; an empty list returns a new empty list.
     */
    public List<Integer> getAddIdList() {
        List<Integer> ret = new ArrayList<>();
        List<Long> addIdListCopy = new ArrayList<>(this.addIdList);
        if (HWRUtil.isEmpty(addIdListCopy)) {
            return ret;
        }
        for (Long l : addIdListCopy) {
            ret.add(l.intValue());
        }
        return ret;
    }

    /**
     * Returns the live list, which callers add to directly.
     */
    public List<Long> getAddIdListLong() {
        return addIdList;
    }

    public String getExt() {
        return ext;
    }

    public List<NBIAxisPoint> getNbiAxisPointList() {
        return nbiAxisPointList;
    }

    public boolean isValidate() {
        return validate;
    }


    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

}
