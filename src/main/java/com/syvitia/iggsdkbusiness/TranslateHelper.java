/*
 * Bridges text translation requests to the SDK's GPCTranslator and reports each outcome as a named
 * message with one string payload through IGGSDKPlugin. Each public translate method builds a new
 * translator from the fixed region and the current target language. It submits either one text or
 * a list split from a character-31-separated string. A NORMAL result becomes the source language,
 * character 127 and the translated text; batches join one such entry per input in index order,
 * each ending in character 31. Any other result type, an exception while reading, or an SDK
 * failure is sent under the matching failed message name.
 */
package com.syvitia.iggsdkbusiness;

import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.translate.GPCTranslation;
import com.syvitia.support.sdk.translate.GPCTranslationSet;
import com.syvitia.support.sdk.translate.GPCTranslationSource;
import com.syvitia.support.sdk.translate.GPCTranslator;
import com.syvitia.support.sdk.translate.GPCTranslatorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through sharedInstance(); its state is the target language, which every request reads,
 * and the length of the latest batch, which each batch call overwrites.
 */
public class TranslateHelper {

    /**
     * Created on the first sharedInstance() call; nothing in this class clears it.
     */
    private static TranslateHelper instance;

    /**
     * 翻译成功回调
     */
    String TranslateSuccessfulCallBack = "TranslateSuccessfulCallBack";

    /**
     * 翻译失败回调
     */
    String TranslateFailedCallBack = "TranslateFailedCallBack";

    /**
     * Message names for TranslateBatch; the success payload holds one entry per input text.
     */
    String TranslateBatchSuccessfulCallBack = "TranslateBatchSuccessfulCallBack";

    String TranslateBatchFailedCallBack = "TranslateBatchFailedCallBack";

    /**
     * 邮件翻译成功回调
     */
    String Translate_MailSuccessfulCallBack = "TranslateSuccessfulCallBack";

    /**
     * 邮件翻译失败回调
     */
    String Translate_MailFailedCallBack = "Translate_MailFailedCallBack";

    String TranslateBatch_MailSuccessfulCallBack = "TranslateBatch_MailSuccessfulCallBack";

    String TranslateBatch_MailFailedCallBack = "TranslateBatch_MailFailedCallBack";

    /**
     * Diplomatic batch message names, used only by TranslateBatch_Diplomatic.
     */
    String TranslateBatch_DiplomaticSuccessfulCallBack = "TranslateBatch_DiplomaticSuccessfulCallBack";

    String TranslateBatch_DiplomaticFailedCallBack = "TranslateBatch_DiplomaticFailedCallBack";

    String Translate_KASuccessfulCallBack = "Translate_KASuccessfulCallBack";

    String Translate_KAFailedCallBack = "Translate_KAFailedCallBack";

    String Translate_AASuccessfulCallBack = "Translate_AASuccessfulCallBack";

    String Translate_AAFailedCallBack = "Translate_AAFailedCallBack";

    /**
     * Holds the split input count of the most recent batch call. The listeners loop over their own
     * captured list, not over this field.
     */
    private int batchLen;

    List<String> m_StrList = new ArrayList<String>();

    /**
     * Region passed by name to every translator; no method here changes it, so every request uses
     * TW.
     */
    private IGGSDKConstant.IGGIDC idc = IGGSDKConstant.IGGIDC.TW;
    /**
     * Target language code, en by default, replaced by SetTragetLanguage and copied into each
     * translator when a request starts.
     */
    private String TragetLanguage = "en";


    public TranslateHelper() {

    }

    /**
     * Lazy singleton, so later calls return the first instance; the public constructor can still
     * make separate instances, each with its own target language.
     */
    public static TranslateHelper sharedInstance() {
        if (instance == null) {
            instance = new TranslateHelper();
        }
        return instance;
    }


    /**
     * Every outcome passes through here as a message name paired with one string payload.
     */
    void CallBack(String callBackName, String param) {
        IGGSDKPlugin.instance().SendMessageToUnity(callBackName, param);
    }


    /**
     * Affects only requests started after this call, because each request reads the value when its
     * translator is built.
     */
    public void SetTragetLanguage(String param) {
        TragetLanguage = param;
    }

    /**
     * Single-text request: param is the text and param2 goes unchanged to the count argument; the
     * method returns void, so results reach the caller only as messages.
     */
    public void Translate(String param, int param2) {

        // A new translator per request, built with null as its second argument and the current
        // target language.
        GPCTranslator translator = new GPCTranslator(idc.name(), null, TragetLanguage);

        translator.refreshTranslateTextWithCount(new GPCTranslationSource(param), param2, new GPCTranslatorListener() {
            @Override
            public void onTranslated(GPCTranslationSet result) {
                // Source language to target language.
                try {
                    // Only a NORMAL result type is unpacked; any other type is reported as a
                    // failure with a fixed text.
                    if (result.typeEquals(IGGSDKConstant.IGGTranslationType.NORMAL.name())) {
                        // Only index 0 is read because one source was submitted.
                        GPCTranslation translation = result.getByIndex(0);
                        // Example: source language fr and text Hello give fr, character 127,
                        // Hello; the receiver can split on character 127 to get both parts.
                        String returnPram = translation.getSourceLanguage() + Character.toString((char) 127) + translation.getText();
                        CallBack(TranslateSuccessfulCallBack, returnPram);
                    } else {
                        CallBack(TranslateFailedCallBack, "IGGSDKConstant.IGGTranslationType != NORMAL");
                    }

                } catch (Exception e) {

                    // Catches exceptions thrown while reading the result, such as a missing index,
                    // so a read error still yields a failed message.
                    CallBack(TranslateFailedCallBack, e.toString());
                }
            }

            @Override
            public void onFailed(List<GPCTranslationSource> failedSources, IGGSupportException e) {
                // SDK-side failure: the payload is the exception's readable unique code, and the
                // list of failed sources is not passed on.
                CallBack(TranslateFailedCallBack, e.getReadableUniqueCode());
            }
        });
    }

    /**
     * Batch request: param holds texts separated by character 31, which GetStrList splits into one
     * source per text.
     */
    public void TranslateBatch(String param, int param2) {
        List<String> m_streList = GetStrList(param);
        batchLen = m_streList.size();
        GPCTranslator translator = new GPCTranslator(idc.name(), null, TragetLanguage);
        // createSources is called on a new empty GPCTranslationSource to turn the string list into
        // sources.
        translator.refreshTranslateTextsWithCount(new GPCTranslationSource().createSources(m_streList), param2, new GPCTranslatorListener() {
            // Listener field reused across loop iterations; it ends up holding the last
            // translation read.
            GPCTranslation translation;

            @Override
            public void onTranslated(GPCTranslationSet result) {
                // Source language to target language.
                Log.i("Translate", "onTranslated ");

                try {

                    if (result.typeEquals(IGGSDKConstant.IGGTranslationType.NORMAL.name())) {
                        String returnPram = "";
                        // Results are read by index in request order, up to this request's batch
                        // length. An exception on any index drops the whole batch into the failure
                        // callback.
                        for (int i = 0; i < m_streList.size(); i++) {
                            translation = result.getByIndex(i);
                            // Each entry ends with character 31, so the payload has a trailing
                            // separator. Example: results en/Hi and fr/Salut give en, 127, Hi, 31,
                            // fr, 127, Salut, 31.
                            String retStr = translation.getSourceLanguage() + Character.toString((char) 127) + translation.getText() + Character.toString((char) 31);
                            returnPram += retStr;
                        }
                        // Sent once after the loop, so the receiver gets either every entry or,
                        // through the catch, a single failure.
                        CallBack(TranslateBatchSuccessfulCallBack, returnPram);
                    } else {
                        CallBack(TranslateBatchFailedCallBack, "IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                } catch (Exception e) {

                    CallBack(TranslateBatchFailedCallBack, e.toString());
                }
            }

            @Override
            public void onFailed(List<GPCTranslationSource> failedSources, IGGSupportException e) {

                CallBack(TranslateBatchFailedCallBack, e.getReadableUniqueCode());
            }
        });
    }

    /**
     * Same flow as Translate, but outcomes go out under the mail message fields.
     */
    public void Translate_Mail(String param, int param2) {

        GPCTranslator translator = new GPCTranslator(idc.name(), null, TragetLanguage);

        translator.refreshTranslateTextWithCount(new GPCTranslationSource(param), param2, new GPCTranslatorListener() {
            @Override
            public void onTranslated(GPCTranslationSet result) {
                // Source language to target language.
                try {
                    if (result.typeEquals(IGGSDKConstant.IGGTranslationType.NORMAL.name())) {
                        GPCTranslation translation = result.getByIndex(0);
                        String returnPram = translation.getSourceLanguage() + Character.toString((char) 127) + translation.getText();
                        CallBack(Translate_MailSuccessfulCallBack, returnPram);
                    } else {
                        CallBack(Translate_MailFailedCallBack, "IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                } catch (Exception e) {
                    CallBack(Translate_MailFailedCallBack, e.toString());
                }
            }

            @Override
            public void onFailed(List<GPCTranslationSource> failedSources, IGGSupportException e) {
                CallBack(Translate_MailFailedCallBack, e.getReadableUniqueCode());
            }
        });
    }

    /**
     * Same flow as TranslateBatch, reporting under the mail batch message names.
     */
    public void TranslateBatch_Mail(String param, int param2) {
        Log.i("Translate", "TranslateList");
        List<String> m_streList = GetStrList(param);
        batchLen = m_streList.size();
        GPCTranslator translator = new GPCTranslator(idc.name(), null, TragetLanguage);

        translator.refreshTranslateTextsWithCount(new GPCTranslationSource().createSources(m_streList), param2, new GPCTranslatorListener() {
            GPCTranslation translation;

            @Override
            public void onTranslated(GPCTranslationSet result) {
                // Source language to target language.
                try {

                    if (result.typeEquals(IGGSDKConstant.IGGTranslationType.NORMAL.name())) {
                        String returnPram = "";
                        // The bound is the size of the list split in this call, so concurrent
                        // batch calls do not share it.
                        for (int i = 0; i < m_streList.size(); i++) {

                            translation = result.getByIndex(i);
                            String retStr = translation.getSourceLanguage() + Character.toString((char) 127) + translation.getText() + Character.toString((char) 31);
                            returnPram += retStr;
                        }
                        CallBack(TranslateBatch_MailSuccessfulCallBack, returnPram);
                    } else {
                        CallBack(TranslateBatch_MailFailedCallBack, "IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                } catch (Exception e) {

                    CallBack(TranslateBatch_MailFailedCallBack, e.toString());
                }
            }

            @Override
            public void onFailed(List<GPCTranslationSource> failedSources, IGGSupportException e) {

                CallBack(TranslateBatch_MailFailedCallBack, e.getReadableUniqueCode());
            }
        });
    }

    /**
     * Same flow as TranslateBatch under the diplomatic message names; its failure path also logs
     * the readable code.
     */
    public void TranslateBatch_Diplomatic(String param, int param2) {
        Log.i("Translate", "TranslateList");
        List<String> m_streList = GetStrList(param);
        batchLen = m_streList.size();
        GPCTranslator translator = new GPCTranslator(idc.name(), null, TragetLanguage);

        translator.refreshTranslateTextsWithCount(new GPCTranslationSource().createSources(m_streList), param2, new GPCTranslatorListener() {
            GPCTranslation translation;

            @Override
            public void onTranslated(GPCTranslationSet result) {
                // Source language to target language.
                try {

                    if (result.typeEquals(IGGSDKConstant.IGGTranslationType.NORMAL.name())) {
                        String returnPram = "";
                        for (int i = 0; i < m_streList.size(); i++) {

                            translation = result.getByIndex(i);
                            String retStr = translation.getSourceLanguage() + Character.toString((char) 127) + translation.getText() + Character.toString((char) 31);
                            returnPram += retStr;

                        }
                        CallBack(TranslateBatch_DiplomaticSuccessfulCallBack, returnPram);
                    } else {
                        CallBack(TranslateBatch_DiplomaticFailedCallBack, "IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                } catch (Exception e) {

                    CallBack(TranslateBatch_DiplomaticFailedCallBack, e.toString());
                }
            }

            @Override
            public void onFailed(List<GPCTranslationSource> failedSources, IGGSupportException e) {
                Log.i("Translate", "onFailed = " + e.getReadableUniqueCode());
                CallBack(TranslateBatch_DiplomaticFailedCallBack, e.getReadableUniqueCode());
            }
        });
    }

    /**
     * Same single-text flow as Translate under the KA message names.
     */
    public void Translate_KA(String param, int param2) {

        GPCTranslator translator = new GPCTranslator(idc.name(), null, TragetLanguage);

        translator.refreshTranslateTextWithCount(new GPCTranslationSource(param), param2, new GPCTranslatorListener() {
            @Override
            public void onTranslated(GPCTranslationSet result) {
                // Source language to target language.
                try {
                    if (result.typeEquals(IGGSDKConstant.IGGTranslationType.NORMAL.name())) {
                        GPCTranslation translation = result.getByIndex(0);
                        String returnPram = translation.getSourceLanguage() + Character.toString((char) 127) + translation.getText();
                        CallBack(Translate_KASuccessfulCallBack, returnPram);
                    } else {
                        CallBack(Translate_KAFailedCallBack, "IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                } catch (Exception e) {
                    CallBack(Translate_KAFailedCallBack, e.toString());
                }
            }

            @Override
            public void onFailed(List<GPCTranslationSource> failedSources, IGGSupportException e) {
                CallBack(Translate_KAFailedCallBack, e.getReadableUniqueCode());
            }
        });
    }

    /**
     * Same single-text flow under the AA message names; it also logs the request and the success
     * payload at error level.
     */
    public void Translate_AA(String param, int param2) {

        Log.e("Translate", "Translate_AA " + "聯盟公告");
        GPCTranslator translator = new GPCTranslator(idc.name(), null, TragetLanguage);
        translator.refreshTranslateTextWithCount(new GPCTranslationSource(param), param2, new GPCTranslatorListener() {
            @Override
            public void onTranslated(GPCTranslationSet result) {
                // Source language to target language.
                try {
                    if (result.typeEquals(IGGSDKConstant.IGGTranslationType.NORMAL.name())) {
                        GPCTranslation translation = result.getByIndex(0);
                        String returnPram = translation.getSourceLanguage() + Character.toString((char) 127) + translation.getText();
                        CallBack(Translate_AASuccessfulCallBack, returnPram);
                        Log.e("Translate", "Translate_AASuccessfulCallBack" + returnPram);
                    } else {
                        CallBack(Translate_AAFailedCallBack, "IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                } catch (Exception e) {
                    CallBack(Translate_AAFailedCallBack, e.toString());
                }
            }

            @Override
            public void onFailed(List<GPCTranslationSource> failedSources, IGGSupportException e) {
                CallBack(Translate_AAFailedCallBack, e.getReadableUniqueCode());
            }
        });
    }

    /**
     * Character 31 is not a regex metacharacter, so split matches it literally. Trailing empty
     * pieces are dropped but leading and inner ones kept: a, 31, 31, b gives [a, empty, b]; b, 31
     * gives [b]; an empty string gives one empty element. A null param throws
     * NullPointerException.
     */
    public List<String> GetStrList(String param) {
        List<String> strList = new ArrayList<String>();
        String[] strArray = param.split(Character.toString((char) 31));
        Log.i("Translate", "GetStrList str= " + param);
        // Copies one element at a time so each piece can be logged with its index.
        for (int i = 0; i < strArray.length; i++) {
            strList.add(strArray[i]);
            Log.i("Translate", "strArray = " + i + "." + strArray[i]);
        }
        return strList;
    }
}
