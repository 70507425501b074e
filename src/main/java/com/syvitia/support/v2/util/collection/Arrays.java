package com.syvitia.support.v2.util.collection;

public class Arrays {

    /**
     * True for a non-null array with at least one element.
     */
    public static boolean isValid(Object[] array) {
        return array != null && array.length > 0;
    }
}
