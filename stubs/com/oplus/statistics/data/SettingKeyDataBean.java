// Stand-in for com.oplus.statistics.data.SettingKeyDataBean: one setting value the statistics SDK reports.
package com.oplus.statistics.data;

public class SettingKeyDataBean {
    private final String key;
    private final String value;

    public SettingKeyDataBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
