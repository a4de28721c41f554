/*
 * Result of a shape edit, carrying a code, a description and a label. No setters are shown, so
 * values come only from the field defaults unless set from elsewhere.
 */
package com.galnolia.common.bean.graphicsedite;

/**
 * 图形编辑返回结果Bean
 **/
public class ShapeEditeResult {
    private int code = 0;
    private String desc = "不支持的类型";

    private String label;

    public String getDesc() {
        return desc;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSuccess() {
        // Only code 0 counts as success; any other value is failure.
        return code == 0;
    }

    @Override
    public String toString() {
        // Null desc or label prints as null inside the quotes.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ShapeEditeResult{");
        stringBuilder.append("code=").append(code);
        stringBuilder.append(", desc='").append(desc).append('\'');
        stringBuilder.append(", label='").append(label).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
