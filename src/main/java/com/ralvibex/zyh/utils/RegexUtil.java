/*
 * Accepts only 11-digit strings that start with 1 followed by a digit from 3 to 9, such as
 * 13800000000. null, spaces or a leading + fail.
 */
package com.ralvibex.zyh.utils;

import java.util.regex.Pattern;

public class RegexUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
