/*
 * Turns a raw version string such as "1.2.3+45", or a name plus a numeric code, into four display
 * forms: codebase, in-production, user-agent comment and distribution. Parsing strips a leading
 * "v" or "V". It then picks a pre-release formatter when the name contains "beta" or "alpha" in
 * any case, and otherwise a production formatter that splits out an "su" part. Each public getter
 * delegates to the chosen formatter and returns an empty string when parsing failed and no
 * formatter exists.
 */
package com.syvitia.support.v2.sdk;

import android.text.TextUtils;

import com.syvitia.support.v2.util.LogUtils;

import java.util.Locale;

public class GPCVersion {
	private final static String TAG = "GPCVersion";

	/**
	 * Formats stable releases, folding a dash-separated segment that contains "su" (after the
	 * first segment) into the short forms. For "1.2.3-su.1" with code 45, normalVersionPart is
	 * "1.2.3" and suPart is "su.1". The in-production name is then "1.2.3.su1.45" and the
	 * distribution name is "v1.2.3".
	 */
	private static class ProductionReleaseVersionName extends AbstractVersionName {

		private String normalVersionPart;
		private String suPart;

		public final static String SPLIT_SYMBOL = "-";

		public ProductionReleaseVersionName(String versionName, int versionCode) {
			super(versionName, versionCode);
			String [] parts = versionName.split(SPLIT_SYMBOL);
			normalVersionPart = versionName;

			// A zero-length array arises for names made only of dashes, such as "-". suPart then
			// stays null, which the getters treat like empty, so the whole name is used.
			if (parts.length == 0) {
				return;
			}

			suPart = "";

			for (int i = 0 ; i < parts.length ; i++) {
				if (i == 0) {
					normalVersionPart = parts[0];
				}

				// When several later segments contain "su", the last one wins. Other segments,
				// like "rc" in "1.0-rc-su2", are dropped from the in-production and distribution
				// forms.
				if (i > 0 && parts[i].contains("su")) {
					suPart = parts[i];
				}
			}
		}

		@Override
		public String getCodebaseVersionName() {
			return String.format(Locale.US, "%s+%d", versionName, versionCode);
		}

		@Override
		public String getInProductionVersionName() {
			if (TextUtils.isEmpty(suPart)) {
				return String.format(Locale.US, "%s.%d", versionName, versionCode);
			} else {
				String suPart = this.suPart.replace(".", "");
				return String.format(Locale.US, "%s.%s.%d", normalVersionPart, suPart, versionCode);
			}
		}

		@Override
		public String getUserAgentCommentVersionName() {
			return String.format(Locale.US, "%s+%d", versionName, versionCode);
		}

		@Override
		public String getDistributionVersionName() {
			if (TextUtils.isEmpty(suPart)) {
				return "v" + versionName;
			} else {
				return "v" + normalVersionPart;
			}
		}


	}

	/**
	 * Pre-release names keep their full text in every form: "2.0-beta" with code 7 yields
	 * "2.0-beta+7", and "v2.0-beta" for distribution.
	 */
	private static class PreReleaseVersionName extends AbstractVersionName {

		private static String FORMAT = "%s+%d";

		public PreReleaseVersionName(String versionName, int versionCode) {
			super(versionName, versionCode);
		}

		@Override
		public String getCodebaseVersionName() {
			return String.format(Locale.US, FORMAT, versionName, versionCode);
		}

		@Override
		public String getInProductionVersionName() {
			return String.format(Locale.US, FORMAT, versionName, versionCode);
		}

		@Override
		public String getUserAgentCommentVersionName() {
			return String.format(Locale.US, FORMAT, versionName, versionCode);
		}

		@Override
		public String getDistributionVersionName() {
			return "v" + versionName;
		}
	}

	private static abstract class AbstractVersionName {

		protected String versionName;
		protected int versionCode;

		public AbstractVersionName(String versionName, int versionCode) {
			this.versionName = versionName;
			this.versionCode = versionCode;
		}

		public abstract String getCodebaseVersionName();
		public abstract String getInProductionVersionName();
		public abstract String getUserAgentCommentVersionName();
		public abstract String getDistributionVersionName();
	}

	private AbstractVersionName versionNameStruct;

	protected String versionName;
	protected int versionCode;

	/**
	 * Expects "name+code". A missing "+", a non-numeric code or a null input is caught and
	 * printed, leaving no formatter, so every getter returns an empty string. Text after a second
	 * "+" is ignored.
	 */
	public GPCVersion(String version) {
		try {
			String [] parts = version.split("\\+");
			versionName = parts[0];
			versionCode = Integer.parseInt(parts[1]);
			parse();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GPCVersion(String versionName, int versionCode) {
		this.versionName = versionName;
		this.versionCode = versionCode;
		parse();
	}

	private void parse() {
		LogUtils.d(TAG, "Origin:" + versionName);
		// The prefix is removed before classification, so "v1.0" and "V1.0" both parse as "1.0".
		// The distribution form adds a lowercase "v" back.
		if (versionName.toLowerCase(Locale.US).startsWith("v")) {
			versionName = versionName.substring(1);
		}

		if (versionName.toLowerCase(Locale.US).contains("beta") ||
				versionName.toLowerCase(Locale.US).contains("alpha")) {
			LogUtils.d(TAG, "PreRelease");
			versionNameStruct = new PreReleaseVersionName(versionName, versionCode);
		} else {
			LogUtils.d(TAG, "ProductionRelease");
			versionNameStruct = new ProductionReleaseVersionName(versionName, versionCode);
		}

		// 代码版本号
		LogUtils.d(TAG, "Codebase:" + versionNameStruct.getCodebaseVersionName());

		// 版本名称
		LogUtils.d(TAG, "InProduction:" + versionNameStruct.getInProductionVersionName());

		// UA 上报的版本
		LogUtils.d(TAG, "UserAgentComment:" + versionNameStruct.getUserAgentCommentVersionName());

		// 分发出去的版本名称
		LogUtils.d(TAG, "Distribution:" + versionNameStruct.getDistributionVersionName());
	}

	public String getGeneralName() {
		return getInProductionVersionName();
	}

	public String getCodebaseVersionName() {
		return versionNameStruct != null ? versionNameStruct.getCodebaseVersionName() : "";
	}

	public String getInProductionVersionName() {
		return versionNameStruct != null ? versionNameStruct.getInProductionVersionName() : "";
	}

	public String getInProductionVersionNameWithV() {
		return versionNameStruct != null ? "v" + versionNameStruct.getInProductionVersionName() : "";
	}

	public String getUserAgentCommentVersionName() {
		return versionNameStruct != null ? versionNameStruct.getUserAgentCommentVersionName() : "";
	}

	public String getDistributionVersionName() {
		return versionNameStruct != null ? versionNameStruct.getDistributionVersionName() : "";
	}
}
