package com.ixteria.shoppingmall.utils;

import java.util.regex.Pattern;

/**
 * 常用校验
 */
public class ValidateUtils {
    /**
     * 校验手机号码格式是否有效
     *
     * @param phoneNumber 手机号
     * @return boolean
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // Exactly 11 digits, starting with 1. A null argument throws NullPointerException.
        String match = "^1[0-9]{10}$";
        return Pattern.compile(match).matcher(phoneNumber).matches();
    }

    /**
     * 校验验证码是否有效
     *
     * @param verifyCode 验证码
     * @return boolean
     */
    public static boolean isVerifyCode(String verifyCode) {
        // 4 to 6 digits only: "1234" passes, "12a4" fails.
        String match = "^[0-9]{4,6}$";
        return Pattern.compile(match).matcher(verifyCode).matches();
    }
}
