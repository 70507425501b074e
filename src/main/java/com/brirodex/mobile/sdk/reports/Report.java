package com.brirodex.mobile.sdk.reports;

import com.brirodex.mobile.sdk.model.PassableModel;

import java.util.ArrayList;

/**
 * What a context reports besides its events: user id, correlation id and key/values, the fields of
 * PassableModel, copied in by clonePassableValues.
 */
public class Report extends PassableModel {
    public Report() {
        this.dynamicKeyValues = new ArrayList<>();
    }
}
