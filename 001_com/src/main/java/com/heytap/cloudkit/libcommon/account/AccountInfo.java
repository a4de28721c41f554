/*
 * Plain mutable holder for an account's identity, token, login flag and result fields, with a
 * toString that leaves out the token value.
 */
package com.heytap.cloudkit.libcommon.account;

/**
 * 类介绍：AccountInfo
 *
 */
public final class AccountInfo {

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 用户名称
     */
    public String userName;

    /**
     * 头像
     */
    public String avatar;

    /**
     * User Token
     */
    public String token;

    /**
     * 是否已经登录
     */
    public boolean loggedIn;

    public String status;

    public String resultCode;

    public String resultMessage;

    @Override
    public String toString() {
        // Builds a brace-wrapped list of key=value pairs with string fields single-quoted, so a
        // fresh instance prints as {userId='null', username='null', ...}.
        StringBuilder sb = new StringBuilder("{");

        sb.append("userId='");
        sb.append(userId);
        sb.append('\'');

        sb.append(", username='");
        sb.append(userName);
        sb.append('\'');

        sb.append(", avatar='");
        sb.append(avatar);
        sb.append('\'');

        // Prints only whether token is non-null and non-empty, never the token itself, which keeps
        // the string fit for the debug logs it is passed to.
        sb.append(", hasToken=");
        sb.append(token != null && !token.isEmpty());

        sb.append(", isLogin=");
        sb.append(loggedIn);

        sb.append(", status='");
        sb.append(status);
        sb.append('\'');

        sb.append(", resultCode='");
        sb.append(resultCode);
        sb.append('\'');

        sb.append(", resultMsg='");
        sb.append(resultMessage);
        sb.append('\'');

        sb.append('}');
        return sb.toString();
    }
}
