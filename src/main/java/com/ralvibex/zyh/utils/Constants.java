/*
 * Shared string constants: two key names for the user's id and phone, two broadcast action names
 * for login success, and the WeChat open platform app id.
 */
package com.ralvibex.zyh.utils;

public class Constants {

    public static final String USER_ID = "user_id";
    public static final String USER_PHONE = "user_phone";

    public static final String ACTION_WXLOGIN_SUCCESS = "com.ralvibex.zyh.ACTION_WXLOGIN_SUCCESS";
    public static final String ACTION_LOGIN_SUCCESS = "com.ralvibex.zyh.ACTION_LOGIN_SUCCESS";

    //微信开放平台 AppID（占位）
    public static final String WX_APP_ID = "wx0000000000000000";
}
