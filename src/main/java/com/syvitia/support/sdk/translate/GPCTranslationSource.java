/*
 * Wraps one source text for translation; createSources builds a list of them from plain strings.
 */
package com.syvitia.support.sdk.translate;

import java.util.ArrayList;
import java.util.List;

public  class GPCTranslationSource {

    private String text;

    public GPCTranslationSource(String text) {
        this.text = text;
    }

    public GPCTranslationSource() {

    }

    /**
     * Does not use this instance's text. Null and empty strings are skipped, so the result can be
     * shorter than texts and its indices need not match.
     */
    public List<GPCTranslationSource> createSources(List<String> texts) {

        List<GPCTranslationSource> ret = new ArrayList<GPCTranslationSource>();


        for (int i = 0;i< texts.size();i++) {
            String text = texts.get(i);

            if (text != null && !text.equals("")) {
                GPCTranslationSource source = new GPCTranslationSource(text);
                ret.add(source);
            }

        }

        return ret;
    }

    public String getText() {
        return text;
    }

}
