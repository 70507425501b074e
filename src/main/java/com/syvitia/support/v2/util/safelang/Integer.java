package com.syvitia.support.v2.util.safelang;

/** The v2 name of {@link com.syvitia.support.util.safelang.Integer}. */
public class Integer extends com.syvitia.support.util.safelang.Integer {
}
