// Stand-in for the AI unit SDK's com.oplus.rensalia.core.FramePackage: one request to or answer from the AI service.
package com.oplus.rensalia.core;

public class FramePackage {
    /** The parameter under which the service puts its JSON answer. */
    public static final String KEY_JSON_RESULT = "package::json_result";

    public ParamPackage paramPackage = new ParamPackage();
    /** The parameter package under its short name. */
    public ParamPackage b = paramPackage;
    /** The parameter package under the name the clients read it by. */
    public ParamPackage params = paramPackage;
    public int errorCode;
    public String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    public int getIntErrorCode() {
        return errorCode;
    }

    /** The bytes under [key], or null. */
    public byte[] i(String key) {
        Object value = paramPackage.getParam(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    /** The parameter under [key] as text, or null. */
    public String getParamStr(String key) {
        return paramPackage.getString(key);
    }
}
