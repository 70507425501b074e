package com.syvitia.support.sdk.payment.bean;

import java.io.Serializable;

/**
 * One pricing group of an item.
 */
public class IGGGameItemPricingGroup implements Serializable {
}
