/*
 * Read-only result wrapper: code starts at 0, so isSuccess reports true until a different code is
 * set, and content starts null.
 */
package com.galnolia.common.bean.errorcorrection;

public class ErrorCorrectionResult {
    private int code = 0;
    private String type = "";
    private String desc = "不支持的类型";
    private ErrorCorrectionPartiBean content;


    public ErrorCorrectionPartiBean getContent() {
        return content;
    }


    public String getDesc() {
        return desc;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
