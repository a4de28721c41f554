/*
 * Plain result record of an authorization: a code, a message and a save path, starting as 0 and
 * two empty strings.
 */
package com.galnolia.authlib.bean;

/**
 * 功能描述：授权结果信息
 */
public class AuthResultInfo {

    // 错误码
    public int code ;
    // 错误信息
    public String msg;
    //保存路径
    public String savePath;


    public AuthResultInfo(){
       code = 0;
       msg = "";
       savePath = "";
    }

}
