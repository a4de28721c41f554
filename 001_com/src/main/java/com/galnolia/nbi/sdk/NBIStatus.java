/*
 * Engine status codes 0 to 5, each with a short description; getStatus gives the int that
 * onNBICallback compares against its status argument.
 */
package com.galnolia.nbi.sdk;

public enum  NBIStatus {

    START(0,"开始"),
    HANDING(1,"处理中"),
    FINISHED(2,"处理完成"),
    STOPPED(3,"引擎通知app可以退出页面的标记"),
    EMPTY(4,"空数据"),
    INVALID_POINTER(5,"无效指针");

    private int status;

    private final String desc;

    NBIStatus(int status,String desc){
        this.status = status;
        this.desc = desc;
    }

    public String getDesc(){
        return this.desc;
    }

    public int getStatus(){
        return this.status;
    }
}
