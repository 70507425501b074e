package com.syvitia.support.sdk.translate;

/**
 * A text to translate under a name; named results are looked up by that name.
 */
public class GPCTranslationNamedSource extends GPCTranslationSource {
    private final String name;

    public GPCTranslationNamedSource(String name, String text) {
        super(text);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
