/*
 * Validates a battle record and posts it as a multipart file to the storage's push.php URL,
 * reporting the outcome to a listener. upload() checks the game id, file existence, name length,
 * .gz suffix and size, and throws an Exception on the first failed check; otherwise
 * uploadFileRequest sends the file with the game id as g_id. The response callback retries by
 * calling uploadFileRequest again while the shared times counter is below retryTimes, so
 * setRetryTimes has to be called before upload. Failures report code 101 for transport errors and
 * 102 for empty, rejected or unparsable server replies.
 */
package com.syvitia.sdk.battle;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGBattleRecordUploader {

    private static final String TAG = "IGGBattleRecordUplader";
    private String httpUrl;
    /**
     * Extra attempts allowed after the first; with 2, a failing upload is sent up to three times
     * (times goes 0, 1, 2 before the failure is reported).
     */
    private int retryTimes = 0;
    /**
     * Retries used so far, kept on the instance across recursive attempts and set back to 0 on
     * each final-failure path.
     */
    private int times = 0;
    private String gameId;

    public interface IGGBattleRecordUpladerListener {
        void onUploadFinished(IGGBattleRecord recordFile, int tryTimes);
        void onUplaoadFailed(IGGBattleRecord recordFile, int errorCode, String errorMsg);
    }

    public IGGBattleRecordUploader(String gameId, IGGStorage storage) {
        this.httpUrl = storage.getAPIURL("push.php");
        this.gameId = gameId;
    }

    /**
     * 上传入口
     * @param recordFile
     * @param uploaderListener
     * @throws Exception
     */
    public void upload(IGGBattleRecord recordFile, IGGBattleRecordUpladerListener uploaderListener) throws Exception{

        if(this.gameId==null || this.gameId.equals("")){
            LogUtils.e(TAG,"gameId is not null");
            throw new Exception("gameId is not null");
        }else if(recordFile == null){
            LogUtils.e(TAG,"recordFile is not null");
            throw new Exception("recordFile is not null");
        }else if(!recordFile.getLocalFile().exists()){
            LogUtils.e(TAG,"recordFile is not exists");
            throw new Exception("recordFile is not exists");
        }else if(recordFile.getBaseName().length()>27){
            LogUtils.e(TAG,"recordFile name length is greater than 30");
            throw new Exception("recordFile name length is greater than 30");
        }

        // The suffix runs from the last dot to the end, e.g. "r.log.gz" gives ".gz"; a name with
        // no dot makes lastIndexOf return -1 and substring throw.
        String suffix = recordFile.getBaseName().substring(recordFile.getBaseName().lastIndexOf("."), recordFile.getBaseName().length());
        LogUtils.e(TAG,"Filename suffix required"+suffix);

        if(!suffix.equals(".gz")) {
            LogUtils.e(TAG,"Filename suffix required .gz");
            throw new Exception("Filename suffix required .gz");
        }else if(recordFile.getLocalFile().length()> 1048576L){
            LogUtils.e(TAG,"recordFile File size is greater than 1M");
            throw new Exception("recordFile File size is greater than 1M");
        }else{
            uploadFileRequest(recordFile, uploaderListener);
        }
    }


    /**
     * 上传录像
     * @param recordFile                        录像文件信息
     * @param uploaderListener            上传完成回调
     */
    private void uploadFileRequest(final IGGBattleRecord recordFile, final IGGBattleRecordUpladerListener uploaderListener) {

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("g_id", this.gameId);

        IGGService iggService = new IGGService();
        // The file is sent under the form field "video" with recordFile.uniqueName() as its name;
        // the callback decides between success, retry and final failure.
        iggService.postFileRequest(this.httpUrl, recordFile.getLocalFile().getPath(), recordFile.uniqueName(), "video", parameters, new IGGDefaultRequestHeaders(), new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGError error, Integer statusCode, String responseString) {

                // On a transport failure, getOriginal never returns null, so reading its message
                // cannot throw, though the message itself may be null.
                if (error.isOccurred()) {

                    if (times < retryTimes) {
                        LogUtils.i(TAG, "try times:" + times +" network error");
                        times = times + 1;
                        uploadFileRequest(recordFile, uploaderListener);
                    } else {
                        LogUtils.i(TAG, "try times:" + times +" network error");
                        times = 0;
                        uploaderListener.onUplaoadFailed(recordFile, 101, error.getOriginal().getMessage());
                    }

                    return;
                }

                LogUtils.e(TAG, "responseString =>" + responseString);

                // A null or empty body is retried like a transport error but reported as 102.
                if (responseString == null || responseString.equals("")) {

                    if (times < retryTimes) {
                        LogUtils.i(TAG, "try times:" + times +" server error");
                        times = times + 1;
                        uploadFileRequest(recordFile, uploaderListener);
                    } else {
                        LogUtils.i(TAG, "try times:" + times +" server error");
                        times = 0;
                        uploaderListener.onUplaoadFailed(recordFile, 102, responseString);
                    }

                    return;
                }

                try {
                    JSONObject data = new JSONObject(responseString);

                    // Only errcode "0" counts as success, and the reported try count is times + 1,
                    // so a first-attempt success reports 1. Any other errcode fails at once with
                    // 102, without retrying, while a missing errcode throws JSONException and
                    // takes the retry branch below.
                    if (data.getString("errcode").equals("0")) {

                        LogUtils.i(TAG, "try times:" + times +" startupload success");
                        uploaderListener.onUploadFinished(recordFile, times + 1);

                    } else {
                        LogUtils.i(TAG, "try times:" + times +" server error");
                        times = 0;
                        uploaderListener.onUplaoadFailed(recordFile, 102, responseString);
                    }

                } catch (JSONException e) {

                    if (times < retryTimes) {
                        LogUtils.i(TAG, "try times:" + times +" server error");
                        times = times + 1;
                        uploadFileRequest(recordFile, uploaderListener);
                    } else {
                        LogUtils.i(TAG, "try times:" + times +" server error");
                        times = 0;
                        uploaderListener.onUplaoadFailed(recordFile, 102, responseString);
                    }
                }
            }
        });
    }

    /**
     * 设置上传重试次数
     * @param retryTimes
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getGameId() {
        return gameId;
    }
}
