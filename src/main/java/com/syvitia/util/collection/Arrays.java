package com.syvitia.util.collection;

public class Arrays {

    /**
     * "[a, b]" for an array, "null" for null.
     */
    public static String toString(Object[] array) {
        return java.util.Arrays.toString(array);
    }
}
