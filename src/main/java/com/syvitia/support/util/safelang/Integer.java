package com.syvitia.support.util.safelang;

public class Integer {

    /**
     * The decimal value of the string, or 0 when it is null or not a number.
     */
    public static int parseIntSafety(String value) {
        try {
            return java.lang.Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
