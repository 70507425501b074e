/*
 * Holds a correlation id, a user id and a list of key-value arrays, and copies them into another
 * instance.
 */
package com.brirodex.mobile.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class PassableModel {
    public String correlationId;
    public String userId;
    public List<Object[]> dynamicKeyValues;

    public void clonePassableValues(PassableModel passableModel) {
        synchronized (this) {
            passableModel.correlationId = correlationId;
            passableModel.userId = userId;
            // A null list becomes an empty one; otherwise the target gets a new list sharing the
            // same Object[] elements.
            passableModel.dynamicKeyValues = dynamicKeyValues == null ? new ArrayList<Object[]>() : new ArrayList<>(dynamicKeyValues);
        }
    }
}
