/*
 * Login address choices, each mapped to the integer code that VerifyData stores in urlType.
 */
package com.galnolia.authlib.bean;

/**
 * 功能描述：设置登录的地址
 */
public enum  URLType {
    PROD(0),
    TEST(1),
    INTER_PROD(2);
    ;

    private int value = 0;

    private URLType(int code){
        value = code;
    }

    public int getValue(){
        return value;
    }
}
