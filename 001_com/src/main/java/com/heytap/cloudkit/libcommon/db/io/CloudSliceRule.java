/*
 * Room entity for the CloudSliceRule table, one row per rule_id; the same class also serves as a
 * Gson model. The large-file rules exist in two forms. largeFileRulesJson is the stored column.
 * largeFileRules is an @Ignore list that Gson fills from the "largeFileRules" JSON key. Nothing in
 * this class converts between the two, so whoever fills one must also fill the other.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloudkit.libcommon.bean.io.LargeFileRules;

import java.util.ArrayList;
import java.util.List;

/**
 * 切片规则数据库实体类
 */
@Keep
@Entity(tableName = "CloudSliceRule")
public class CloudSliceRule {

    @NonNull
    @PrimaryKey
    @ColumnInfo(defaultValue = "", name = "rule_id")
    private String ruleId = "";

    /**
     * 小文件最大阈值
     */
    @ColumnInfo(name = "small_file_threshold")
    private long smallFileThreshold;
    /**
     * 是否启用加密
     */
    @ColumnInfo(defaultValue = "false", name = "enable_encryption")
    private boolean enableEncryption;
    /**
     * Stored text form of the large-file rules. setLargeFileRules does not change it.
     */
    @ColumnInfo(defaultValue = "", name = "large_file_rules")
    private String largeFileRulesJson;
    @ColumnInfo(defaultValue = "0", name = "time")
    private long time = 0L;
    @SerializedName("largeFileRules")
    @Ignore
    private List<LargeFileRules> largeFileRules = new ArrayList<>();

    public CloudSliceRule() {
    }

    /**
     * Returns the field itself, so changes to the returned list change this object.
     */
    public List<LargeFileRules> getLargeFileRules() {
        return largeFileRules;
    }


    public String getLargeFileRulesJson() {
        return largeFileRulesJson;
    }

    public String getRuleId() {
        return ruleId;
    }

    public long getSmallFileThreshold() {
        return smallFileThreshold;
    }

    public long getTime() {
        return time;
    }

    public boolean isEnableEncryption() {
        return enableEncryption;
    }

    public void setEnableEncryption(boolean enableEncryption) {
        this.enableEncryption = enableEncryption;
    }

    public void setLargeFileRules(List<LargeFileRules> largeFileRules) {
        this.largeFileRules = largeFileRules;
    }

    public void setLargeFileRulesJson(String largeFileRulesJson) {
        this.largeFileRulesJson = largeFileRulesJson;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setSmallFileThreshold(long smallFileThreshold) {
        this.smallFileThreshold = smallFileThreshold;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Prints the JSON column but not the largeFileRules list.
     */
    @Override
    public String toString() {
        return "CloudSliceRule{" +
                "ruleId='" + ruleId + '\'' +
                ", smallFileThreshold=" + smallFileThreshold +
                ", enableEncryption=" + enableEncryption +
                ", largeFileRulesJson='" + largeFileRulesJson + '\'' +
                ", time=" + time +
                '}';
    }

}
