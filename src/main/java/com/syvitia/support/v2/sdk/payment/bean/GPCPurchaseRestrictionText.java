/*
 * Holds a purchase-restriction message template and fills in its usage placeholder.
 */
package com.syvitia.support.v2.sdk.payment.bean;

import java.io.Serializable;

public class GPCPurchaseRestrictionText implements Serializable {
    private String restrcied = "";
    public GPCPurchaseRestrictionText(String restrcied) {
        this.restrcied = restrcied;
    }

    public String restrcied() {
        return restrcied;
    }

    /**
     * For example, "Used {usedQuota}" with 3.5 becomes "Used 3.5", and 3 becomes "Used 3.0"
     * because a double is concatenated.
     */
    public String restrciedOf(double usedQuote) {
        return null == restrcied ? "" : restrcied.replace("{usedQuota}", "" +usedQuote);
    }
}
