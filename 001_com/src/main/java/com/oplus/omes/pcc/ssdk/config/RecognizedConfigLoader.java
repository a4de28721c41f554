/*
 * Loads regex.properties and recognized-config-android.properties at construction, then turns the
 * latter into one RecognizedConfig per code. parseRecognizedConfigs splits each key on dots, uses
 * its second segment as the map key, attaches the matching regex pattern and passes the rest to
 * applyProperty, which sets values by reflection. The properties stream is closed after parsing,
 * so parsing is meant to run once per loader.
 */
package com.oplus.omes.pcc.ssdk.config;

import android.content.Context;

import com.oplus.omes.pcc.ssdk.entity.RecognizeParam;
import com.oplus.omes.pcc.ssdk.entity.RecognizedConfig;
import com.oplus.omes.pcc.ssdk.exception.DataRecognizedException;
import com.oplus.omes.pcc.ssdk.util.PccSdkLogger;
import com.oplus.omes.pcc.ssdk.util.ReflectionUtil;

import java.util.HashMap;
import java.util.Properties;

/**
 * 脱敏识别配置加载器
 */
public final class RecognizedConfigLoader extends ConfigLoader {
    public RegexConfigLoader regexConfig = null;

    static {
        new PccSdkLogger(RecognizedConfigLoader.class.toString());
    }

    /**
     * The regex properties are loaded first, so the patterns are ready when parsing looks them up.
     */
    public RecognizedConfigLoader(Context context) {
        this.context = context;
        regexConfig = new RegexConfigLoader();
        regexConfig.context = context;
        regexConfig.load();
        load();
    }

    @Override
    public final String getAssetName() {
        return "recognized-config-android.properties";
    }

    /**
     * fields[2] picks the target. recognizeParam sets fields[3] on the nested param, which is
     * created on demand, and names it cannot set go into the extended map; replaceParam keys are
     * ignored; any other name is set on the config itself. For example, a.b.recognizeParam.c sets
     * c on the param of code b.
     */
    public static void applyProperty(RecognizedConfig config, String value, String[] fields) {
        String settingField = fields[2];
        switch (settingField){
            case "recognizeParam":{
                RecognizeParam recognizeParam;
                String param = fields[3];
                if(null == config.getRecognizeParam()) {
                    config.setRecognizeParam(new RecognizeParam());
                }
                recognizeParam = config.getRecognizeParam();
                if(!ReflectionUtil.setProperty(recognizeParam, param, value)){
                    recognizeParam.getExtendedParamMap().put(param, value);
                }
                break;
            }
            case "replaceParam":{
                break;
            }
            default: {
                ReflectionUtil.setProperty(config,settingField,value);
                break;
            }
        }
    }

    /**
     * 解析脱敏识别配置文件，获取到各个识别配置项
     */
    public final HashMap parseRecognizedConfigs() {
        HashMap recognizedParams = new HashMap<String, RecognizedConfig>();
        Properties prop = this.properties;
        String value;
        for(String entry : prop.stringPropertyNames()){
            try {
                // A key with fewer than two segments, or any failure while applying it, lands in
                // the catch, which closes the stream and reports the offending key.
                String[] fields = entry.split("\\.");
                String senCode = fields[1];
                if(!recognizedParams.containsKey(senCode)){
                    recognizedParams.put(senCode,new RecognizedConfig(senCode));
                }
                RecognizedConfig config = (RecognizedConfig)recognizedParams.get(senCode);
                // The pattern is looked up as regex.<label code>.pattern and applied again for
                // every key of the same code.
                value = regexConfig.properties.getProperty("regex." + config.getSenLabelCode() + ".pattern");
                if (null != value && value.length() > 0) {
                    config.getRecognizeParam().setRegexExpression(value);
                }
                value = prop.getProperty(entry);
                applyProperty(config, value, fields);
            } catch (Exception e) {
                close();
                throw new DataRecognizedException("config file: " + getAssetName() + "resolve error, error property: " + entry);
            }
        }
        this.close();
        return recognizedParams;
    }

}
