/*
 * Hides secrets inside strings and strips listed words from text. mask and processJWT keep at most
 * the last six characters of a secret behind six asterisks, while process replaces every 32-digit
 * hex run whole. removeTelatedCompanySpecificCharacters deletes whole-word occurrences of the
 * words in REGEX, one at a time, until none remain.
 */
package com.syvitia.support.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SensitiveUtils {
    private static final String TAG = "SensitiveUtils";
    private static final Pattern sAccessTokenPattern = Pattern.compile("[0-9a-fA-F]{32}");

    private static final Pattern sJWTPattern = Pattern.compile("[^a-zA-Z0-9_\\-\\+\\/=\\-]?([a-zA-Z0-9_=\\-]{40,})\\.([a-zA-Z0-9_=\\-]{20,})\\.([a-zA-Z0-9_\\-\\+\\/=\\-]{150,})[^a-zA-Z0-9_\\-\\+\\/=\\-]?");


    private static final String REPLAYCE_STRING = "******";

    public static String mask(String src){
        if(TextUtils.isEmpty(src)){
            return "";
        }
        // For example, "abcdefgh" becomes "******cdefgh", and six or fewer characters give only
        // the asterisks.
        if(src.length() > 6){
            return  REPLAYCE_STRING + src.substring(src.length()-6);
        }
        return REPLAYCE_STRING;
    }

    public static String process(String url){
        if(null == url)
            return url;

        Matcher matcher = sAccessTokenPattern.matcher(url);
        // replaceAll rescans from the start, so find only tests whether a match exists. A 40-digit
        // hex run loses its first 32 digits and keeps the last 8.
        if(matcher.find()){
            return matcher.replaceAll(REPLAYCE_STRING);
        }

       return url;
    }


    public static String processJWT(String url){

        if(null == url)
            return url;

        Matcher matcher = sJWTPattern.matcher(url);
        while (matcher.find()){

            if(matcher.groupCount() >=3 ){
                String sign = matcher.group(3);
                if(sign!=null) {
                    // String.replace swaps every occurrence of the third segment, so a
                    // 200-character segment becomes the asterisks plus its last 6 characters. The
                    // matcher keeps scanning the unmodified input.
                    url = url.replace(sign, REPLAYCE_STRING + (sign.length() > 6 ? sign.substring(sign.length() - 6) : ""));
                }
            }

        }

        return url;
    }

    public static final String REGEX = "^(.*\\b)(igg|iggid|iggaccount)(\\b.*)$";

    public static String removeTelatedCompanySpecificCharacters(String orginal) {
        Pattern pattern = Pattern.compile(REGEX, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(orginal);
        // The greedy (.*\b) makes each match the last occurrence. One adjacent space is dropped
        // along with the word, so "a W b" becomes "a b", and the pattern is rerun on the shortened
        // text.
        while (matcher.find()){
            Log.d(TAG, "match: "+matcher.group(0));
            String prefix = matcher.group(1);
            String sufix = matcher.group(3);

            if(!TextUtils.isEmpty(prefix) && prefix.endsWith(" ")
                    && !TextUtils.isEmpty(sufix) && sufix.startsWith(" ")) {
                Log.d(TAG,  "double space");
                orginal = prefix.substring(0, prefix.length() -1) + sufix;
            }else if(!TextUtils.isEmpty(sufix) && sufix.startsWith(" ")){
                Log.d(TAG, "head");
                orginal = prefix + sufix.substring(1);
            }else if(!TextUtils.isEmpty(prefix) && prefix.endsWith(" ") ){// tail
                Log.d(TAG, "tail");
                orginal = prefix.substring(0, prefix.length() -1) +sufix;
            }else { // only the matched word
                orginal =  prefix + sufix;
            }

            matcher = pattern.matcher(orginal);
        }

        Log.d(TAG, "result ="+orginal);

        return orginal;
    }

}
