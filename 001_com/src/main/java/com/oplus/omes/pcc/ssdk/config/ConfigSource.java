/*
 * Abstract source of encrypted configuration bytes: subclasses supply readData, and tryLoad stores
 * a non-empty result in data. release and notifyUser are hooks that subclasses implement.
 */
package com.oplus.omes.pcc.ssdk.config;

import android.content.Context;
import android.util.Log;

import com.oplus.omes.pcc.ssdk.exception.DMaskException;
import com.oplus.sau.common.R;
import com.valberen.sau.common.client.ClientBase;

/**
 * 加载加密数据的抽象加载器
 */
public abstract class ConfigSource {
    public Object data;
    public final Context context;

    /**
     * With sdkType 1 the constructor reads a resource string and calls notifyUser with the
     * upgrade-running code, so the subclass override runs before the subclass constructor body.
     * Other types just clear data.
     */
    public ConfigSource(Context context,int sdkType) {
        switch (sdkType){
            case 1:{
                this.context = context;
                String nt_msg = context.getResources().getString(R.string.sau_dialog_upgrade_running);
                this.notifyUser(ClientBase.upgradeRunningCode,nt_msg );
                break;
            }
            default:{
                this.data = null;
                this.context = context;
                break;
            }
        }
    }

    /**
     * 回收数据源读取数据时创建和持有的资源
     */
    public abstract void release();

    /**
     * 读取加密数据对象
     * @return 读出的数据
     */
    public abstract byte[] readData() throws DMaskException;

    /**
     * SDK根据错误码通知用户的函数
     * 可以使用通知提示用户，也可以写入日志文件等
     * @param errorCode 错误码
     * @param errorMsg,错误消息
     */
    public abstract void notifyUser(int errorCode, String errorMsg);
    /**
     * Returns true and sets data only for a non-null, non-empty array. A null or empty result, or
     * a DMaskException, leaves data unchanged and returns false; other exceptions propagate.
     */
    public final boolean tryLoad(){
        try {
            byte[] data = readData();
            if (null!=data&&0!=data.length){
                this.data = data;
                return true;
            }
        }catch(DMaskException e) {
            Log.e("pcc-sdk",e.getMessage());
        }
        return false;
    }
}
