package com.syvitia.support.sdk.translate;

import com.syvitia.support.sdk.error.IGGSupportException;

import java.util.List;

/**
 * Result of a GPCTranslator request: the translations, or the sources that failed with why.
 */
public interface GPCTranslatorListener {
    void onTranslated(GPCTranslationSet translationSet);

    void onFailed(List<GPCTranslationSource> failedSources, IGGSupportException exception);
}
