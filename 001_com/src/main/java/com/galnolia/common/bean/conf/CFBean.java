/*
 * Maps a configuration JSON object onto fields through Gson annotations, since its keys are
 * capitalized and hyphenated rather than valid field names.
 */
package com.galnolia.common.bean.conf;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.callback.INoProguard;
import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;

public class CFBean implements INoProguard {
    @SerializedName("Family")
    private String family;

    @SerializedName("RecoMode")
    private int recoMode;

    @SerializedName("Type")
    private String type;

    @SerializedName("Conf-Name")
    private String confName;

    @SerializedName("Load-Confs")
    private String loadConfs;

    @SerializedName("Conf-Version")
    private String confVersion;

    @SerializedName("Handwriting-Model")
    private String handwritingModel;

    public String getHandwritingModel() {
        return handwritingModel;
    }

    /**
     * Splits loadConfs on '#' into a new mutable list. For example, "a#b#" gives [a, b] because
     * String.split drops trailing empty parts, while "#a" keeps a leading empty string. When
     * HWRUtil.isEmpty reports loadConfs empty, the returned list is empty.
     */
    public List<String> getLoadConfsList(){
        List<String> confs = new ArrayList<>();
        if (HWRUtil.isEmpty(loadConfs))
            return confs;
        String[] confsArr = loadConfs.split("#");
        confs.addAll(List.of(confsArr));
        return confs;
    }
}
