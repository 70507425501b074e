package com.syvitia.support.v2.util;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class DataInterchangeFormatUtils {

    /**
     * The value under key in a JSON object, as a string (a nested object or array as its JSON
     * text). Throws JSONException when the text is no object or the key is absent.
     */
    public static String getValueByKeyFromJson(String json, String key) throws JSONException {
        return new JSONObject(json).getString(key);
    }

    /**
     * The text of the first element named key, or "" when there is none.
     */
    public static String getValueByKeyFromXml(String xml, String key) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                return parser.nextText();
            }
        }
        return "";
    }
}
