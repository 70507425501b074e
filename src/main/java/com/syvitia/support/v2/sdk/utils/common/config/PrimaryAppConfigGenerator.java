/*
 * Builds a GPCPrimaryAppConfig from one GPCAppConfData by copying its plain fields and then
 * deriving the rest from its raw string. createPrimaryAppConfig first decrypts a metadata string
 * out of the raw payload, trying JSON and then XML. It then hands the raw string to the
 * maintenance, announcement, consent and rating parsers and the decrypted metadata to the flag and
 * switch parsers. Each parser swallows its own JSON errors and falls back to null or an empty
 * string, so one malformed section never stops the others from being filled.
 */
package com.syvitia.support.v2.sdk.utils.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.v2.sdk.bean.GPCEasternStandardTime;
import com.syvitia.support.v2.sdk.bean.GPCGameAnnouncements;
import com.syvitia.support.v2.sdk.bean.GPCGameMaintenance;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfig;
import com.syvitia.support.v2.sdk.bean.GPCTimePeriod;
import com.syvitia.support.v2.sdk.service.appconf.GPCAppConfData;
import com.syvitia.support.v2.sdk.utils.common.GPCServerListDecryptUtil;
import com.syvitia.support.v2.util.DataInterchangeFormatUtils;
import com.syvitia.support.v2.util.LogUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PrimaryAppConfigGenerator {
    private static final String TAG = "PrimaryAppConfigGenerat";

    /**
     * Only the decrypt helpers use this; it is passed to GPCServerListDecryptUtil.decrypt.
     */
    private Context context;
    private GPCAppConfData appConfData;

    public PrimaryAppConfigGenerator(Context context, GPCAppConfData appConfData) {
        this.appConfData = appConfData;
        this.context = context;
    }

    /**
     * Always returns a new object; fields whose section is missing or unparsable come back null or
     * empty rather than raising.
     */
    public GPCPrimaryAppConfig createPrimaryAppConfig() {
        GPCPrimaryAppConfig primaryAppConfig = new GPCPrimaryAppConfig();
        primaryAppConfig.setId(appConfData.getId());
        primaryAppConfig.setClientIP(appConfData.getClientIP());
        primaryAppConfig.setLocalConfig(appConfData.isLocalConfig());
        primaryAppConfig.setNode(appConfData.getNode());
        primaryAppConfig.setProtocolNumber(appConfData.getProtocolNumber());
        primaryAppConfig.setRawString(appConfData.getRawString());
        primaryAppConfig.setSource(appConfData.getSource());
        primaryAppConfig.setUpdateAt(appConfData.getUpdateAt());
        // Starts empty so that a missing raw string or any decryption failure still yields "" for
        // setMetaData and the metadata-based parsers below.
        String metaData = "";
        // Exception is caught broadly because decryptMetaData can also throw IOException or
        // XmlPullParserException from the XML fallback.
        try {
            if (!TextUtils.isEmpty(appConfData.getRawString())) {
                metaData = decryptMetaData(appConfData.getRawString());
                LogUtils.d(TAG, "metaData:" + metaData);
            } else {
                LogUtils.w(TAG, "rawString is null");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse metadata error.", e);
        }
        primaryAppConfig.setMetaData(metaData);
        // The calls from here on read two different inputs: maintenance, announcements, informType
        // and appRatingStatus parse the raw string, while gameFlags and the three switches parse
        // the decrypted metaData, which must be computed first.
        GPCGameMaintenance gameMaintenance = generateGameMaintenance(appConfData.getRawString(), appConfData.getTime());
        primaryAppConfig.setMaintenance(gameMaintenance);
        GPCGameAnnouncements gameAnnouncements = generateGameAnnouncements(appConfData.getRawString());
        primaryAppConfig.setAnnouncements(gameAnnouncements);
        Integer gameFlags = generateGameFlags(metaData);
        primaryAppConfig.setGameFlags(gameFlags);
        String informType = generateInformType(appConfData.getRawString());
        primaryAppConfig.setInformType(informType);
        String appRatingStatus = generateAppRatingStatus(appConfData.getRawString());
        primaryAppConfig.setAppRatingStatus(appRatingStatus);
        String autoLoginSwitch = generatePGSAutoLoginSwitch(metaData);
        primaryAppConfig.setPGSAutoLoginSwitch(autoLoginSwitch);
        String autoBindSwitch = generatePGSAutoBindSwitch(metaData);
        primaryAppConfig.setPGSAutoBindSwitch(autoBindSwitch);
        primaryAppConfig.setEnableAnticheat(generateEnableAnticheat(metaData));
        return primaryAppConfig;
    }

    /**
     * Returns null only for an empty raw string; otherwise returns a non-null object that may be
     * only partly filled.
     */
    protected GPCGameMaintenance generateGameMaintenance(String responseString, GPCEasternStandardTime responseTime) {
        GPCGameMaintenance gameMaintenance = null;
        if (TextUtils.isEmpty(responseString)) {
            LogUtils.w(TAG, "Appconf data is null.");
        } else {
            gameMaintenance = new GPCGameMaintenance();
            try {
                JSONObject jsonObj = new JSONObject(responseString);
                // Messages.content.maintain_title and maintain are read first, so they take
                // priority over Update.title and Update.message, which only fill a still-empty
                // title or message.
                if (!jsonObj.isNull("Messages")) {
                    JSONObject content = jsonObj.getJSONObject("Messages");
                    if (!content.isNull("content")) {
                        JSONObject contentJson = content.getJSONObject("content");
                        if (!contentJson.isNull("maintain_title")) {
                            gameMaintenance.setTitle(contentJson.getString("maintain_title"));
                        }
                        if (!contentJson.isNull("maintain")) {
                            gameMaintenance.setMessage(contentJson.getString("maintain"));
                        }
                    }
                }

                // Returning here, or at the isMaintain check, skips setServerTime below, so
                // serverTime stays unset in those cases; a JSONException instead falls through and
                // still sets it.
                if (jsonObj.isNull("Update")) {
                    LogUtils.e(TAG, "Json Update struct is null.");
                    return gameMaintenance;
                }
                JSONObject gameUpdate = jsonObj.getJSONObject("Update");
                if (TextUtils.isEmpty(gameMaintenance.getTitle())) {
                    if (!gameUpdate.isNull("title")) {
                        gameMaintenance.setTitle(gameUpdate.getString("title"));
                    }
                }
                if (TextUtils.isEmpty(gameMaintenance.getMessage())) {
                    if (!gameUpdate.isNull("message")) {
                        gameMaintenance.setMessage(gameUpdate.getString("message"));
                    }
                }
                // bundleURL has no fallback and is read only when Update is present.
                if (!gameUpdate.isNull("bundleURL")) {
                    gameMaintenance.setBundleURL(gameUpdate.getString("bundleURL"));
                }
                if (gameUpdate.isNull("isMaintain")) {
                    LogUtils.e(TAG, "Json isMaintain struct is null.");
                    return gameMaintenance;
                }
                JSONObject isMaintainJson = gameUpdate.getJSONObject("isMaintain");
                if (!isMaintainJson.isNull("state")) {
                    gameMaintenance.setState(isMaintainJson.getString("state"));
                }
                // The period is parsed from the isMaintain object even when state is absent.
                gameMaintenance.setPeriod(generatePeriodTime(isMaintainJson));
            } catch (JSONException e) {
                LogUtils.w(TAG, "", e);
            }
            gameMaintenance.setServerTime(responseTime);
            LogUtils.d(TAG, gameMaintenance.toString());
        }
        return gameMaintenance;
    }

    /**
     * Returns null for an empty raw string, a missing Messages object or a JSON error raised
     * before the object is built; otherwise returns an object built from Messages with whichever
     * of update, forceUpdate and login are present.
     */
    protected GPCGameAnnouncements generateGameAnnouncements(String responseString) {
        if (TextUtils.isEmpty(responseString)) {
            LogUtils.w(TAG, "Appconf data is null.");
            return null;
        }
        GPCGameAnnouncements gameAnnouncements = null;
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            if (!jsonObj.isNull("Messages")) {
                JSONObject messages = jsonObj.getJSONObject("Messages");
                // Built from the whole Messages object before content is checked, so a Messages
                // without content still yields a non-null result.
                gameAnnouncements = new GPCGameAnnouncements(messages);
                if (!messages.isNull("content")) {
                    JSONObject content = messages.getJSONObject("content");
                    if (!content.isNull("update")) {
                        gameAnnouncements.setUpdate(content.getString("update"));
                    }

                    if (!content.isNull("forceUpdate")) {
                        gameAnnouncements.setMandatoryUpdate(content.getString("forceUpdate"));
                    }

                    if (!content.isNull("login")) {
                        gameAnnouncements.setOnLogin(content.getString("login"));
                    }
                } else {
                    LogUtils.w(TAG, "Json Messages.content struct is null.");
                }
            } else {
                LogUtils.w(TAG, "Json Update struct is null.");
            }
        } catch (JSONException e) {
            LogUtils.w(TAG, "", e);
        }
        return gameAnnouncements;
    }

    /**
     * Static, so it can be used without an instance; always returns a non-null period whose start
     * or end stay unset when missing or unparsable.
     */
    protected static GPCTimePeriod generatePeriodTime(JSONObject isMaintainJson) {
        GPCTimePeriod result = new GPCTimePeriod();
        try {
            String offset = "";
            if (!isMaintainJson.isNull("offset")) {
                offset = isMaintainJson.getString("offset");
            }
            // An absent key, an explicit null or an empty string all end up with the default
            // offset "-05:00".
            if (TextUtils.isEmpty(offset)) {
                offset = "-05:00";
                LogUtils.w(TAG, "Json offset data is null, using default.");
            }
            TimeZone zone = null;
            try {
                // Example: offset "+08:00" gives the id "GMT+08:00", so start and end strings are
                // read as wall-clock times at UTC+8.
                zone = TimeZone.getTimeZone("GMT" + offset);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            // An unrecognised id makes getTimeZone return plain "GMT" rather than null.
            if (null == zone || "GMT".equals(zone.getID())) {
                zone = TimeZone.getTimeZone("GMT-05:00");
                LogUtils.d(TAG, "Json offset data is illegal, using default.");
            }
            // Locale.US keeps parsing independent of the device locale; a new formatter is created
            // per call, so no SimpleDateFormat instance is shared between threads.
            SimpleDateFormat formatter = new SimpleDateFormat(GPCEasternStandardTime.Companion.getFORMAT_WITHOUT_SECOND(), Locale.US);
            formatter.setTimeZone(zone);
            String startAt = "";
            if (!isMaintainJson.isNull("startAt")) {
                startAt = isMaintainJson.getString("startAt");
            }

            if (!TextUtils.isEmpty(startAt)) {
                try {
                    // parse yields epoch milliseconds in the chosen zone; dividing by 1000
                    // truncates to whole seconds, e.g. 1700000000123 ms becomes 1700000000.
                    Date date = formatter.parse(startAt);
                    GPCEasternStandardTime easternTime = new GPCEasternStandardTime();
                    easternTime.initWithTimestampOfSecond(date.getTime() / 1000);
                    result.setStartAt(easternTime);
                } catch (ParseException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
            String endAt = "";
            if (!isMaintainJson.isNull("endAt")) {
                endAt = isMaintainJson.getString("endAt");
            }

            if (!TextUtils.isEmpty(endAt)) {
                try {
                    Date date = formatter.parse(endAt);
                    GPCEasternStandardTime easternTime = new GPCEasternStandardTime();
                    easternTime.initWithTimestampOfSecond(date.getTime() / 1000);
                    result.setEndAt(easternTime);
                } catch (ParseException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Reads the capitalised "Misc" object from the raw string, unlike the switch parsers, which
     * read lowercase "misc" from the decrypted metadata.
     */
    protected String generateAppRatingStatus(String responseString) {
        String appRatingStatus = "";
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject obj = new JSONObject(responseString);
                if (!obj.isNull("Misc")) {
                    JSONObject mis = obj.getJSONObject("Misc");
                    // getInt throws when rating is absent or not numeric; the catch then leaves
                    // the result as "". A numeric string such as "1" is accepted by org.json and
                    // returned as "1".
                    int modeValue = mis.getInt("rating");
                    LogUtils.i(TAG, "modeValue:" + modeValue);
                    appRatingStatus = "" + modeValue;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return appRatingStatus;
    }

    /**
     * Called with the decrypted metadata; returns "" when it is empty, not JSON, lacks misc or
     * lacks a numeric enablePGSAutoLogin.
     */
    protected String generatePGSAutoLoginSwitch(String responseString) {
        String autoLoginSwitch = "";
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject obj = new JSONObject(responseString);
                if (!obj.isNull("misc")) {
                    JSONObject mis = obj.getJSONObject("misc");
                    int autoLoginSwitchValue = mis.getInt("enablePGSAutoLogin");
                    LogUtils.i(TAG, "autoLoginSwitchValue:" + autoLoginSwitchValue);
                    autoLoginSwitch = "" + autoLoginSwitchValue;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return autoLoginSwitch;
    }

    /**
     * Same rules as the auto-login parser, but for the enablePGSAutoBind key; a value of 0 comes
     * back as "0", not "".
     */
    protected String generatePGSAutoBindSwitch(String responseString) {
        String autoBindSwitch = "";
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject obj = new JSONObject(responseString);
                if (!obj.isNull("misc")) {
                    JSONObject mis = obj.getJSONObject("misc");
                    int autoBindSwitchValue = mis.getInt("enablePGSAutoBind");
                    LogUtils.i(TAG, "autoBindSwitchValue:" + autoBindSwitchValue);
                    autoBindSwitch = "" + autoBindSwitchValue;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return autoBindSwitch;
    }

    /**
     * Unlike the other switch parsers, the default is null, so a missing or failing value gives
     * null rather than "".
     */
    protected String generateEnableAnticheat(String responseString) {
        String enableAnticheat = null;
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject obj = new JSONObject(responseString);
                if (!obj.isNull("misc")) {
                    JSONObject mis = obj.getJSONObject("misc");
                    // getString also converts a non-string value, so a JSON number 1 is returned
                    // as "1".
                    enableAnticheat = mis.getString("enableAnticheat");
                    LogUtils.i(TAG, "enableAnticheat:" + enableAnticheat);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return enableAnticheat;
    }

    /**
     * Three outcomes: null for an empty raw string, "" when InformedConsent is absent or mode
     * cannot be read, otherwise the mode text.
     */
    protected String generateInformType(String responseString) {
        String informType = "";
        if (TextUtils.isEmpty(responseString)) {
            informType = null;
        } else {
            try {
                JSONObject obj = new JSONObject(responseString);
                if (!obj.isNull("InformedConsent")) {
                    JSONObject informedConsent = obj.getJSONObject("InformedConsent");
                    informType = informedConsent.getString("mode");
                    LogUtils.i(TAG, "informType:" + informType);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return informType;
    }

    /**
     * There is no isNull check here; a missing flags object or game key throws inside the try and
     * leaves the result null.
     */
    protected Integer generateGameFlags(String responseString) {
        Integer result = null;
        if (TextUtils.isEmpty(responseString)) {
            result = null;
        } else {
            try {
                JSONObject obj = new JSONObject(responseString);
                JSONObject jsonflag = obj.getJSONObject("flags");
                // getInt unboxes into an Integer; 0 is a real value and is distinct from the null
                // used for failure.
                result = jsonflag.getInt("game");
                LogUtils.i(TAG, "gameFlags:" + result);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return result;
    }

    /**
     * Only a JSONException from the JSON path triggers the XML attempt; IOException and
     * XmlPullParserException from the XML path propagate to createPrimaryAppConfig, which catches
     * them.
     */
    protected String decryptMetaData(String responseString) throws IOException, XmlPullParserException {
        String metaData;
        try {
            metaData = decryptMetaDataFromJson(responseString);
            LogUtils.d(TAG, "metaData(from json):" + metaData);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse metadata error.", e);
            metaData = decryptMetaDataFromXml(responseString);
            LogUtils.d(TAG, "metaData(from xml):" + metaData);
        }
        return metaData;
    }

    /**
     * The payload value under key "_" is decrypted; an empty or absent value returns "" without
     * calling the decrypter.
     */
    protected String decryptMetaDataFromJson(String responseString) throws JSONException {

        String metaDataStr = DataInterchangeFormatUtils.getValueByKeyFromJson(responseString, "_");

        if (TextUtils.isEmpty(metaDataStr)) {
            return "";
        }

        GPCServerListDecryptUtil decryptUtil = new GPCServerListDecryptUtil();
        return decryptUtil.decrypt(context, metaDataStr);
    }

    /**
     * Fallback used when the payload is not read as JSON; it looks up the same "_" key, but in XML
     * form, and passes the value to the same decrypter with the shared context.
     */
    protected String decryptMetaDataFromXml(String responseString) throws IOException, XmlPullParserException {
        String metaDataStr = DataInterchangeFormatUtils.getValueByKeyFromXml(responseString, "_");

        GPCServerListDecryptUtil decryptUtil = new GPCServerListDecryptUtil();
        String decryptString = decryptUtil.decrypt(context, metaDataStr);
        return decryptString;
    }

}
