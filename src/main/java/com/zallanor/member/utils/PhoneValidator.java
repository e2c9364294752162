/*
 * Accepts only an 11-digit string starting with 1, and returns false for null or empty input.
 */
package com.zallanor.member.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    private static final Pattern CHINA_PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    public static boolean isValidChinesePhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return false;
        }

        Matcher matcher = CHINA_PHONE_PATTERN.matcher(phone);
        return matcher.matches();
    }
}
