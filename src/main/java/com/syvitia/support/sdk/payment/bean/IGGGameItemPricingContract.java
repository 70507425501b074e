/*
 * Turns one subscription offer phase (IGGSubscriptionOfferDetails.Contract) into a pricing
 * contract. It copies the price, currency, offer token and promotion tags, reduces the
 * billing-period string to one unit and a count, and classifies the phase as general, trial,
 * single discount or multiple discount. BillingPeriod does the period parsing.
 * createGameItemPriceProxy exposes the contract's price to in-store pricing, for example through
 * IGGGameItemPricing.createInStorePrice.
 */
package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.payment.bean.price.GameItemPriceProxy;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IGGGameItemPricingContract {

	private static final String TAG = "IGGGameItemPricingContract";
	/**
	 * Copied from the contract's billing cycle count.
	 */
	private int numberOfPeriods;
	/**
	 * Stays 0 when parsing returns null or every component is zero; those cases are only logged.
	 */
	private int numberOfUnits; // -1 means error
	/**
	 * Holds one of the IGGPricingContractPeriodUnit constants. It keeps 0, which equals the Day
	 * constant, when parsing fails, so check numberOfUnits before trusting this field.
	 */
	private int unit;
	private String originalBillingPeriod;

	public static final int IGGPricingContractPeriodUnitDay = 0;
	public static final int IGGPricingContractPeriodUnitWeek = 1;
	public static final int IGGPricingContractPeriodUnitMonth = 2;
	public static final int IGGPricingContractPeriodUnitYear = 3;

	public static final int IGGPricingContractModeGeneral = 0;
	public static final int IGGPricingContractModeTrial = 1;
	public static final int IGGPricingContractModeSingleDisount = 2;
	public static final int IGGPricingContractModeMultipleDiscount = 3;

	/**
	 * Defaults to 0, which equals General, so recurrence modes that are only logged leave the mode
	 * as General.
	 */
	private int contractMode;

	private String offerToken;
	private String price;
	private long priceAmountMicros;
	private String currencyCode;
	private List<String> promotionTags;

	/**
	 * promotionTags starts empty; create() replaces it with the caller's list, which may be null.
	 */
	public IGGGameItemPricingContract()
	{
		promotionTags = new ArrayList<String>();
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public void setPriceAmountMicros(long priceAmountMicros) {
		this.priceAmountMicros = priceAmountMicros;
	}

	public String getOfferToken() {
		return offerToken;
	}

	public void setOfferToken(String offerToken) {
		this.offerToken = offerToken;
	}

	public List<String> getPromotionTags() {
		return promotionTags;
	}

	public void setPromotionTags(List<String> promotionTags) {
		this.promotionTags = promotionTags;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public int getNumberOfPeriods() {
		return numberOfPeriods;
	}

	public void setNumberOfPeriods(int numberOfPeriods) {
		this.numberOfPeriods = numberOfPeriods;
	}

	public int getNumberOfUnits() {
		return numberOfUnits;
	}

	public void setNumberOfUnits(int numberOfUnits) {
		this.numberOfUnits = numberOfUnits;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getOriginalBillingPeriod() {
		return originalBillingPeriod;
	}

	public void setOriginalBillingPeriod(String originalBillingPeriod) {
		this.originalBillingPeriod = originalBillingPeriod;
	}

	public int getContractMode() {
		return contractMode;
	}

	public void setContractMode(int contractMode) {
		this.contractMode = contractMode;
	}

	/**
	 * Example: "P1M" gives months 1, so the unit is Month and numberOfUnits is 1. For "P1Y2M" the
	 * years component wins, giving Year and 1, and the months are dropped.
	 */
	public static IGGGameItemPricingContract create(String offerToken, List<String> promotionTags, IGGSubscriptionOfferDetails.Contract contract)
	{
		final IGGGameItemPricingContract instance = new IGGGameItemPricingContract();
		instance.setOfferToken(offerToken);
		instance.setPromotionTags(promotionTags);

		instance.setPrice(contract.getPrice());
		instance.setPriceAmountMicros(contract.getPriceAmountMicros());

		instance.setCurrencyCode(contract.getCurrencyCode());
		instance.setOriginalBillingPeriod(contract.getBillingPeriod());
		instance.setNumberOfPeriods(contract.getBillingCycleCount());

		// A null billing period throws from PATTERN.matcher before parse's own try, lands in this
		// catch and sets numberOfUnits to -1. A string that does not match instead makes parse
		// return null, which is only logged.
		try {
			BillingPeriod billingPeriod = BillingPeriod.parse(contract.getBillingPeriod());
			if(null != billingPeriod)
			{
                // Components are checked from the largest unit down, so only the first non-zero
                // one is kept.
                if(0 != billingPeriod.years) {
                    instance.setUnit(IGGPricingContractPeriodUnitYear);
                    instance.setNumberOfUnits(billingPeriod.years);
                }
                else if(0 != billingPeriod.months) {
                    instance.setUnit(IGGPricingContractPeriodUnitMonth);
                    instance.setNumberOfUnits(billingPeriod.months);
                }
                else if(0 != billingPeriod.weeks) {
                    instance.setUnit(IGGPricingContractPeriodUnitWeek);
                    instance.setNumberOfUnits(billingPeriod.weeks);
                }
                else if(0 != billingPeriod.days) {
                    instance.setUnit(IGGPricingContractPeriodUnitDay);
                    instance.setNumberOfUnits(billingPeriod.days);
                }
                else {
                    LogUtils.e(TAG, "BillingPeriod parse unknown " + contract.getBillingPeriod());
                }
            }
            else {
                LogUtils.e(TAG, "BillingPeriod parse error " + contract.getBillingPeriod());
            }
        } catch (Throwable e) {
			LogUtils.e(TAG, "", e);
			instance.setNumberOfUnits(-1);
		}

		// Only recurrence modes 1 and 2 are classified; any other value is logged.
		if(1 == contract.getRecurrenceMode())
		{
			instance.setContractMode(IGGPricingContractModeGeneral);// 普通
		}
		else if(2 == contract.getRecurrenceMode())
		{
			// A zero price makes the phase a trial whatever its cycle count.
			if(0 == contract.getPriceAmountMicros())
			{
				instance.setContractMode(IGGPricingContractModeTrial);
			}
			else {
				// Example: 3 cycles gives MultipleDiscount and 1 gives SingleDisount. A count of 0
				// or below is logged, and the mode stays General.
				if(1 < contract.getBillingCycleCount()) {
                    instance.setContractMode(IGGPricingContractModeMultipleDiscount);// 多次折扣
                }
				else if(1 == contract.getBillingCycleCount()) {
                    instance.setContractMode(IGGPricingContractModeSingleDisount);// 单次折扣,billing_cycle_count =1;
                }
				else {
                    LogUtils.e(TAG, "ContractMode error " + "mode: " + contract.getRecurrenceMode() + ", CycleCount:" + contract.getBillingCycleCount());
                }
			}
		}
		else {
            LogUtils.e(TAG, "ContractMode error " + "mode: " + contract.getRecurrenceMode());
        }

		return instance;
	}

    /**
     * The proxy reads the outer contract's fields on each call, so later setter changes show
     * through. The original price and amount equal the current ones, so no discount can be seen
     * between them.
     */
    public GameItemPriceProxy createGameItemPriceProxy()
    {
        return new GameItemPriceProxy() {
            @Override
            public String getPrice() {
                return IGGGameItemPricingContract.this.getPrice();
            }

            @Override
            public String getPriceCurrencyCode() {
                return IGGGameItemPricingContract.this.getCurrencyCode();
            }

            @Override
            public long getPriceAmountMicros() {
                return IGGGameItemPricingContract.this.getPriceAmountMicros();
            }

            @Override
            public long getOriginalPriceAmountMicros() {
                return IGGGameItemPricingContract.this.getPriceAmountMicros();
            }

            @Override
            public String getOriginalPrice() {
                return IGGGameItemPricingContract.this.getPrice();
            }
        };
    }

    public static class BillingPeriod {
        /**
         * Accepts an optional sign, then "P", then optional signed Y, M, W and D parts in that
         * order, ignoring case. There is no time part, so "PT1H" does not match and parse returns
         * null.
         */
        private static final Pattern PATTERN = Pattern.compile(
                "([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?",
                Pattern.CASE_INSENSITIVE);

        private int years;
        private int months;
        private int weeks;
        private int days;

        public static BillingPeriod parse(CharSequence text) {
            Matcher matcher = PATTERN.matcher(text);
            try {
                if (matcher.matches()) {
                    int negate = "-".equals(matcher.group(1)) ? -1 : 1;
                    String dyears = matcher.group(2);
                    String dmonths = matcher.group(3);
                    String dweeks = matcher.group(4);
                    String ddays = matcher.group(5);
                    // A bare "P" matches with every group null and returns null.
                    if (dyears != null || dmonths != null || dweeks != null || ddays != null) {
                        BillingPeriod instance = new BillingPeriod();
                        instance.years = parseNumber(text, dyears, negate);
                        instance.months = parseNumber(text, dmonths, negate);
                        instance.weeks = parseNumber(text, dweeks, negate);
                        instance.days = parseNumber(text, ddays, negate);
                        return instance;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            return null;
        }


        private static int parseNumber(CharSequence text, String value, int negate) {
            if (value == null) {
                return 0;
            }
            // parseInt keeps a sign written inside the group: "P-1M" gives -1 and "P+2W" gives 2.
            // A number too large for an int throws NumberFormatException, which parse catches
            // before returning null.
            int val = Integer.parseInt(value);
            return val;
        }
    }
}
