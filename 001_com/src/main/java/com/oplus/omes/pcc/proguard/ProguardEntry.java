/*
 * Plain mutable record of string and int fields with no logic; callers set and read them directly.
 */
package com.oplus.omes.pcc.proguard;

public final class ProguardEntry {
    public String type;
    public String tag;
    public String pattern;
    public int group;
    public String replacement;
    public String appSecret;
    public String serviceName;
    public String appId;
    public String keyId;
    public int mode;
}
