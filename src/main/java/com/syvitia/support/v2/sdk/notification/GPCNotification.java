/*
 * An immutable notification: the name and the two optional payloads are fixed in the constructor,
 * and the shorter constructors chain to the full one with null for whatever is left out.
 */
package com.syvitia.support.v2.sdk.notification;

/**
 * A named message posted through GPCNotificationCenter, with up to two payload objects.
 */
public class GPCNotification {
    private final String name;
    private final Object object;
    private final Object object2;

    public GPCNotification(String name) {
        this(name, null, null);
    }

    public GPCNotification(String name, Object object) {
        this(name, object, null);
    }

    /**
     * No argument is checked, so nulls are kept as given.
     */
    public GPCNotification(String name, Object object, Object object2) {
        this.name = name;
        this.object = object;
        this.object2 = object2;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public Object getObject2() {
        return object2;
    }
}
