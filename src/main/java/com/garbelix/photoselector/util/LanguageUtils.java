/*
 * Builds a context whose resources resolve for the given locale and its layout direction, by
 * overriding the locale on a copy of the current configuration.
 */
package com.garbelix.photoselector.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtils {
    /**
     * The context with its resources in that locale.
     */
    public static Context attachLanguages(Context context, Locale locale) {
        // The copy leaves the passed context's own configuration untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
