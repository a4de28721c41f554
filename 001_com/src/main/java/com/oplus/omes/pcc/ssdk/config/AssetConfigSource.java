/*
 * Reads the bundled omes.data asset into one buffer, checks that a single read filled it, and
 * decrypts it through OmesFileReader. Any failure is rethrown as a DMaskException, which
 * ConfigSource.tryLoad turns into a false result. release and notifyUser do nothing.
 */
package com.oplus.omes.pcc.ssdk.config;

import android.content.Context;
import android.util.Log;

import com.oplus.omes.pcc.ssdk.exception.DMaskException;
import com.oplus.omes.pcc.ssdk.util.OmesFileReader;

import java.io.InputStream;

/**
 * 加载加密配置数据的加载器
 */
public final class AssetConfigSource extends ConfigSource {
    @Override
    public void release() {
    }

    @Override
    public final byte[] readData() throws DMaskException {
        InputStream inputStream = null;
        int readSize;
        byte[] silicon = null;
        try{
            inputStream = context.getAssets().open("omes.data");
            // The value of available() is taken as the full asset size; a read that returns fewer
            // bytes is treated as an error and not retried.
            int inputStreamSize = inputStream.available();
            silicon = new byte[inputStreamSize];
            readSize = inputStream.read(silicon);
            if(readSize!=inputStreamSize){
                String exceptionStr = "read inner configure size error, read:" + readSize + ", available:" + inputStreamSize;
                throw new DMaskException(exceptionStr);
            }
            silicon = OmesFileReader.decryptOmesData(silicon);
        } catch (Exception e) {
            throw new DMaskException("read inner configure io failed:"+e.getMessage());
        } finally {
            // Errors on close are only logged, so they never replace the decrypted result or the
            // exception already thrown.
            try {
                if(null!=inputStream ){
                    inputStream.close();
                }
            } catch (Exception e) {
                String excMsg = "close inputStream failed:";
                Log.e("pcc-sdk", excMsg + e.getMessage());
            }
        }
        return silicon;
    }

    @Override
    public void notifyUser(int errorCode, String errorMsg) {
    }

    public AssetConfigSource(Context context,int sdkType) {
        super(context,sdkType);
    }
}
