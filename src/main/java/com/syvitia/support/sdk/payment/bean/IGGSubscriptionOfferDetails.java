package com.syvitia.support.sdk.payment.bean;

/**
 * A subscription offer as the store describes it.
 */
public class IGGSubscriptionOfferDetails {
    /**
     * One pricing phase of the offer.
     */
    public static class Contract {
        private final String price;
        private final long priceAmountMicros;
        private final String currencyCode;
        private final String billingPeriod;
        private final int billingCycleCount;
        private final int recurrenceMode;

        /**
         * @param billingPeriod  ISO 8601 period, e.g. "P1M"
         * @param recurrenceMode 1 for the general (infinite) phase, 2 for a discount or trial phase
         */
        public Contract(String price, long priceAmountMicros, String currencyCode, String billingPeriod,
                        int billingCycleCount, int recurrenceMode) {
            this.price = price;
            this.priceAmountMicros = priceAmountMicros;
            this.currencyCode = currencyCode;
            this.billingPeriod = billingPeriod;
            this.billingCycleCount = billingCycleCount;
            this.recurrenceMode = recurrenceMode;
        }

        public String getPrice() {
            return price;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }
    }
}
