/*
 * Mutable holder for a dictionary suggestion result: a code, a description and the candidate word
 * list.
 */
package com.galnolia.common.bean.lxc;

import java.util.ArrayList;
import java.util.List;

public class SuggesterBean {

    /**
     * Package-private, so classes in the same package can set code and desc directly, without the
     * setters.
     */
    int code;
    String desc;
    private List<String> results = new ArrayList<>();//字典候选词集合


    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getResults() {
        return results;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Replaces the list; passing null makes getResults return null, so the empty default holds
     * only until set.
     */
    public void setResults(List<String> results) {
        this.results = results;
    }
}
