/*
 * Base for loaders that read a UTF-8 properties asset named by the subclass. load opens the asset
 * into inputStream and fills properties, and close then closes that stream. Both wrap I/O errors
 * in DataRecognizedException, and context must be set before load is called.
 */
package com.oplus.omes.pcc.ssdk.config;

import android.content.Context;
import android.util.Log;

import com.oplus.omes.pcc.ssdk.exception.DataRecognizedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public abstract class ConfigLoader {
    public Properties properties;
    public InputStream inputStream;
    public Context context;

    public abstract String getAssetName();

    /**
     * 关闭输入流
     */
    public final void close(){
        // The stream is closed only once load has at least created properties, so calling close
        // before load does nothing.
        if (null != properties) {
            try {
                inputStream.close();
            } catch (IOException e) {
                throw  new DataRecognizedException("config loader close error");
            }
        }
    }

    /**
     * 加载文件
     */
    public final void load() {
        try {
            properties = new Properties();
            inputStream = context.getAssets().open(getAssetName());
            if (null == inputStream) {
                Log.e("pcc-sdk", "open config failed:" + getAssetName());
                throw new DataRecognizedException("open config file failed:" + getAssetName());
            }
            properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            throw new DataRecognizedException("load desensitize masker config error");
        }
    }
}
