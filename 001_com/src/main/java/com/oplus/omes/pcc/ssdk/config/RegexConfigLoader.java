/*
 * ConfigLoader for the regex.properties asset, which RecognizedConfigLoader reads.
 */
package com.oplus.omes.pcc.ssdk.config;

/**
 * 正则配置文件加载器
 */
final public class RegexConfigLoader extends ConfigLoader {
    @Override
    public final String getAssetName() {
        return "regex.properties";
    }
}
