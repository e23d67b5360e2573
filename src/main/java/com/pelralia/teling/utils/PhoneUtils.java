/*
 * Validates phone numbers against a fixed pattern.
 */
package com.pelralia.teling.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /** A mainland mobile number: 11 digits, 1 then 3 to 9. */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isValidPhone(String phone) {
        // matches() needs the whole string to fit, so a +86 prefix or spaces fail; null throws.
        return PHONE.matcher(phone).matches();
    }
}
