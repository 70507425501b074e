package com.syvitia.support.sdk.translate;

/**
 * One translated text with the language it was translated into and the source it came from.
 */
public class GPCTranslation {
    private final String text;
    private final String language;
    private String sourceLanguage;
    private GPCTranslationSource source;
    private String p;

    public GPCTranslation(String text, String language) {
        this.text = text;
        this.language = language;
    }

    /**
     * sourceLanguage is the language the server detected, or the one the request named.
     */
    public void setSourceInfo(String sourceLanguage, GPCTranslationSource source) {
        this.sourceLanguage = sourceLanguage;
        this.source = source;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getText() {
        return text;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }
}
