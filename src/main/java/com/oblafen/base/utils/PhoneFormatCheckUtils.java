/*
 * Null or empty input is false, and so is a number of ten or twelve digits.
 */
package com.oblafen.base.utils;

import android.text.TextUtils;

public class PhoneFormatCheckUtils {

    //中国大陆手机号：1开头，第二位3-9，共11位
    public static boolean isPhoneLegal(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
