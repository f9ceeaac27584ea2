package com.daltavan.cgwhole.utils;

public class RegUtils {

    /**
     * True for an 11-digit mainland China mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isMobileNO(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
