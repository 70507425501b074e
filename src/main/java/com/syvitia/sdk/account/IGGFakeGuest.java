/*
 * Builds a guest whose identifier is the lowercase MD5 hex of a string joining a checked domain, a
 * checked subject, the SDK's device register id and the current time in milliseconds. The
 * constructor runs both setters, so a badly formatted value throws before any object exists. The
 * identifier is computed on the first getIdentifier call and then reused, and setIdentifier only
 * logs a warning.
 */
package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.LogUtils;
import com.syvitia.util.MD5;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IGGFakeGuest extends IGGGuest {

	protected String domain;
	protected String subject;
	
	public static final String TAG = "IGGFakeGuest";
	
	public static IGGFakeGuest quickCreate(String domain, String subject) throws Exception {
		return new IGGFakeGuest(domain, subject);
	}
	
	public IGGFakeGuest(String domain, String subject) throws Exception {
		setDomain(domain);
		setSubject(subject);
	}

	public void setDomain(String domain) throws Exception {
		// Anchored at both ends, so the whole domain must be 2 to 5 letters, a dot, then letters,
		// digits or hyphens, in any case: "ab.x-1" passes, "a.x" throws.
		Pattern p = Pattern.compile("^[a-z]{2,5}\\.[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(domain);
		if (!m.find()) {
			throw new Exception("Invalid domain with wrong format");
		}
		this.domain = domain;
	}
	
	public void setSubject(String subject) throws Exception {
		Pattern p = Pattern.compile("^[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(subject);
		if (!m.find()) {
			throw new Exception("Invalid subject with wrong format");
		}
		this.subject = subject;
	}
	
	public String getDomain() {
		return this.domain;
	}
	
	public String getSubject() {
		return this.subject;
	}
	
	@Override
	public String getIdentifier() throws Exception {
		// Caching keeps the timestamp from the first call, so later calls return the same value.
		if (identifier == null) {
			if (IGGSDK.sharedInstance().getDeviceRegisterId() == null){
				throw new Exception("IGGSDK.sharedInstance().getDeviceRegisterId() return NULL");
			}
			String rawStr = getReadableIdentifier();
			
			LogUtils.i(TAG, "Source of identifier is: "+rawStr);
			identifier = new MD5().getMD5ofStr(rawStr).toLowerCase(Locale.US);
		}
		return identifier;
	}
	
	@Override
	public void setIdentifier(String identifier) throws Exception {
		LogUtils.w(TAG, "setIdentifier is not supported in IGGFreshFakeGuest");
	}
	
	@Override
	public String getReadableIdentifier() {

		String deviceID = IGGSDK.sharedInstance().getDeviceRegisterId();
		// With the millisecond time included, two instances with equal domain and subject usually
		// get different identifiers.
		return String.format("%s.%s.%s.%s", this.domain, this.subject, deviceID , System.currentTimeMillis());
	}
}
