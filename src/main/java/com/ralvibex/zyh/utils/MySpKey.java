/*
 * Key names for values stored through MySpUtils. Each constant is only the stored key string; the
 * value type depends on which MySpUtils setter or getter a caller pairs it with.
 */
package com.ralvibex.zyh.utils;

public class MySpKey {

    public static final String FIRST_LOGIN = "first_login";
    //首页最近播放卡片是否显示
    public static final String ISSHOW_RECORD = "isShowRecord";
    public static final String RECORD_COURSEID = "record_courseid";
    public static final String RECORD_COURSETITLE = "record_coursetitle";
    public static final String LAST_TIME = "last_time";
    public static final String LOGIN_TYPE = "login_type";
    public static final String IS_VIP = "is_vip";
    public static final String VIP_END_TIME = "vip_end_time";
    public static final String WX_NAME = "wx_name";
    public static final String WX_HEAD = "wx_head";
}
