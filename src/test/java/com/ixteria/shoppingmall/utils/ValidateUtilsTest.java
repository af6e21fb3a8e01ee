/*
 * Checks ValidateUtils' two format rules, each with one or two accepted strings and several
 * rejected ones.
 */
package com.ixteria.shoppingmall.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The login and bind-phone pages check the phone number and the SMS code with these rules.
 */
public class ValidateUtilsTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(ValidateUtils.isPhoneNumber("13800138000"));
        // Each rejected number breaks one rule alone: a first digit other than 1, ten digits,
        // twelve digits, or a letter in the last place.
        assertFalse(ValidateUtils.isPhoneNumber("23800138000"));
        assertFalse(ValidateUtils.isPhoneNumber("1380013800"));
        assertFalse(ValidateUtils.isPhoneNumber("138001380001"));
        assertFalse(ValidateUtils.isPhoneNumber("1380013800a"));
    }

    @Test
    public void verifyCodeIsFourToSixDigits() {
        assertTrue(ValidateUtils.isVerifyCode("1234"));
        assertTrue(ValidateUtils.isVerifyCode("123456"));
        // Three and seven digits fall just outside the 4 to 6 range; 12a4 has a valid length but
        // contains a letter.
        assertFalse(ValidateUtils.isVerifyCode("123"));
        assertFalse(ValidateUtils.isVerifyCode("1234567"));
        assertFalse(ValidateUtils.isVerifyCode("12a4"));
    }
}
