/*
 * Validates a mobile number: null gives false, and the trimmed string must match MOBILE in full.
 */
package com.bridarel.app.mengniu.img;

import java.util.regex.Pattern;

public class StringUtil {

    /** Mainland mobile number: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }
}
