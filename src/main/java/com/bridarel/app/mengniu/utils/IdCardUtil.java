/*
 * The constructor normalizes the number once. isCorrect then runs the checks in a fixed order and
 * stops at the first failure. The format test comes first because the later steps parse fixed
 * substrings and index all 18 characters, which only the regex guarantees.
 */
package com.bridarel.app.mengniu.utils;

import java.util.Calendar;

/**
 * Checks a mainland China resident ID number (18 digits, the last may be X): format, region,
 * birth date and check digit. isCorrect() returns 0 for a valid number, otherwise the code of the
 * first failed check.
 */
public class IdCardUtil {

    public static final int OK = 0;
    /** Empty, or not 17 digits followed by a digit or X. */
    public static final int ERROR_FORMAT = 1;
    /** The first two digits are not a province-level region code. */
    public static final int ERROR_REGION = 2;
    /** Digits 7-14 are not a real date between 1900-01-01 and today. */
    public static final int ERROR_BIRTHDAY = 3;
    /** The last character does not match the ISO 7064 MOD 11-2 check digit. */
    public static final int ERROR_CHECK_CODE = 4;

    /**
     * WEIGHTS[i] multiplies digit i, and CHECK_CODES is indexed by the weighted sum modulo 11.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int[] REGIONS = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    private final String idCard;

    public IdCardUtil(String idCard) {
        // Upper-casing lets a lower-case x pass; null becomes the empty string, which fails the
        // format check.
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
    }

    public int isCorrect() {
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return ERROR_FORMAT;
        }
        if (!isRegion(Integer.parseInt(idCard.substring(0, 2)))) {
            return ERROR_REGION;
        }
        // Indices 6 to 13 hold the birth date as yyyyMMdd.
        if (!isBirthday(idCard.substring(6, 14))) {
            return ERROR_BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // For example, a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X.
        if (CHECK_CODES[sum % 11] != idCard.charAt(17)) {
            return ERROR_CHECK_CODE;
        }
        return OK;
    }

    private static boolean isRegion(int code) {
        for (int region : REGIONS) {
            if (region == code) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        // Setting day 1 first keeps Calendar from rolling over. The day is then checked against
        // the month's real length, so 19990231 fails because February 1999 has 28 days.
        birthday.set(year, month - 1, 1);
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        // A date after the current moment is rejected; today itself passes.
        return !birthday.after(Calendar.getInstance());
    }
}
