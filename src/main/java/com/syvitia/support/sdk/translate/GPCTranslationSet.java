/*
 * Holds the result of one translation request and turns its entries into GPCTranslation objects.
 * Entries can be read by position from list, matched up with translationSourceList at the same
 * index, or by name from map. Each entry's "t" is the translated text. A non-empty "l" replaces
 * the set's source language, and "p" defaults to "". setList or setMap must be called before the
 * matching getter.
 */
package com.syvitia.support.sdk.translate;

import com.syvitia.support.sdk.IGGSDKConstant;

import java.util.HashMap;
import java.util.List;

public class GPCTranslationSet {

    public GPCTranslationSet(IGGSDKConstant.IGGTranslationType type, String sourceLanguage,List<GPCTranslationSource> translationSourceList,String language) {

        this.type = type;
        this.translationSourceList = translationSourceList;
        this.sourceLanguage = sourceLanguage;
        this.language = language;
    }


    /**
     * The index must be valid in both list and translationSourceList, so both lists need to line
     * up entry for entry.
     */
    public GPCTranslation getByIndex(int index) {

        HashMap<String, String> _map = this.list.get(index);
        String t = _map.get("t");
        String l = _map.get("l");
        String p = "";
        String s = this.sourceLanguage;

        if (l != null && !l.equals("")) {
            s = l;
        }

        if (_map.containsKey("p")) {
            p = _map.get("p");
        }

        GPCTranslation translation =  new GPCTranslation(t,this.language);
        translation.setSourceInfo(s,this.translationSourceList.get(index));
        translation.setP(p);

        return translation;
    }

    /**
     * A name missing from map causes a NullPointerException when "t" is read.
     */
    public GPCTranslation getByName(String name) {
        HashMap<String, String> _map = this.map.get(name);

        String t = _map.get("t");
        String l = _map.get("l");
        String p = "";
        String s = this.sourceLanguage;

        if (l != null && !l.equals("")) {
            s = l;
        }


        if (_map.containsKey("p")) {
            p = _map.get("p");
        }

        GPCTranslation translation =  new GPCTranslation(t,this.language);

        // Every source must be a GPCTranslationNamedSource or the cast fails. With no matching
        // name, no source info is set; with several, the last match wins.
        for (int i=0;i< this.translationSourceList.size();i++) {
            GPCTranslationNamedSource translationSource = (GPCTranslationNamedSource)this.translationSourceList.get(i);

            if (translationSource.getName().equals(name)) {
                translation.setSourceInfo(s,translationSource);
            }
        }

        translation.setP(p);

        return translation;

    }

    public void setMap(HashMap<String, HashMap<String, String>> map) {

        this.map = map;
    }

    public void setList(List<HashMap<String, String>> list) {

        this.list = list;
    }

    public IGGSDKConstant.IGGTranslationType getType() {

        return type;
    }

    /**
     * Compares the enum constant's name with the given string; if no type is set, the result is
     * false.
     */
    public boolean typeEquals(String type) {
        if (this.type == null) {
            return false;
        }

        return this.type.name().equals(type);
    }

    private IGGSDKConstant.IGGTranslationType type = null;
    private String sourceLanguage;
    private String language;
    private HashMap<String, HashMap<String, String>> map;
    private List<HashMap<String, String>> list;
    private List<GPCTranslationSource> translationSourceList;

}
